/*
 * Marks a variable that is not yet allocated. It is a single shared instance whose string and
 * number readings and assignments all raise an error, while isNull stays readable.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/** Variable pas encore allouée : toute lecture ou écriture est une erreur */
public final class WDVarNonAllouee extends WDObjet
{
	public static final WDObjet ref = new WDVarNonAllouee();

	private WDVarNonAllouee()
	{
	}

	private void erreur()
	{
		WDErreurManager.throwError("Variable not allocated");
	}

	@Override
	public String getString()
	{
		erreur();
		return "";
	}

	@Override
	public double getDouble()
	{
		erreur();
		return 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		erreur();
	}

	@Override
	public void setValeur(String valeur)
	{
		erreur();
	}

	@Override
	public boolean isNull()
	{
		return true;
	}

	@Override
	public WDObjet getClone()
	{
		// Returns itself, so every copy remains the same shared marker.
		return this;
	}
}
