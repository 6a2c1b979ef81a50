/*
 * Unicode string that differs from WDChaine only in the type code getTypeVariant reports.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.Allocator;

/** Chaîne Unicode */
public class WDChaineU extends WDChaine
{
	public WDChaineU()
	{
		super();
	}

	public WDChaineU(String valeur)
	{
		super(valeur);
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.CHAINE_UNICODE;
	}
}
