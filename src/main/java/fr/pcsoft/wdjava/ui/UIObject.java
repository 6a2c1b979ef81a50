package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Objet d'interface : fenêtre, champ ou colonne, avec son nom, son père et le nœud où sa valeur
 * est persistée.
 */
public abstract class UIObject extends WDObjet
{
	private UIObject pere = null;
	private String nomNoeudPersistance = "";
	private int typeSupportPersistance = 0;

	/** Nom de l'élément */
	public abstract String _getNom();

	public boolean isFenetre()
	{
		return false;
	}

	public boolean isChamp()
	{
		return false;
	}

	public boolean isColonne()
	{
		return false;
	}

	/** Elément qui contient celui-ci (null pour une fenêtre) */
	public UIObject getPere()
	{
		return pere;
	}

	public void setPere(UIObject pere)
	{
		this.pere = pere;
	}

	/** Fenêtre qui contient l'élément (la fenêtre elle-même pour une fenêtre) */
	public WDFenetre getFenetreMere()
	{
		UIObject o = this;
		while (o != null && !o.isFenetre())
		{
			o = o.getPere();
		}
		return (WDFenetre) o;
	}

	public String getNomNoeudPersistance()
	{
		return nomNoeudPersistance;
	}

	public int getTypeSupportPersistance()
	{
		return typeSupportPersistance;
	}

	/** Met en cache le nœud de persistance de l'élément pour le type de support donné */
	public void setNomNoeudPersistance(String nom, int typeSupport)
	{
		nomNoeudPersistance = nom;
		typeSupportPersistance = typeSupport;
	}
}
