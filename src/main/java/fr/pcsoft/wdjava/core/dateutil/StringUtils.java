package fr.pcsoft.wdjava.core.dateutil;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Outils sur les chaînes */
public final class StringUtils
{
	/** Options de compare : sans tenir compte de la casse */
	public static final int SANS_CASSE = 1 | 16;
	/** Options de compare : sans tenir compte des accents */
	public static final int SANS_ACCENT = 4;

	private StringUtils()
	{
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s)
	{
		return isEmpty(s);
	}

	/** Texte sans accents ni signes diacritiques */
	public static String normalize(String s)
	{
		if (s == null)
		{
			return null;
		}
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
	}

	/** Nom utilisable comme clé : sans accents, lettres, chiffres et '_' seulement */
	public static String normalizeName(String s)
	{
		String n = normalize(s);
		if (n == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(n.length());
		for (int i = 0; i < n.length(); i++)
		{
			char c = n.charAt(i);
			sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		}
		return sb.toString();
	}

	/** 0 si égales, selon les options SANS_CASSE et SANS_ACCENT */
	public static int compare(String a, String b, int options)
	{
		if ((options & SANS_ACCENT) != 0)
		{
			a = normalize(a);
			b = normalize(b);
		}
		return (options & SANS_CASSE) != 0 ? a.compareToIgnoreCase(b) : a.compareTo(b);
	}

	/** Remplace %1, %2... par les paramètres */
	public static String format(String modele, String[] parametres)
	{
		return replaceParameters(modele, parametres);
	}

	public static String replaceParameters(String modele, String[] parametres)
	{
		if (modele == null || parametres == null)
		{
			return modele;
		}
		String s = modele;
		for (int i = parametres.length; i >= 1; i--)
		{
			s = replaceAll(s, "%" + i, parametres[i - 1] == null ? "" : parametres[i - 1]);
		}
		return s;
	}

	/** Remplace chaque occurrence ; une recherche vide rend le texte tel quel */
	public static String replaceAll(String s, String cherche, String remplace)
	{
		if (s == null || isEmpty(cherche))
		{
			return s;
		}
		return s.replace(cherche, remplace == null ? "" : remplace);
	}

	public static String replaceText(String s, String cherche, String remplace)
	{
		return replaceAll(s, cherche, remplace);
	}

	public static String replace(String s, String cherche, String remplace)
	{
		return replaceAll(s, cherche, remplace);
	}

	public static String replace(String s, String cherche, String remplace, boolean sansCasse)
	{
		if (!sansCasse)
		{
			return replaceAll(s, cherche, remplace);
		}
		if (s == null || isEmpty(cherche))
		{
			return s;
		}
		return Pattern.compile(Pattern.quote(cherche), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(s)
				.replaceAll(java.util.regex.Matcher.quoteReplacement(remplace == null ? "" : remplace));
	}

	/** Complète à gauche jusqu'à width caractères ; un bourrage vide laisse le texte tel quel */
	public static String pad(String s, int width, String bourrage)
	{
		if (s == null)
		{
			s = "";
		}
		if (isEmpty(bourrage))
		{
			return s;
		}
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width)
		{
			sb.insert(0, bourrage);
		}
		return sb.toString();
	}

	public static String capitalize(String s)
	{
		if (isEmpty(s))
		{
			return s;
		}
		return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
	}

	public static String[] splitLines(String s)
	{
		return s == null ? new String[0] : s.split("\r\n|\r|\n", -1);
	}

	/** Découpe selon un séparateur littéral */
	public static String[] split(String s, String separateur)
	{
		if (s == null)
		{
			return new String[0];
		}
		if (isEmpty(separateur))
		{
			return new String[] { s };
		}
		List<String> parts = new ArrayList<String>();
		int debut = 0;
		int pos;
		while ((pos = s.indexOf(separateur, debut)) >= 0)
		{
			parts.add(s.substring(debut, pos));
			debut = pos + separateur.length();
		}
		parts.add(s.substring(debut));
		return parts.toArray(new String[0]);
	}

	/** Découpe une liste (séparateur : tabulation, sinon virgule) */
	public static String[] split(String s)
	{
		if (s == null)
		{
			return new String[0];
		}
		return split(s, s.indexOf('\t') >= 0 ? "\t" : ",");
	}

	/** Expression régulière d'un motif * et ? */
	public static String wildcardToRegex(String motif, boolean sansCasse)
	{
		StringBuilder sb = new StringBuilder(sansCasse ? "(?i)" : "");
		for (int i = 0; i < motif.length(); i++)
		{
			char c = motif.charAt(i);
			if (c == '*')
			{
				sb.append(".*");
			}
			else if (c == '?')
			{
				sb.append('.');
			}
			else
			{
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return sb.toString();
	}

	/** Chiffre de contrôle (formule de Luhn) d'une suite de chiffres */
	public static String computeControlKey(String chiffres)
	{
		int somme = 0;
		boolean doubler = true;
		for (int i = chiffres.length() - 1; i >= 0; i--)
		{
			int d = Character.digit(chiffres.charAt(i), 10);
			if (d < 0)
			{
				continue;
			}
			if (doubler)
			{
				d *= 2;
				if (d > 9)
				{
					d -= 9;
				}
			}
			somme += d;
			doubler = !doubler;
		}
		return String.valueOf((10 - somme % 10) % 10);
	}
}
