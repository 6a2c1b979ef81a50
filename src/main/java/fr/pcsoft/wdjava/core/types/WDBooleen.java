/*
 * Boolean value written as "1" or "0" and read as 1 or 0 by getDouble. It can be set from another
 * object's getBoolean or parsed from text.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;

public class WDBooleen extends WDObjet
{
	private boolean valeur;

	public WDBooleen()
	{
		this(false);
	}

	public WDBooleen(boolean valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public String getString()
	{
		return valeur ? "1" : "0";
	}

	@Override
	public boolean getBoolean()
	{
		return valeur;
	}

	@Override
	public double getDouble()
	{
		return valeur ? 1 : 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		this.valeur = valeur != null && valeur.getBoolean();
	}

	@Override
	public void setValeur(String valeur)
	{
		// True for "true" or "vrai" in any case, or when WDChaine reads the text as a non-zero
		// number, so "VRAI" and "2" both give true. Null gives false.
		this.valeur = valeur != null && (valeur.equalsIgnoreCase("true") || valeur.equalsIgnoreCase("vrai") || new WDChaine(valeur).getDouble() != 0);
	}

	@Override
	public void setValeur(boolean valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public boolean opEgal(WDObjet autre)
	{
		// Equal to any object whose getBoolean matches this value; null is never equal.
		return autre != null && valeur == autre.getBoolean();
	}

	@Override
	public void razVariable()
	{
		valeur = false;
	}

	@Override
	protected boolean isNumerique()
	{
		return true;
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.BOOLEEN;
	}
}
