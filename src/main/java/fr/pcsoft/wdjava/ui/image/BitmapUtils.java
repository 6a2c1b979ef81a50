package fr.pcsoft.wdjava.ui.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Cache des images décodées des lignes affichées.
 */
public final class BitmapUtils
{
	private static final LruCache<String,Bitmap> cache=new LruCache<String,Bitmap>(32);

	private BitmapUtils()
	{
	}

	/**
	 * Vide le cache (les lignes ont changé).
	 */
	public static void clearCache()
	{
		cache.evictAll();
	}
}
