package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import fr.pcsoft.wdjava.ui.datemask.DateTimeMask;
import fr.pcsoft.wdjava.ui.datemask.InputHandler;
import fr.pcsoft.wdjava.ui.datemask.InputMask;

/**
 * Champ de saisie : une zone de texte dans la fenêtre, sa valeur interne, son empreinte. Ce que
 * l'utilisateur tape passe par le masque du champ : un masque de saisie (InputMask) filtre le texte
 * inséré ; un masque de date ou d'heure (DateTimeMask, construit sur le champ) donne le nouveau texte
 * du champ et écrit sa valeur interne.
 */
public class WDChampSaisie extends Champ implements TextControl, FocusableField, PersistableField
{
	private String valeur = "";
	private InputHandler masque = null;
	// texte (masque de date) et sélection que le masque donne au champ après la frappe
	private String texteMasque = null;
	private int debutMasque = -1;
	private int finMasque = -1;
	private boolean miseAJour = false;
	// pendant la frappe, la sélection qu'elle remplace (le clavier a déjà replié celle de la vue)
	private int debutFrappe = -1;
	private int finFrappe = -1;

	public WDChampSaisie(String nom)
	{
		super(nom);
	}

	/** Masque de la saisie : un InputMask, ou un DateTimeMask construit sur ce champ */
	public void setMasque(InputHandler masque)
	{
		this.masque = masque;
	}

	@Override
	public View creerVue(Context c)
	{
		EditText e = new EditText(c);
		e.setFilters(new InputFilter[] { this::filtrer });
		e.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int debut, int nb, int apres)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int debut, int avant, int nb)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				appliquerMasque(s);
			}
		});
		compPrincipal = e;
		return compPrincipal;
	}

	/** Frappe ou collage : source[debut, fin[ remplace dest[dDebut, dFin[ ; null garde la source */
	private CharSequence filtrer(CharSequence source, int debut, int fin, Spanned dest, int dDebut, int dFin)
	{
		if (masque == null || miseAJour)
		{
			return null;
		}
		String saisie = source.subSequence(debut, fin).toString();
		debutFrappe = dDebut;
		finFrappe = dFin;
		if (masque instanceof DateTimeMask)
		{
			// le masque donne le texte du champ et sa sélection : le champ les prend après la frappe ;
			// un texte de plusieurs caractères y passe caractère après caractère, comme tapé
			for (int i = 0; i < saisie.length() || i == 0; i++)
			{
				texteMasque = masque.applyInput(this, saisie.isEmpty() ? saisie : saisie.substring(i, i + 1), debutFrappe, finFrappe, masque);
				debutFrappe = masque.getSelectionStart();
				finFrappe = masque.getSelectionEnd();
			}
			debutFrappe = -1;
			debutMasque = masque.getSelectionStart();
			finMasque = masque.getSelectionEnd();
			return null;
		}
		// un texte collé passe par le filtre de fin de saisie, qui le remet en forme en entier
		String texte = masque.filterInput(this, saisie, dDebut, dFin - dDebut, saisie.length() > 1, false, masque);
		debutFrappe = -1;
		debutMasque = masque.getStart();
		finMasque = masque.getEnd();
		if (saisie.length() > 0 && texte.equals(InputMask.REJECT_VALUE))
		{
			// touche refusée : le texte ne change pas
			debutMasque = -1;
			return dest.subSequence(dDebut, dFin);
		}
		if (!(source instanceof Spanned))
		{
			return texte;
		}
		// le texte rendu garde les marques de la source (le mot que le clavier compose), bornées à sa longueur
		SpannableString marque = new SpannableString(texte);
		Spanned src = (Spanned) source;
		for (Object m : src.getSpans(debut, fin, Object.class))
		{
			int d = Math.max(0, Math.min(src.getSpanStart(m) - debut, texte.length()));
			marque.setSpan(m, d, Math.max(d, Math.min(src.getSpanEnd(m) - debut, texte.length())), src.getSpanFlags(m));
		}
		return marque;
	}

	/** Après la frappe : le texte du masque de date, la sélection du masque */
	private void appliquerMasque(Editable s)
	{
		if (miseAJour)
		{
			return;
		}
		if (texteMasque != null)
		{
			miseAJour = true;
			s.replace(0, s.length(), texteMasque);
			miseAJour = false;
			texteMasque = null;
		}
		else
		{
			// sans masque de date, la valeur du champ est son texte
			valeur = s.toString();
		}
		if (debutMasque >= 0)
		{
			Selection.setSelection(s, Math.min(debutMasque, s.length()), Math.min(finMasque, s.length()));
			debutMasque = -1;
		}
	}

	public String getTexteAffiche()
	{
		return ((EditText) compPrincipal).getText().toString();
	}

	public int getDebutSelection()
	{
		return debutFrappe >= 0 ? debutFrappe : ((EditText) compPrincipal).getSelectionStart();
	}

	public int getFinSelection()
	{
		return debutFrappe >= 0 ? finFrappe : ((EditText) compPrincipal).getSelectionEnd();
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

	/** Empreinte de la description du champ (aucune décrite) */
	public String getChecksum()
	{
		return "";
	}

	/** Identifiant unique du champ (aucun décrit) */
	public long getQUID()
	{
		return 0;
	}
}
