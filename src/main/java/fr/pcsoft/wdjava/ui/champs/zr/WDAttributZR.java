package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.link.Link;

/**
 * Attribut d'une zone répétée : sa valeur est celle de la ligne en cours ; il peut être lié à une
 * rubrique de fichier.
 */
public class WDAttributZR extends WDObjet
{
	private final WDZoneRepetee zr;
	private final int rang;
	private final String nomChamp;
	private final WDObjet valeurDefaut;
	private Link liaisonFichier=null;

	public WDAttributZR(WDZoneRepetee zr,int rang,String nomChamp,WDObjet valeurDefaut)
	{
		this.zr=zr;
		this.rang=rang;
		this.nomChamp=nomChamp;
		this.valeurDefaut=valeurDefaut!=null?valeurDefaut:new WDChaine();
	}

	public int getRang()
	{
		return rang;
	}

	/**
	 * L'attribut est affiché dans la ligne s'il est lié à un champ ; sinon il est caché (celui d'une rupture
	 * sur une rubrique, par exemple).
	 */
	public boolean isAffiche()
	{
		return nomChamp!=null;
	}

	public Link getLiaisonFichier()
	{
		return liaisonFichier;
	}

	public void setLiaisonFichier(Link lnk)
	{
		liaisonFichier=lnk;
	}

	/**
	 * Valeur de l'attribut pour l'enregistrement lu dans le fichier : celle de sa rubrique liée, sinon sa
	 * valeur par défaut.
	 */
	WDObjet getValeurLiaison()
	{
		return liaisonFichier!=null&&liaisonFichier.isEnabled()?liaisonFichier.getValue():valeurDefaut;
	}

	/**
	 * Valeur de l'attribut dans la ligne en cours.
	 */
	@Override
	public WDObjet getValeur()
	{
		WDZoneRepeteeElement item=zr.getItemCourant();
		WDObjet v=item!=null?item.getValeurAttribut(rang):null;
		return v!=null?v:valeurDefaut;
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDZoneRepeteeElement item=zr.getItemCourant();
		if(item!=null)
		{
			item.setValeurAttribut(rang,valeur.getClone());
		}
	}
}
