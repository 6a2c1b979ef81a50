package fr.pcsoft.wdjava.core.types;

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
		return 17;
	}
}
