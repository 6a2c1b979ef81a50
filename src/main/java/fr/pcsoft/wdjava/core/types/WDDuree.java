/*
 * Signed duration held as a long number of milliseconds. Its text is 16 characters: a sign, 7
 * digits of days, then hours, minutes, seconds and hundredths on 2 digits each. Parsing accepts
 * that form or a plain millisecond count. Writing truncates to hundredths, so a round trip through
 * text can lose up to 9 ms.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;

/** Durée en millisecondes, chaîne de stockage "±DDDDDDDHHMMSSCC" */
public class WDDuree extends WDObjet
{
	private long duree;

	public WDDuree()
	{
		this(0L);
	}

	public WDDuree(long millis)
	{
		duree = millis;
	}

	public WDDuree(String valeur)
	{
		setValeur(valeur);
	}

	@Override
	public String getString()
	{
		return toStorageString();
	}

	/** "±DDDDDDDHHMMSSCC" ; sinon un nombre de millisecondes */
	@Override
	public void setValeur(String valeur)
	{
		if (valeur == null)
		{
			duree = 0;
			return;
		}
		String v = valeur.trim();
		if (v.length() == 16 && (v.charAt(0) == '+' || v.charAt(0) == '-'))
		{
			// For example, "+000000102030405" is 1 day, 2 h, 3 min, 4 s and 5 hundredths:
			// ((1*24+2)*60+3)*60000 + 4*1000 + 5*10 = 93 784 050 ms.
			long ms = ((CoreUtils.toInt(v.substring(1, 8)) * 24L + CoreUtils.toInt(v.substring(8, 10))) * 60 + CoreUtils.toInt(v.substring(10, 12))) * 60000L
					+ CoreUtils.toInt(v.substring(12, 14)) * 1000L + CoreUtils.toInt(v.substring(14, 16)) * 10L;
			duree = v.charAt(0) == '-' ? -ms : ms;
		}
		else
		{
			try
			{
				// Any other text is a millisecond count. "" or non-numeric text gives 0.
				duree = Long.parseLong(v);
			}
			catch (NumberFormatException e)
			{
				duree = 0;
			}
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		if (valeur instanceof WDDuree)
		{
			// A direct copy keeps full millisecond precision, which a text round trip would lose.
			duree = ((WDDuree) valeur).duree;
		}
		else
		{
			setValeur(valeur == null ? "" : valeur.getString());
		}
	}

	@Override
	public long getLong()
	{
		return duree;
	}

	@Override
	public double getDouble()
	{
		return duree;
	}

	@Override
	protected boolean isNumerique()
	{
		return true;
	}

	@Override
	public void razVariable()
	{
		duree = 0;
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.DUREE;
	}

	public String toStorageString()
	{
		long ms = Math.abs(duree);
		// Components are taken from the absolute value, behind the sign. For example, 1 234 ms
		// gives "+000000000000123", which reads back as 1 230.
		return (duree < 0 ? "-" : "+") + CoreUtils.padNumber((int) (ms / 86400000L), 7) + CoreUtils.padNumber((int) (ms / 3600000L % 24), 2)
				+ CoreUtils.padNumber((int) (ms / 60000L % 60), 2) + CoreUtils.padNumber((int) (ms / 1000L % 60), 2)
				+ CoreUtils.padNumber((int) (ms % 1000 / 10), 2);
	}

	/** Durée totale en millisecondes */
	public long getDuree()
	{
		return duree;
	}

	public boolean isNegative()
	{
		return duree < 0;
	}

	// Composantes signées (du signe de la durée)

	public int getDays()
	{
		// Java division truncates toward zero, so the components keep the duration's sign: -90 000
		// ms gives getMinutes -1 and getSeconds -30.
		return (int) (duree / 86400000L);
	}

	public int getHours()
	{
		return (int) (duree / 3600000L % 24);
	}

	public int getMinutes()
	{
		return (int) (duree / 60000L % 60);
	}

	public int getSeconds()
	{
		return (int) (duree / 1000L % 60);
	}

	public int getMilliseconds()
	{
		return (int) (duree % 1000);
	}

	public int getHundredths()
	{
		return (int) (duree % 1000 / 10);
	}

	public int getTenths()
	{
		return (int) (duree % 1000 / 100);
	}
}
