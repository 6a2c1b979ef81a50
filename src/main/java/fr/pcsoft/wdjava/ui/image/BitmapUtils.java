package fr.pcsoft.wdjava.ui.image;

/**
 * Images des lignes affichées ; aucune image n'est gardée en cache ici.
 */
public final class BitmapUtils
{
	private BitmapUtils()
	{
	}

	/**
	 * Vide le cache (les lignes ont changé) : rien n'est gardé, rien à vider.
	 */
	public static void clearCache()
	{
	}
}
