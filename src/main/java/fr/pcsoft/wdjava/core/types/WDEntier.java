/*
 * 32-bit integer value. Text goes through CoreUtils.toInt, and other objects are converted through
 * their getInt.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;

public class WDEntier extends WDObjet implements IntType
{
	private int valeur;

	public WDEntier()
	{
		this(0);
	}

	public WDEntier(int valeur)
	{
		this.valeur = valeur;
	}

	/** Texte lu sans erreur : null, "" ou invalide donne 0 */
	public WDEntier(String valeur)
	{
		// Uses the same conversion as setValeur(String), so parsing rules live only in
		// CoreUtils.toInt.
		this.valeur = CoreUtils.toInt(valeur);
	}

	@Override
	public String getString()
	{
		return String.valueOf(valeur);
	}

	@Override
	public int getInt()
	{
		return valeur;
	}

	@Override
	public long getLong()
	{
		return valeur;
	}

	@Override
	public double getDouble()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Null gives 0. Any other object is converted by its own getInt, so the result depends on
		// that type, such as epoch days for a WDDate.
		this.valeur = valeur == null ? 0 : valeur.getInt();
	}

	@Override
	public void setValeur(String valeur)
	{
		this.valeur = CoreUtils.toInt(valeur);
	}

	@Override
	public void setValeur(int valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public void razVariable()
	{
		valeur = 0;
	}

	@Override
	protected boolean isNumerique()
	{
		return true;
	}

	@Override
	protected int getTypeVariant()
	{
		return 8;
	}
}
