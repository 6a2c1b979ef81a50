package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/** Objet du runtime qui expose des propriétés (x..Propriete) */
public abstract class PropertyObject extends WDObjet
{
	/** Propriétés que l'objet accepte */
	public EWDPropriete[] getProperties()
	{
		return new EWDPropriete[0];
	}

	/** Type de l'objet (..Type) */
	public WDObjet getType()
	{
		return new WDChaine(getNomType());
	}
}
