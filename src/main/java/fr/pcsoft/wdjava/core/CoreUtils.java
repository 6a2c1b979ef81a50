/*
 * Shared conversions for the runtime. Dates and times are written as fixed-width digit strings:
 * AAAAMMJJ for dates, HHMMSSmmm for times, and both together for a date-time. Database text is
 * parsed back by keeping only its digits. The file also has lenient number parsing and formatting,
 * charset-based conversion between bytes and strings, Android resource names, and names of
 * WLangage type codes.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.types.WDDuree;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** Conversions communes du runtime */
public final class CoreUtils
{
	private CoreUtils()
	{
	}

	// ---- dates (AAAAMMJJ, HHMMSSmmm, AAAAMMJJHHMMSSmmm) ----

	public static GregorianCalendar getCalendar()
	{
		// Each call builds a new calendar in the default time zone and locale, so callers share no
		// calendar state.
		return new GregorianCalendar();
	}

	private static Calendar calendrier(Date date)
	{
		Calendar calendar = getCalendar();
		calendar.setTime(date);
		return calendar;
	}

	public static String formatDate(Date date)
	{
		Calendar c = calendrier(date);
		// Calendar.MONTH counts from 0, hence the +1: 31 January 2024 gives "20240131".
		return padNumber(c.get(Calendar.YEAR), 4) + padNumber(c.get(Calendar.MONTH) + 1, 2) + padNumber(c.get(Calendar.DAY_OF_MONTH), 2);
	}

	public static String formatTime(Date date)
	{
		Calendar c = calendrier(date);
		return padNumber(c.get(Calendar.HOUR_OF_DAY), 2) + padNumber(c.get(Calendar.MINUTE), 2) + padNumber(c.get(Calendar.SECOND), 2)
				+ padNumber(c.get(Calendar.MILLISECOND), 3);
	}

	public static String formatDateTime(Date date)
	{
		return formatDate(date) + formatTime(date);
	}

	/** Nombre complété de zéros à gauche sur width chiffres (signe conservé) */
	public static String padNumber(int valeur, int width)
	{
		// The value is widened to long before abs, so Integer.MIN_VALUE is not left negative.
		// padNumber(-7, 3) gives "-007", and a value longer than width is not cut.
		StringBuilder sb = new StringBuilder(String.valueOf(Math.abs((long) valeur)));
		while (sb.length() < width)
		{
			sb.insert(0, '0');
		}
		return valeur < 0 ? "-" + sb : sb.toString();
	}

	private static String chiffres(String s)
	{
		StringBuilder sb = new StringBuilder();
		if (s != null)
		{
			for (int i = 0; i < s.length(); i++)
			{
				if (Character.isDigit(s.charAt(i)))
				{
					sb.append(s.charAt(i));
				}
			}
		}
		return sb.toString();
	}

	/** Date du SGBD ("2024-01-31", "20240131"...) vers AAAAMMJJ */
	public static Object parseDate(String s)
	{
		String d = chiffres(s);
		// "2024-01-31" gives "20240131". Fewer than 8 digits are returned as they are, without
		// padding.
		return d.length() >= 8 ? d.substring(0, 8) : d;
	}

	/** Date-heure du SGBD vers AAAAMMJJHHMMSSmmm */
	public static Object parseDateTime(String s)
	{
		StringBuilder d = new StringBuilder(chiffres(s));
		// Missing digits are filled with zeros on the right and extra digits are dropped:
		// "2024-01-31 12:30" gives "20240131123000000".
		while (d.length() < 17)
		{
			d.append('0');
		}
		return d.substring(0, 17);
	}

	/** Heure du SGBD ("12:30:15.250", "123015"...) vers HHMMSSmmm */
	public static Object parseTime(String s)
	{
		StringBuilder d = new StringBuilder(chiffres(s));
		// "12:30:15.250" gives "123015250", and "12:30" gives "123000000".
		while (d.length() < 9)
		{
			d.append('0');
		}
		return d.substring(0, 9);
	}

