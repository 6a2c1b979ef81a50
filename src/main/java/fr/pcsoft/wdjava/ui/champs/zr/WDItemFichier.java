package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Ligne d'une zone répétée remplie par un enregistrement de fichier.
 */
public class WDItemFichier extends WDZoneRepeteeElement
{
	private final WDZoneRepeteeFichier zr;
	/**
	 * Numéro de l'enregistrement, -1 : aucun.
	 */
	private int nEnreg=-1;

	public WDItemFichier(WDZoneRepeteeFichier zr,WDObjet[] valeurs,Object valeurMemorisee)
	{
		super(valeurs,valeurMemorisee);
		this.zr=zr;
	}

	@Override
	public boolean isFichier()
	{
		return true;
	}

	public void setPosition(int nEnreg)
	{
		this.nEnreg=nEnreg;
	}

	public int getRecordIndex()
	{
		return nEnreg;
	}

	@Override
	public void setRecordIndex(int nEnreg,boolean bRelire)
	{
		if(bRelire)
		{
			loadRecord(nEnreg,false);
		}
		this.nEnreg=nEnreg;
	}

	/**
	 * Lit l'enregistrement donné et en prend les valeurs des attributs.
	 */
	public void loadRecord(int nEnreg,boolean bVerrou)
	{
		this.nEnreg=nEnreg;
		zr.getScrollerFichier().getTable().setRecordState(nEnreg,2);
		valeurs=zr.getValeurCelluleLiaisonFichier();
	}
}
