package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.FocusableField;

import java.util.ArrayList;
import java.util.List;

/**
 * Fenêtre : ouverte dans sa propre activité (WDActivite), elle construit ses vues en code dans
 * son conteneur. Les fenêtres générées (GWDF...) en héritent ; elles sont créées avant toute
 * activité et ne construisent leurs vues qu'à l'ouverture.
 */
public class WDFenetre extends Champ implements WindowElement, FenetreProperties
{
	private Activity activite = null;
	private LinearLayout compConteneur = null;
	private final List<ActivityListener> ecouteurs = new ArrayList<ActivityListener>();
	private final List<Champ> champs = new ArrayList<Champ>();
	private String nomGabarit = "";
	private String checksum = "";
	private boolean maximisee = true;
	private boolean avecActionBar = false;

	public WDFenetre()
	{
	}

	public WDFenetre(String nom)
	{
		super(nom);
	}

	@Override
	public boolean isFenetre()
	{
		return true;
	}

	@Override
	public boolean isChamp()
	{
		return false;
	}

	public String getNomFenetre()
	{
		return _getNom();
	}

	public String getNomGabarit()
	{
		return nomGabarit;
	}

	public boolean isMaximisee()
	{
		return maximisee;
	}

	protected void setMaximisee(boolean b)
	{
		maximisee = b;
	}

	public boolean isAvecActionBar()
	{
		return avecActionBar;
	}

	/** Empreinte de la description de la fenêtre : les réglages persistés d'une autre ne valent pas */
	public String getChecksum()
	{
		return checksum;
	}

	// ---- champs

	/** Ajoute un champ à la fenêtre, dans l'ordre de navigation */
	public void ajouterChamp(Champ champ)
	{
		champ.setPere(this);
		champs.add(champ);
	}

	public FocusableField getChampNavigableSuivant()
	{
		return getChampNavigable(1);
	}

	public FocusableField getChampNavigablePrecedent()
	{
		return getChampNavigable(-1);
	}

	private FocusableField getChampNavigable(int sens)
	{
		int courant = -1;
		for (int i = 0; i < champs.size(); i++)
		{
			View v = champs.get(i).getCompPrincipal();
			if (v != null && v.hasFocus())
			{
				courant = i;
			}
		}
		if (courant < 0 && sens < 0)
		{
			courant = champs.size();
		}
		for (int i = courant + sens; i >= 0 && i < champs.size(); i += sens)
		{
			// le premier champ dans ce sens dont la vue peut prendre le focus (active et affichée)
			View v = champs.get(i).getCompPrincipal();
			if (champs.get(i) instanceof FocusableField && v != null && v.isEnabled() && v.isShown())
			{
				return (FocusableField) champs.get(i);
			}
		}
		return null;
	}

	// ---- activité

	public Activity getActivite()
	{
		return activite;
	}

	/** Vue qui contient les champs de la fenêtre, null si elle n'est pas ouverte */
	public View getCompConteneur()
	{
		return compConteneur;
	}

	public void ajouterEcouteurActivite(ActivityListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	public void supprimerEcouteurActivite(ActivityListener ecouteur)
	{
		ecouteurs.remove(ecouteur);
	}

	/** Copie des écouteurs : un écouteur peut se retirer pendant qu'on le prévient */
	public List<ActivityListener> getEcouteursActivite()
	{
		return new ArrayList<ActivityListener>(ecouteurs);
	}

	public boolean isOuverte()
	{
		return activite != null && !activite.isFinishing();
	}

	/** Erreur si la fenêtre n'est pas ouverte */
	public void verifierOuverte()
	{
		if (!isOuverte())
		{
			WDErreurManager.throwError(getNomFenetre());
		}
	}

	/** Ouvre la fenêtre dans une nouvelle activité */
	public void ouvrir()
	{
		Activity appelante = ActivityHolder.getCurrentActivity();
		Context c = appelante != null ? appelante : WDAppManager.getContext();
		Intent intent = new Intent(c, WDActivite.class).putExtra(WDActivite.EXTRA_FENETRE, getNomFenetre());
		if (appelante == null)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(intent);
	}

	/** Appelé par l'activité de la fenêtre à sa création : construit les vues de la fenêtre */
	public void attacher(Activity a)
	{
		activite = a;
		compConteneur = new LinearLayout(a);
		compConteneur.setOrientation(LinearLayout.VERTICAL);
		a.setTitle(getNomFenetre());
		for (Champ champ : champs)
		{
			View v = champ.creerVue(a);
			if (v != null)
			{
				compConteneur.addView(v);
			}
		}
		a.setContentView(compConteneur);
	}

	/** Appelé quand l'activité de la fenêtre passe au premier plan */
	public void activer()
	{
		WDAppelContexte.getContexte().setCurrentWindow(this);
	}

	/** Appelé par l'activité de la fenêtre à sa destruction */
	public void detacher()
	{
		activite = null;
		compConteneur = null;
		for (Champ champ : champs)
		{
			champ.detruireVue();
		}
		if (WDAppelContexte.getContexte().getCurrentWindow() == this)
		{
			WDAppelContexte.getContexte().setCurrentWindow(null);
		}
	}
}
