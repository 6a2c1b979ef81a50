package fr.pcsoft.wdjava.storage.external;

import android.os.Environment;

import fr.pcsoft.wdjava.core.error.ContextException;

import java.io.File;

/** Stockage externe (carte SD) */
public final class ExternalStorage
{
	private static final ExternalStorage instance = new ExternalStorage();

	private ExternalStorage()
	{
	}

	public static ExternalStorage getInstance()
	{
		return instance;
	}

	/**
	 * Chemin du stockage externe, "" s'il n'est pas monté.
	 *
	 * @throws ContextException si le stockage externe n'est pas accessible
	 */
	public String getPath() throws ContextException
	{
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return "";
		}
		File f = Environment.getExternalStorageDirectory();
		return f == null ? "" : f.getAbsolutePath();
	}
}
