/*
 * Holds one static Android Context, given at launch, from which the other methods derive
 * resources, package data, directories and receiver registration. Most methods dereference it
 * directly, so they fail with a NullPointerException before setContext has run; among those that
 * use it, only getContentResolver checks for null.
 */
package fr.pcsoft.wdjava.core.application;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

import java.io.File;

/**
 * Contexte Android de l'application, donné au lancement (WDActiviteLanceur), et ce que le runtime
 * en tire.
 */
public final class WDAppManager
{
	private static Context context = null;

	private WDAppManager()
	{
	}

	public static void setContext(Context c)
	{
		// The application context is stored in preference to c, so the launching activity itself
		// is not kept; c is used only when it returns no application context, and null clears the
		// field.
		context = c == null ? null : c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static Context getContext()
	{
		return context;
	}

	public static Resources getResources()
	{
		return context.getResources();
	}

	public static ContentResolver getContentResolver()
	{
		return context == null ? null : context.getContentResolver();
	}

	public static PackageManager getPackageManager()
	{
		return context.getPackageManager();
	}

	public static PackageInfo getPackageInfo()
	{
		try
		{
			// Flags 0 request no extra package data; an unknown package name yields null instead
			// of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static SharedPreferences getSharedPreferences(String nom)
	{
		return context.getSharedPreferences(nom, Context.MODE_PRIVATE);
	}

	public static File getAppDirectory()
	{
		return context.getFilesDir();
	}

	public static File getDefaultDirectory()
	{
		// Same directory as getAppDirectory: both return the internal files directory.
		return context.getFilesDir();
	}

	public static File getStorageDirectory()
	{
		// A null type asks for the root of the app-specific external directory, which can be null
		// when external storage is unavailable.
		return context.getExternalFilesDir(null);
	}

	/** Fichier du répertoire privé de l'application */
	public static boolean isPrivateFile(File f)
	{
		String prive = context.getApplicationInfo().dataDir;
		// Prefix test on absolute paths: with dataDir /data/data/x, the path
		// /data/data/x/files/a.txt is private.
		return prive != null && f.getAbsolutePath().startsWith(new File(prive).getAbsolutePath());
	}

	/** Aucune activité de l'application n'est au premier plan */
	public static boolean isInBackground()
	{
		return ActivityHolder.getCurrentActivity() == null;
	}

	/** Inscrit un récepteur sur le contexte de l'application ; bPrive : récepteur non exporté */
	public static Intent registerReceiver(BroadcastReceiver recepteur, IntentFilter filtre, boolean bPrive)
	{
		// Older SDKs take the two-argument overload; otherwise bPrive chooses between the
		// not-exported and exported flags.
		if (Build.VERSION.SDK_INT < 26)
		{
			return context.registerReceiver(recepteur, filtre);
		}
		return context.registerReceiver(recepteur, filtre, bPrive ? Context.RECEIVER_NOT_EXPORTED : Context.RECEIVER_EXPORTED);
	}
}
