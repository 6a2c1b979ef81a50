/*
 * Time of day stored as hour, minute, second and millisecond ints plus a meridiem marker. Its
 * "HHMMSSmmm" text is parsed position by position, so short input fills the missing fields with
 * zeros. The linear value, milliseconds since midnight, serves for getInt, getDouble and
 * comparison. The setters store without any range check, and the meridiem is neither written nor
 * read by the text form.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;

import java.util.Date;

/** Heure, chaîne de stockage "HHMMSSmmm" ; valeur par défaut : maintenant */
public class WDHeure extends WDObjet
{
	private int heure;
	private int minute;
	private int seconde;
	private int millis;
	/** Marqueur matin / après-midi tel qu'il a été saisi */
	private String meridiem = "";

	public WDHeure()
	{
		setValeur(CoreUtils.formatTime(new Date()));
	}

	/** "HHMMSS", "HHMMSSmmm" (les chiffres absents valent 0) */
	public WDHeure(String valeur)
	{
		setValeur(valeur);
	}

	@Override
	public String getString()
	{
		// Always 9 digits: 9 h 5 min 7 s 12 ms gives "090507012".
		return getHour() + getMinute() + getSecond() + getMillis();
	}

	@Override
	public void setValeur(String valeur)
	{
		// Each field is read on its own: "1430" gives 14:30:00.000, "14305" gives 5 seconds, and
		// characters after position 9 are ignored.
		heure = champ(valeur, 0, 2);
		minute = champ(valeur, 2, 4);
		seconde = champ(valeur, 4, 6);
		millis = champ(valeur, 6, 9);
	}

	private static int champ(String s, int debut, int fin)
	{
		// A field starting past the end of the text is 0; a field cut short by the end is read
		// from the characters present.
		if (s == null || s.length() <= debut)
		{
			return 0;
		}
		return CoreUtils.toInt(s.substring(debut, Math.min(fin, s.length())));
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur == null ? "" : valeur.getString());
	}

	/** Valeur linéaire : millisecondes depuis minuit */
	public int getMillisDepuisMinuit()
	{
		// For example, 01:00:00.500 gives (1*60*60)*1000 + 500 = 3 600 500.
		return ((heure * 60 + minute) * 60 + seconde) * 1000 + millis;
	}

	@Override
	public int getInt()
	{
		return getMillisDepuisMinuit();
	}

	@Override
	public double getDouble()
	{
		return getMillisDepuisMinuit();
	}

	@Override
	public int compare(WDObjet autre)
	{
		// Only another WDHeure is compared on milliseconds since midnight; other types use the
		// inherited comparison.
		return autre instanceof WDHeure ? Integer.compare(getMillisDepuisMinuit(), ((WDHeure) autre).getMillisDepuisMinuit()) : super.compare(autre);
	}

	@Override
	public void razVariable()
	{
		setValeur(CoreUtils.formatTime(new Date()));
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.HEURE;
	}

	// ---- champs en texte ----

	public String getHour()
	{
		return CoreUtils.padNumber(heure, 2);
	}

	public String getMinute()
	{
		return CoreUtils.padNumber(minute, 2);
	}

	public String getSecond()
	{
		return CoreUtils.padNumber(seconde, 2);
	}

	public String getMillis()
	{
		return CoreUtils.padNumber(millis, 3);
	}

	public String getMinuteString()
	{
		return getMinute();
	}

	public String getSecondString()
	{
		return getSecond();
	}

	/** Fraction de seconde : millièmes sur 3 chiffres */
	public String getFractionString()
	{
		return getMillis();
	}

	public String getMeridiem()
	{
		return meridiem;
	}

	// ---- modification ----

	public void setHour(int heure)
	{
		// No range check: setHour(25) is stored as is, and WDDateHeure.isValid then rejects the
		// total.
		this.heure = heure;
	}

	public void setMinute(int minute)
	{
		this.minute = minute;
	}

	public void setSecond(int seconde)
	{
		this.seconde = seconde;
	}

	public void setMillis(int millis)
	{
		this.millis = millis;
	}

	public void setMeridiem(String meridiem)
	{
		this.meridiem = meridiem == null ? "" : meridiem;
	}
}
