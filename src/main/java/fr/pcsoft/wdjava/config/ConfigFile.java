/*
 * Reads and writes INI configuration files made of [section] headers and key=value lines. Each
 * public call re-reads the whole file with lire into ordered maps, looks up section and key names
 * without regard to case through trouverCle, and write then rewrites the whole file with ecrire.
 * The methods are synchronized on the class, so two calls in the same process never interleave a
 * read and a rewrite.
 */
package fr.pcsoft.wdjava.config;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Fichier de configuration .INI : [section] puis cle=valeur */
public final class ConfigFile
{
	private ConfigFile()
	{
	}

	private static Map<String, Map<String, String>> lire(String chemin)
	{
		// A missing file gives an empty map, so read returns the default and write starts a new
		// file.
		Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();
		File f = new File(chemin);
		if (!f.exists())
		{
			return sections;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)))
		{
			Map<String, String> courante = null;
			String ligne;
			while ((ligne = in.readLine()) != null)
			{
				String l = ligne.trim();
				// Any line that is bracketed after trimming opens a section; a repeated section
				// name replaces the earlier section's map in its first position.
				if (l.startsWith("[") && l.endsWith("]"))
				{
					courante = new LinkedHashMap<String, String>();
					sections.put(l.substring(1, l.length() - 1), courante);
				}
				else if (courante != null && l.indexOf('=') >= 0 && !l.startsWith(";"))
				{
					int egal = ligne.indexOf('=');
					// Only the key is trimmed; the value keeps the text after the first '=' as is,
					// so "a = b" stores key "a" with value " b". A repeated key keeps its last
					// value.
					courante.put(ligne.substring(0, egal).trim(), ligne.substring(egal + 1));
				}
			}
		}
		catch (IOException e)
		{
			// On a read error the sections read so far are still returned.
			DebugLog.logError(chemin, e);
		}
		return sections;
	}

	private static boolean ecrire(String chemin, Map<String, Map<String, String>> sections)
	{
		File f = new File(chemin);
		if (f.getParentFile() != null)
		{
			// Parent folders are created first so a path in a new folder can be written.
			f.getParentFile().mkdirs();
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))
		{
			for (Map.Entry<String, Map<String, String>> s : sections.entrySet())
			{
				// Lines end in CRLF, and each section is followed by a blank line.
				out.write("[" + s.getKey() + "]\r\n");
				for (Map.Entry<String, String> e : s.getValue().entrySet())
				{
					out.write(e.getKey() + "=" + e.getValue() + "\r\n");
				}
				out.write("\r\n");
			}
			return true;
		}
		catch (IOException e)
		{
			DebugLog.logError(chemin, e);
			return false;
		}
	}

	/**
	 * Returns the key as it is spelled in the map, so an update keeps the file's spelling: looking
	 * up "port" in a section holding "Port" gives "Port".
	 */
	private static String trouverCle(Map<String, ?> map, String cle)
	{
		for (String k : new ArrayList<String>(map.keySet()))
		{
			if (k.equalsIgnoreCase(cle))
			{
				return k;
			}
		}
		return null;
	}

	/** Valeur de la clé, ou defaut (qui peut être null) si elle n'existe pas */
	public static synchronized String read(String section, String cle, String defaut, String chemin)
	{
		Map<String, Map<String, String>> sections = lire(chemin);
		String s = trouverCle(sections, section);
		if (s == null)
		{
			return defaut;
		}
		Map<String, String> cles = sections.get(s);
		String k = trouverCle(cles, cle);
		return k == null ? defaut : cles.get(k);
	}

	/**
	 * Ecrit une valeur. cle == WDObjet.NULL supprime la section, valeur == WDObjet.NULL supprime la clé.
	 *
	 * @return false si la section ou la clé à supprimer n'existe pas, ou en cas d'erreur d'écriture
	 */
	public static synchronized boolean write(String section, WDObjet cle, WDObjet valeur, String chemin)
	{
		Map<String, Map<String, String>> sections = lire(chemin);
		String s = trouverCle(sections, section);
		if (cle == WDObjet.NULL)
		{
			if (s == null)
			{
				return false;
			}
			sections.remove(s);
			return ecrire(chemin, sections);
		}
		Map<String, String> cles = s == null ? null : sections.get(s);
		String k = cles == null ? null : trouverCle(cles, cle.getString());
		if (valeur == WDObjet.NULL)
		{
			if (k == null)
			{
				return false;
			}
			cles.remove(k);
			return ecrire(chemin, sections);
		}
		if (cles == null)
		{
			cles = new LinkedHashMap<String, String>();
			// A new section takes the name as passed, while an existing one keeps its spelling
			// from the file.
			sections.put(section, cles);
		}
		// Example: the file holds [Main] Port=80 and write("main", "port", "90") finds "Main" and
		// "Port", so the file then holds Port=90 under [Main].
		cles.put(k != null ? k : cle.getString(), valeur.getString());
		return ecrire(chemin, sections);
	}

	/** Sections du fichier, dans l'ordre */
	public static synchronized List<String> getSections(String chemin)
	{
		return new ArrayList<String>(lire(chemin).keySet());
	}
}