	/** Durée au format de stockage ±DDDDDDDHHMMSSCC (ou nombre de millisecondes) */
	public static WDDuree parseDuration(String valeur, String format)
	{
		WDDuree duree = new WDDuree();
		duree.setValeur(valeur);
		return duree;
	}

	// ---- nombres ----

	/** Entier lu sans erreur : "" ou texte invalide donne 0 */
	public static int toInt(String s)
	{
		if (s == null)
		{
			return 0;
		}
		s = s.trim();
		try
		{
			return Integer.parseInt(s.startsWith("+") ? s.substring(1) : s);
		}
		catch (NumberFormatException e)
		{
			try
			{
				// A value that is not a whole number falls back to a double and is truncated
				// toward zero. "3.9" gives 3 and "1e3" gives 1000, while a number beyond the int
				// range is clamped to Integer.MAX_VALUE or MIN_VALUE by the cast.
				return (int) Double.parseDouble(s);
			}
			catch (NumberFormatException e2)
			{
				return 0;
			}
		}
	}

	public static String formatDouble(double d)
	{
		// Whole numbers below 1e18 in size print without ".0": 2.0 gives "2" while 2.5 gives
		// "2.5". NaN and infinities fall through to String.valueOf.
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e18)
		{
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	public static String formatCode(int code)
	{
		return String.valueOf(code);
	}

	public static int toDisplayIndex(int indice)
	{
		// Converts a 0-based index to a 1-based one; toZeroBasedIndex does the reverse.
		return indice + 1;
	}

	public static int toZeroBasedIndex(int indice)
	{
		return indice - 1;
	}

	// ---- chaînes et octets ----

	private static Charset charset(String nom)
	{
		try
		{
			if (nom != null && nom.length() > 0)
			{
				return Charset.forName(nom);
			}
		}
		catch (RuntimeException e)
		{
			// nom inconnu : jeu par défaut
		}
		// A null, empty or unknown charset name falls back to UTF-8, because Charset.forName
		// throws a runtime exception for unknown names.
		return StandardCharsets.UTF_8;
	}

	public static String decodeString(byte[] octets, String charset)
	{
		return bytesToString(octets, charset);
	}

	public static String bytesToString(byte[] octets, String charset)
	{
		return octets == null ? "" : new String(octets, charset(charset));
	}

	public static byte[] stringToBytes(String s, String charset)
	{
		return s == null ? new byte[0] : s.getBytes(charset(charset));
	}

	public static byte[] toBytes(String s)
	{
		return stringToBytes(s, null);
	}

	/** Nom de fichier vers nom de ressource Android (minuscules, [a-z0-9_], sans extension) */
	public static String toResourceName(String nom)
	{
		String s = nom.replace('\\', '/');
		s = s.substring(s.lastIndexOf('/') + 1);
		int point = s.lastIndexOf('.');
		// point > 0 keeps a name that starts with a dot: ".cfg" gives "_cfg".
		if (point > 0)
		{
			s = s.substring(0, point);
		}
		s = s.toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			sb.append((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' ? c : '_');
		}
		// "img\\Logo-2.PNG" gives "logo_2".
		return sb.toString();
	}

	/** Nom du type WLangage d'un code de type */
	public static String getTypeName(int typeWL)
	{
		switch (typeWL)
		{
			case Allocator.BOOLEEN:
				return "Booleen";
			case Allocator.CHAINE:
			case Allocator.CHAINE_UNICODE:
			case Allocator.CHAINE_ANSI:
				return "Chaine";
			case Allocator.DATE:
				return "Date";
			case Allocator.HEURE:
				return "Heure";
			case Allocator.DATEHEURE:
				return "DateHeure";
			case Allocator.DUREE:
				return "Duree";
			case Allocator.INSTANCE:
				return "Classe";
			default:
				// Codes 2 to 15 all name integer types, and any other code is returned as its
				// digits, so 99 gives "99".
				return typeWL >= 2 && typeWL <= 15 ? "Entier" : String.valueOf(typeWL);
		}
	}
}
