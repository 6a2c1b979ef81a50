/*
 * Hosts one project window in an Android activity, looked up by the name in EXTRA_FENETRE. Each
 * lifecycle callback is forwarded to the window's activity listeners. The class keeps
 * ActivityHolder's current activity and list up to date. It attaches the window on creation and
 * detaches it on destruction. If no window is found the activity finishes at once, which is why
 * every later callback checks fenetre for null.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.theme.ThemeHelper;
import fr.pcsoft.wdjava.ui.transition.TransitionAnimations;

/**
 * Activité qui affiche une fenêtre du projet (nommée par l'extra EXTRA_FENETRE) et prévient les
 * écouteurs de la fenêtre de son cycle de vie.
 */
public class WDActivite extends Activity implements ActivityHost
{
	public static final String EXTRA_FENETRE = "fr.pcsoft.wdjava.FENETRE";

	private WDFenetre fenetre = null;

	public WDFenetre getFenetre()
	{
		return fenetre;
	}

	public Activity getActivity()
	{
		return this;
	}

	@Override
	protected void onCreate(Bundle etat)
	{
		super.onCreate(etat);
		// The context is set before the project and window lookup.
		WDAppManager.setContext(this);
		WDProjet projet = WDProjet.getInstance();
		String nom = getIntent().getStringExtra(EXTRA_FENETRE);
		fenetre = projet != null && nom != null ? projet.getFenetre(nom) : null;
		if (fenetre == null)
		{
			finish();
			return;
		}
		// Registered as current only once a window exists; onResume registers it again each time
		// it returns to the front.
		ActivityHolder.setCurrentActivity(this);
		ThemeHelper.applyTheme(this, fenetre);
		fenetre.attacher(this);
		TransitionAnimations.applyActivityTransition(this, TransitionAnimations.TRANSITION_NONE);
		for (ActivityListener e : fenetre.getEcouteursActivite())
		{
			e.onCreate(this, etat);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onStart(this);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityHolder.setCurrentActivity(this);
		if (fenetre != null)
		{
			// The window is activated before its listeners get onResume.
			fenetre.activer();
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onResume(this);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onPause(this);
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onStop(this);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removing the activity lets ActivityHolder fall back to the last remaining activity as
		// current.
		ActivityHolder.retirerActivite(this);
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onDestroy(this);
			}
			// Another activity may have attached the same window since, so it is detached only
			// while it is still attached to this one.
			if (fenetre.getActivite() == this)
			{
				fenetre.detacher();
			}
		}
	}

	@Override
	public void finish()
	{
		// Listeners get onFinish after the platform has been asked to finish. This also runs when
		// onCreate finishes for lack of a window; fenetre is then null and no listener is called.
		super.finish();
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onFinish(this);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onNewIntent(this, intent);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle etat)
	{
		super.onSaveInstanceState(etat);
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onSaveInstanceState(this, etat);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onConfigurationChanged(this, configuration);
			}
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		// The project hears of low memory even when this activity has no window.
		if (WDProjet.getInstance() != null)
		{
			WDProjet.getInstance().onLowMemory();
		}
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onLowMemory(this);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (fenetre != null)
		{
			for (ActivityListener e : fenetre.getEcouteursActivite())
			{
				e.onSelectOption(this, item);
			}
		}
		// Listeners cannot consume the item; the return value always comes from the platform.
		return super.onOptionsItemSelected(item);
	}
}
