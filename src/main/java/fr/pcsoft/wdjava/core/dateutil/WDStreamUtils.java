package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Flux de fichiers */
public final class WDStreamUtils
{
	private WDStreamUtils()
	{
	}

	/** Ouvre le fichier nommé en lecture (options : réservé) */
	public static InputStream openStream(String nom, Object options) throws FileException
	{
		try
		{
			return new FileInputStream(FileUtils.getFile(nom));
		}
		catch (IOException e)
		{
			throw new FileException(e.getMessage(), nom);
		}
	}

	public static void closeQuietly(InputStream in)
	{
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				// fermeture : rien à faire
			}
		}
	}
}
