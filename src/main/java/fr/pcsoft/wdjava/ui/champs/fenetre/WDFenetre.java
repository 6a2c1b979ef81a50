package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.activite.ActivityListener;

import java.util.ArrayList;
import java.util.List;

/** Fen&ecirc;tre (minimal : son activit&eacute; et les &eacute;couteurs de son cycle de vie) */
public class WDFenetre
{
	private Activity activite = null;
	private final List<ActivityListener> ecouteurs = new ArrayList<ActivityListener>();

	public Activity getActivite()
	{
		return activite;
	}

	public void setActivite(Activity activite)
	{
		this.activite = activite;
	}

	public void ajouterEcouteurActivite(ActivityListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	public void supprimerEcouteurActivite(ActivityListener ecouteur)
	{
		ecouteurs.remove(ecouteur);
	}
}
