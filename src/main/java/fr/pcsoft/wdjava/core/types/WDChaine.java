/*
 * Text value that is never null: every constructor and setValeur turn null into "".
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;

public class WDChaine extends WDObjet
{
	protected String valeur;

	public WDChaine()
	{
		this("");
	}

	public WDChaine(String valeur)
	{
		this.valeur = valeur == null ? "" : valeur;
	}

	/** Un booléen s'écrit "1" ou "0" (relu par WDEntier) */
	public WDChaine(boolean valeur)
	{
		this(valeur ? "1" : "0");
	}

	public WDChaine(int valeur)
	{
		// Decimal digits from String.valueOf, so -5 gives "-5".
		this(String.valueOf(valeur));
	}

	@Override
	public String getString()
	{
		return valeur;
	}

	@Override
	public void setValeur(String valeur)
	{
		this.valeur = valeur == null ? "" : valeur;
	}

	@Override
	public void razVariable()
	{
		valeur = "";
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.CHAINE;
	}
}
