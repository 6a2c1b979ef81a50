/*
 * Path helpers for the runtime. Paths are first normalized to '/' separators, and relative paths
 * are resolved against the app's files directory. The normalized form is split into directory,
 * name and extension, and the MIME type and temp-file helpers build on those parts.
 */
package fr.pcsoft.wdjava.file;

import android.content.Context;
import android.webkit.MimeTypeMap;

import fr.pcsoft.wdjava.core.application.WDAppManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/** Chemins et fichiers */
public final class FileUtils
{
	/** extractPart : lecteur, répertoire, nom, extension (combinables) */
	public static final int PART_LECTEUR = 1;
	public static final int PART_REPERTOIRE = 2;
	public static final int PART_NOM = 4;
	public static final int PART_EXTENSION = 8;

	private FileUtils()
	{
	}

	/** Répertoire des chemins relatifs : celui des fichiers de l'application */
	public static File getRepertoireCourant()
	{
		Context context = WDAppManager.getContext();
		// Without an Android context, the JVM working directory is used, or "/" if that property
		// is absent.
		return context != null ? context.getFilesDir() : new File(System.getProperty("user.dir", "/"));
	}

	/** Séparateurs unifiés, sans séparateur final */
	public static String normalizePath(String chemin)
	{
		if (chemin == null)
		{
			return null;
		}
		String s = chemin.replace('\\', '/');
		// Backslashes become '/', repeated separators collapse and trailing ones go, so a\\b//c/
		// becomes a/b/c; the length test keeps a lone "/" as it is.
		while (s.contains("//"))
		{
			s = s.replace("//", "/");
		}
		while (s.length() > 1 && s.endsWith("/"))
		{
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	public static File getFile(String chemin)
	{
		// A null path reaches new File(null), which throws NullPointerException.
		File f = new File(normalizePath(chemin));
		return f.isAbsolute() ? f : new File(getRepertoireCourant(), f.getPath());
	}

	/** Chemin complet */
	public static String resolvePath(String chemin)
	{
		return getFile(chemin).getAbsolutePath();
	}

	/** Type MIME d'après l'extension, "" s'il est inconnu */
	public static String getMimeType(File fichier)
	{
		String ext = extractPart(fichier.getName(), PART_EXTENSION);
		if (ext.startsWith("."))
		{
			ext = ext.substring(1);
		}
		// Locale.ROOT keeps the lowercasing of the extension independent of the device language
		// before the lookup.
		String mime = ext.length() == 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
		return mime == null ? "" : mime;
	}

	/** Parties du chemin demandées (PART_NOM + PART_EXTENSION = 12 : "nom.ext") */
	public static String extractPart(String chemin, int parties)
	{
		String s = normalizePath(chemin);
		int barre = s.lastIndexOf('/');
		String repertoire = barre >= 0 ? s.substring(0, barre + 1) : "";
		String fichier = s.substring(barre + 1);
		int point = fichier.lastIndexOf('.');
		// The point > 0 test means a leading dot does not start an extension, so .profile is a
		// name with no extension.
		String nom = point > 0 ? fichier.substring(0, point) : fichier;
		String extension = point > 0 ? fichier.substring(point) : "";
		StringBuilder sb = new StringBuilder();
		// PART_LECTEUR and PART_REPERTOIRE both give the whole directory prefix with its final
		// '/'. For example, C:\rep\doc.txt with 2 gives C:/rep/, and with 12 gives doc.txt.
		if ((parties & (PART_LECTEUR | PART_REPERTOIRE)) != 0)
		{
			sb.append(repertoire);
		}
		if ((parties & PART_NOM) != 0)
		{
			sb.append(nom);
		}
		if ((parties & PART_EXTENSION) != 0)
		{
			sb.append(extension);
		}
		return sb.toString();
	}

	/** Fichier temporaire ; un préfixe trop court est complété */
	public static File createTempFile(String prefixe, String suffixe) throws IOException
	{
		String p = prefixe == null ? "" : prefixe;
		// File.createTempFile rejects prefixes shorter than three chars, so "a" becomes "a__". A
		// null or empty suffix is passed as null, which makes Java use its default .tmp.
		while (p.length() < 3)
		{
			p += "_";
		}
		return File.createTempFile(p, suffixe == null || suffixe.length() == 0 ? null : suffixe);
	}
}
