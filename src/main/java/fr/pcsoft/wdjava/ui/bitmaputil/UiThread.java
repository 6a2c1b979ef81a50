package fr.pcsoft.wdjava.ui.bitmaputil;

import android.os.Handler;
import android.os.Looper;

/** Exécution sur le thread de l'interface */
public final class UiThread
{
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private UiThread()
	{
	}

	/** Exécute r plus tard sur le thread principal */
	public static void post(Runnable r)
	{
		handler.post(r);
	}
}
