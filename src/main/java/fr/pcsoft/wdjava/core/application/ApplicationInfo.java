/*
 * Process-wide store of application values keyed by InfoKey, filled at launch; static synchronized
 * accessors let different threads share one EnumMap.
 */
package fr.pcsoft.wdjava.core.application;

import java.util.EnumMap;
import java.util.Map;

/** Informations de l'application, renseignées au lancement */
public final class ApplicationInfo
{
	private static final Map<InfoKey, String> valeurs = new EnumMap<InfoKey, String>(InfoKey.class);

	private ApplicationInfo()
	{
	}

	public static synchronized String getValue(InfoKey cle, String defaut)
	{
		String v = valeurs.get(cle);
		// A key never set, or set to null, yields the caller's default.
		return v != null ? v : defaut;
	}

	public static synchronized void setValue(InfoKey cle, String valeur)
	{
		valeurs.put(cle, valeur);
	}
}
