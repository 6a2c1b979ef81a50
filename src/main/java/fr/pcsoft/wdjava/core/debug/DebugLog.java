/*
 * Thin wrappers over android.util.Log under one tag; each variant only picks a priority (verbose,
 * debug, warning or error) and passes the message through texte first.
 */
package fr.pcsoft.wdjava.core.debug;

import android.util.Log;

/** Traces de mise au point (journal Android) ; aucune variante ne lance d'exception */
public final class DebugLog
{
	public static final String TAG = "WDJava";

	private DebugLog()
	{
	}

	private static String texte(String s)
	{
		// Maps null to the empty string so Log always receives a non-null message.
		return s == null ? "" : s;
	}

	public static void log(String message)
	{
		Log.d(TAG, texte(message));
	}

	public static void trace(String message)
	{
		Log.v(TAG, texte(message));
	}

	public static void error(String message)
	{
		Log.e(TAG, texte(message));
	}

	public static void logError(String message)
	{
		Log.e(TAG, texte(message));
	}

	public static void logError(String message, Throwable e)
	{
		Log.e(TAG, texte(message), e);
	}

	public static void logException(String message, Throwable e)
	{
		// Logged at warning level, unlike logError and reportException, which use error level for
		// the same arguments.
		Log.w(TAG, texte(message), e);
	}

	public static void traceException(String message, Throwable e)
	{
		Log.v(TAG, texte(message), e);
	}

	public static void reportError(String message)
	{
		Log.e(TAG, texte(message));
	}

	public static void reportException(String message, Throwable e)
	{
		Log.e(TAG, texte(message), e);
	}

	/** Journalise si la condition est fausse */
	public static void assertTrue(boolean condition, String message)
	{
		// A false condition throws nothing; the message is only written at error level.
		if (!condition)
		{
			Log.e(TAG, texte(message));
		}
	}

	public static void verify(boolean condition, String message)
	{
		// Same behaviour as assertTrue.
		assertTrue(condition, message);
	}
}
