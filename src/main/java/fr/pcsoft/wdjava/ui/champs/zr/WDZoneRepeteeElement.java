package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Ligne d'une zone répétée : la valeur de chaque attribut et sa valeur mémorisée.
 */
public class WDZoneRepeteeElement extends WDObjet
{
	protected WDObjet[] valeurs;
	private WDObjet valeurMemorisee;

	public WDZoneRepeteeElement(WDObjet[] valeurs,Object valeurMemorisee)
	{
		this.valeurs=valeurs;
		this.valeurMemorisee=valeurMemorisee instanceof WDObjet?(WDObjet)valeurMemorisee:new WDChaine();
	}

	/**
	 * @return <code>true</code> si la ligne vient d'un enregistrement de fichier
	 */
	public boolean isFichier()
	{
		return false;
	}

	public void setRecordIndex(int nEnreg,boolean bRelire)
	{
	}

	@Override
	public WDObjet getValeurMemorisee()
	{
		return valeurMemorisee;
	}

	public void setValeurMemorisee(String valeur)
	{
		valeurMemorisee=new WDChaine(valeur);
	}

	/**
	 * Valeur de l'attribut de rang donné.
	 */
	public WDObjet getValeurAttribut(int iRang)
	{
		return iRang<valeurs.length?valeurs[iRang]:null;
	}

	public void setValeurAttribut(int iRang,WDObjet valeur)
	{
		if(iRang<valeurs.length)
		{
			valeurs[iRang]=valeur;
		}
	}

	/**
	 * Texte de la ligne : les valeurs de ses attributs.
	 */
	@Override
	public String getString()
	{
		StringBuilder sb=new StringBuilder();
		for(WDObjet v:valeurs)
		{
			sb.append(sb.length()>0?"\t":"").append(v!=null?v.getString():"");
		}
		return sb.toString();
	}
}
