/*
 * Keeps a date as separate year, month and day ints, where all three at zero means an empty date
 * written as "". Text input is parsed from its first 8 characters. The numeric value is the epoch
 * day, so subtracting two dates gives a number of days. Fields can hold out-of-range values;
 * isValid checks them, and the calendar operations go through toLocalDate, which raises a
 * WDException on an invalid date. For the ..Jour, ..Mois and ..Annee properties, setting clamps
 * the day without carrying, while incrementing does calendar arithmetic that moves into the
 * following months and years.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.dateutil.DateTimeUtils;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Date;

/** Date, chaîne de stockage "AAAAMMJJ" ; valeur par défaut : aujourd'hui */
public class WDDate extends WDObjet
{
	private int annee;
	private int mois;
	private int jour;

	public WDDate()
	{
		// Today's date is formatted by CoreUtils.formatDate and parsed back through setValeur.
		setValeur(CoreUtils.formatDate(new Date()));
	}

	public WDDate(String valeur)
	{
		setValeur(valeur);
	}

	/**
	 * Values are not validated: month 2 with day 30 is stored as is, and isValid then returns
	 * false.
	 */
	public WDDate(int annee, int mois, int jour)
	{
		this.annee = annee;
		this.mois = mois;
		this.jour = jour;
	}

	// ---- valeur ----

	@Override
	public String getString()
	{
		// Otherwise the text is 4 + 2 + 2 zero-padded digits.
		if (annee == 0 && mois == 0 && jour == 0)
		{
			return "";
		}
		return getYear() + getMonth() + getDay();
	}

	/** Une date ("AAAAMMJJ" ou une date-heure dont on garde les 8 premiers chiffres) */
	@Override
	public void setValeur(String valeur)
	{
		// Resetting first means null, or text shorter than 8 characters, leaves an empty date.
		annee = 0;
		mois = 0;
		jour = 0;
		if (valeur != null && valeur.length() >= 8)
		{
			try
			{
				// Any non-numeric part in the first 8 characters resets all three fields.
				// Characters after position 8 are ignored, which is what lets a date-time string
				// be passed in.
				annee = Integer.parseInt(valeur.substring(0, 4));
				mois = Integer.parseInt(valeur.substring(4, 6));
				jour = Integer.parseInt(valeur.substring(6, 8));
			}
			catch (NumberFormatException e)
			{
				annee = 0;
				mois = 0;
				jour = 0;
			}
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur == null ? "" : valeur.getString());
	}

	/** Numéro du jour : la différence de deux dates est un nombre de jours */
	@Override
	public int getInt()
	{
		// An invalid or empty date gives 0.
		return isValid() ? (int) toLocalDate().toEpochDay() : 0;
	}

	@Override
	public double getDouble()
	{
		return getInt();
	}

	@Override
	public void razVariable()
	{
		setValeur(CoreUtils.formatDate(new Date()));
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.DATE;
	}

	public LocalDate toLocalDate()
	{
		if (!isValid())
		{
			// throwError never returns, so LocalDate.of is only reached with valid fields. The
			// error message is the date's own text.
			WDErreurManager.throwError(getString());
		}
		return LocalDate.of(annee, mois, jour);
	}

	public void setLocalDate(LocalDate date)
	{
		annee = date.getYear();
		mois = date.getMonthValue();
		jour = date.getDayOfMonth();
	}

	public boolean isValid()
	{
		// Valid means year 1 to 9999, month 1 to 12, and a day from 1 up to the length of that
		// month.
		if (annee < 1 || annee > 9999 || mois < 1 || mois > 12 || jour < 1)
		{
			return false;
		}
		return jour <= joursDuMois(annee, mois);
	}

	public boolean isLeapYear()
	{
		// Gregorian rule, applied to the raw year without checking isValid.
		return (annee % 4 == 0 && annee % 100 != 0) || annee % 400 == 0;
	}

	private static int joursDuMois(int annee, int mois)
	{
		try
		{
			return LocalDate.of(annee, mois, 1).lengthOfMonth();
		}
		catch (DateTimeException e)
		{
			// Fallback length when LocalDate.of rejects the arguments, so isValid and borner get a
			// number instead of an exception.
			return 31;
		}
	}

	/** Avant mise en forme : rien à recalculer, la date est gardée en champs */
	public void refresh(boolean force)
	{
	}

	// ---- champs, en texte (complétés de zéros) ----

