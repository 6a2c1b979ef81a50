package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Rupture sur une rubrique du fichier parcouru qui n'est pas un attribut de la zone répétée : la valeur
 * est lue dans l'enregistrement de chaque ligne.
 */
public class WDLiaisonRuptureFichier extends WDLiaisonRupture
{
	public WDLiaisonRuptureFichier(WDZoneRepeteeFichierEnMemoire zr,WDRuptureZR rupture,WDRuptureZR ruptureSuc,WDAttributZR attribut)
	{
		super(zr,rupture,ruptureSuc,attribut);
	}

	@Override
	protected WDObjet getValeur(int iLigne)
	{
		WDZoneRepeteeFichier zrf=(WDZoneRepeteeFichier)zr;
		int nEnreg=zrf.getPositionHFEnreg(iLigne);
		if(nEnreg<0||!zrf.getScrollerFichier().getTable().readRecord(nEnreg,2))
		{
			return null;
		}
		return attribut.getValeurLiaison();
	}
}
