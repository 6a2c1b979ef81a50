package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;

import fr.pcsoft.wdjava.ui.Component;
import fr.pcsoft.wdjava.ui.UIObject;

/**
 * Champ d'une fenêtre, affiché par sa vue principale.
 */
public abstract class Champ extends Component
{
	private String nom = "";
	protected View compPrincipal = null;

	protected Champ()
	{
	}

	protected Champ(String nom)
	{
		this.nom = nom;
	}

	@Override
	public String _getNom()
	{
		return nom;
	}

	@Override
	public boolean isChamp()
	{
		return true;
	}

	/** Vue principale du champ, null tant qu'il n'est pas affiché */
	public View getCompPrincipal()
	{
		return compPrincipal;
	}

	/** Construit la vue principale du champ à l'ouverture de sa fenêtre ; null : pas de vue */
	public View creerVue(Context c)
	{
		return compPrincipal;
	}

	/** La fenêtre du champ est fermée */
	public void detruireVue()
	{
		compPrincipal = null;
	}

	/** Premier champ englobant du type donné, null s'il n'y en a pas */
	public <T> T getChampParent(Class<T> classe)
	{
		for (UIObject o = getPere(); o != null; o = o.getPere())
		{
			T t = o.checkType(classe);
			if (t != null)
			{
				return t;
			}
		}
		return null;
	}

	@Override
	public void prendreFocus()
	{
		if (compPrincipal != null)
		{
			compPrincipal.requestFocus();
		}
	}
}