	public String getYear()
	{
		return CoreUtils.padNumber(annee, 4);
	}

	public String getMonth()
	{
		return CoreUtils.padNumber(mois, 2);
	}

	public String getDay()
	{
		return CoreUtils.padNumber(jour, 2);
	}

	public String getYearString()
	{
		return getYear();
	}

	public String getMonthString()
	{
		return getMonth();
	}

	public String getDayString()
	{
		return getDay();
	}

	// ---- champs, en nombre ----

	/** 1 = lundi ... 7 = dimanche */
	public int getDayOfWeek()
	{
		// Gives 0 for an invalid date instead of raising, unlike getDayOfYear.
		return isValid() ? toLocalDate().getDayOfWeek().getValue() : 0;
	}

	public int getDayOfMonth()
	{
		return jour;
	}

	public int getDayOfYear()
	{
		// Raises a WDException through toLocalDate when the date is invalid.
		return toLocalDate().getDayOfYear();
	}

	// ---- noms ----

	public String getDayName()
	{
		// An invalid date passes weekday 0 to the lookup.
		return DateTimeUtils.dayName(getDayOfWeek());
	}

	public String getShortDayName()
	{
		return DateTimeUtils.shortDayName(getDayOfWeek());
	}

	public String getMonthName()
	{
		// Uses the raw month field with no validity check.
		return DateTimeUtils.monthName(mois);
	}

	public String getShortMonthName()
	{
		return DateTimeUtils.shortMonthName(mois);
	}

	// ---- modification : le jour est ramené au dernier jour du mois ----

	public void setYear(int annee)
	{
		// The year setters store the value and then clamp the day, so day 29 of month 2 becomes 28
		// after setYear moves to a non-leap year.
		this.annee = annee;
		borner();
	}

	public void setMonth(int mois)
	{
		this.mois = mois;
		borner();
	}

	public void setDay(int jour)
	{
		this.jour = jour;
		borner();
	}

	private void borner()
	{
		// Clamping happens only for month 1 to 12 and year at least 1; otherwise the fields stay
		// as set. A day below 1 is never raised.
		if (mois >= 1 && mois <= 12 && annee >= 1)
		{
			int max = joursDuMois(annee, mois);
			if (jour > max)
			{
				jour = max;
			}
		}
	}

	/** Ajoute un nombre de jours (négatif pour reculer) */
	public void ajouterJours(long nb)
	{
		// Moves across months and years: day 31 of month 1 plus 1 gives day 1 of month 2. Raises
		// on an invalid date.
		setLocalDate(toLocalDate().plusDays(nb));
	}

	// ---- propriétés ..Jour, ..Mois, ..Annee ----

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		switch (prop)
		{
			case PROP_JOUR:
				// Each read returns a new WDEntier, so changing the returned object does not
				// change the date.
				return new WDEntier(jour);
			case PROP_MOIS:
				return new WDEntier(mois);
			case PROP_ANNEE:
				return new WDEntier(annee);
			default:
				return super.getProp(prop);
		}
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		switch (prop)
		{
			case PROP_JOUR:
				// A direct set clamps without carrying: setting ..Jour to 40 in a 30-day month
				// gives day 30.
				setDay(valeur.getInt());
				break;
			case PROP_MOIS:
				setMonth(valeur.getInt());
				break;
			case PROP_ANNEE:
				setYear(valeur.getInt());
				break;
			default:
				super.setProp(prop, valeur);
				break;
		}
	}

	/** date..Jour += n : calcul calendaire (passe aux mois et années suivants) */
	@Override
	public void opIncProp(EWDPropriete prop, WDObjet valeur)
	{
		switch (prop)
		{
			case PROP_JOUR:
				ajouterJours(valeur.getInt());
				break;
			case PROP_MOIS:
				// plusMonths keeps the day but clamps it to the month's end: day 31 of month 1
				// plus one month gives the last day of month 2.
				setLocalDate(toLocalDate().plusMonths(valeur.getInt()));
				break;
			case PROP_ANNEE:
				setLocalDate(toLocalDate().plusYears(valeur.getInt()));
				break;
			default:
				super.opIncProp(prop, valeur);
				break;
		}
	}

	@Override
	public void opDecProp(EWDPropriete prop, WDObjet valeur)
	{
		// A decrement is an increment by the negated amount, so it follows the same calendar
		// rules.
		opIncProp(prop, new WDEntier(-valeur.getInt()));
	}
}
