/*
 * Date-time made of one WDDate and one WDHeure. Its text is the date's 8 digits followed by the
 * time digits, and setValeur splits the input at position 8 between the two parts. Comparison and
 * toMillis combine both parts into a LocalDateTime in the system time zone.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/** Date-heure, chaîne de stockage "AAAAMMJJHHMMSSmmm" ; valeur par défaut : maintenant */
public class WDDateHeure extends WDObjet
{
	/**
	 * Both parts start with the current date and time; each constructor then overwrites them
	 * through setValeur.
	 */
	private final WDDate date = new WDDate();
	private final WDHeure heure = new WDHeure();

	public WDDateHeure()
	{
		setValeur(CoreUtils.formatDateTime(new Date()));
	}

	/** Une date seule ("AAAAMMJJ") donne minuit */
	public WDDateHeure(String valeur)
	{
		setValeur(valeur);
	}

	@Override
	public String getString()
	{
		// An empty date contributes "", so the text then begins with the time digits.
		return date.getString() + heure.getString();
	}

	@Override
	public void setValeur(String valeur)
	{
		date.setValeur(valeur);
		// Text of 8 characters or fewer gives the time "", which WDHeure reads as all zeros, that
		// is midnight.
		heure.setValeur(valeur != null && valeur.length() > 8 ? valeur.substring(8) : "");
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur == null ? "" : valeur.getString());
	}

	@Override
	public WDObjet getClone()
	{
		// Cloned by a round trip through the text form.
		return new WDDateHeure(getString());
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.DATEHEURE;
	}

	public boolean isValid()
	{
		// Only the total time is checked against 86 400 000 ms, so minute 75 still passes if the
		// total stays under a day.
		return date.isValid() && heure.getMillisDepuisMinuit() < 24 * 3600 * 1000;
	}

	/** Signe de (this - autre) */
	public int compare(WDDateHeure autre)
	{
		return Long.compare(toMillis(), autre.toMillis());
	}

	@Override
	public int compare(WDObjet autre)
	{
		return autre instanceof WDDateHeure ? compare((WDDateHeure) autre) : super.compare(autre);
	}

	/** Millisecondes depuis le 01/01/1970 (heure locale) */
	public long toMillis()
	{
		// toLocalDate raises a WDException on an invalid date. Milliseconds become nanoseconds (×1
		// 000 000), and the system default zone makes the result depend on the device's time zone.
		LocalDateTime ldt = date.toLocalDate().atStartOfDay().plusNanos(heure.getMillisDepuisMinuit() * 1000000L);
		return ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	public WDDate getDate()
	{
		return date;
	}

	public int getYear()
	{
		// The zero-padded text from WDDate is read back as an int.
		return CoreUtils.toInt(date.getYear());
	}

	public int getMonth()
	{
		return CoreUtils.toInt(date.getMonth());
	}

	public int getDay()
	{
		return CoreUtils.toInt(date.getDay());
	}

	public int getDayOfYear()
	{
		return date.getDayOfYear();
	}

	/** 1 = lundi ... 7 = dimanche */
	public int getDayOfWeek()
	{
		return date.getDayOfWeek();
	}
}
