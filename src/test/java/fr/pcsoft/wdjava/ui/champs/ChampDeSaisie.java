package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Champ de saisie des tests : une zone de texte dans la fenêtre, sa valeur interne, son empreinte.
 */
public class ChampDeSaisie extends Champ implements TextControl, FocusableField, PersistableField
{
	private String valeur = "";

	public ChampDeSaisie(String nom)
	{
		super(nom);
	}

	@Override
	public View creerVue(Context c)
	{
		compPrincipal = new EditText(c);
		return compPrincipal;
	}

	/** Texte affiché et curseur, comme après une frappe */
	public void saisir(String texte, int debut, int fin)
	{
		EditText e = (EditText) compPrincipal;
		e.setText(texte);
		e.setSelection(debut, fin);
	}

	public String getTexteAffiche()
	{
		return ((EditText) compPrincipal).getText().toString();
	}

	public int getDebutSelection()
	{
		return ((EditText) compPrincipal).getSelectionStart();
	}

	public int getFinSelection()
	{
		return ((EditText) compPrincipal).getSelectionEnd();
	}

	public void modifValeurInterne(String v)
	{
		valeur = v;
	}

	@Override
	public String getString()
	{
		return valeur;
	}

	public String getChecksum()
	{
		return "C" + _getNom();
	}

	public long getQUID()
	{
		return 7;
	}
}
