package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Lien entre une rupture (haut et bas) d'une zone répétée et l'attribut dont la valeur la déclenche.
 */
public class WDLiaisonRupture
{
	protected final WDZoneRepetee zr;
	private final WDRuptureZR rupture;
	private final WDRuptureZR ruptureSuc;
	protected final WDAttributZR attribut;

	public WDLiaisonRupture(WDZoneRepetee zr,WDRuptureZR rupture,WDRuptureZR ruptureSuc,WDAttributZR attribut)
	{
		this.zr=zr;
		this.rupture=rupture;
		this.ruptureSuc=ruptureSuc;
		this.attribut=attribut;
	}

	public WDRuptureZR getRupture()
	{
		return rupture;
	}

	public WDRuptureZR getRuptureSuc()
	{
		return ruptureSuc;
	}

	/**
	 * Valeur de l'attribut de rupture pour la ligne donnée (à partir de 0).
	 */
	protected WDObjet getValeur(int iLigne)
	{
		return zr.getElementLigne(iLigne).getValeurAttribut(attribut.getRang());
	}

	/**
	 * La ligne donnée ouvre un groupe : c'est la première, ou sa valeur diffère de celle de la précédente.
	 */
	public boolean isRupture(int iLigne)
	{
		if(iLigne==0)
		{
			return true;
		}
		WDObjet v=getValeur(iLigne);
		WDObjet vPrec=getValeur(iLigne-1);
		return v==null?vPrec!=null:vPrec==null||!v.getString().equals(vPrec.getString());
	}
}
