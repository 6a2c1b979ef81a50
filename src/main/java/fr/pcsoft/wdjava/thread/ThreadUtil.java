package fr.pcsoft.wdjava.thread;

import android.os.Looper;

public final class ThreadUtil
{
	private ThreadUtil()
	{
	}

	/** true sur le thread principal (interface) */
	public static boolean isUiThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
