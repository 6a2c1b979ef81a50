/*
 * Callbacks through which a window's code follows the life of the activity showing it. WDActivite
 * calls each one on every listener of the window, mostly after its own platform call.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/** Ecouteur du cycle de vie de l'activit&eacute; d'une fen&ecirc;tre (WDFenetre.ajouterEcouteurActivite) */
public interface ActivityListener
{
	void onConfigurationChanged(Activity activite, Configuration newConfig);

	void onCreate(Activity activite, Bundle savedInstanceState);

	void onDestroy(Activity activite);

	/**
	 * Called from WDActivite.finish rather than by the platform, so it can arrive before onPause
	 * and onDestroy.
	 */
	void onFinish(Activity activite);

	void onLowMemory(Activity activite);

	void onNewIntent(Activity activite, Intent intent);

	void onPause(Activity activite);

	void onResume(Activity activite);

	void onSaveInstanceState(Activity activite, Bundle outState);

	/**
	 * Receives the chosen menu item; a listener has no way to report that it handled the item.
	 */
	void onSelectOption(Activity activite, MenuItem itemMenu);

	void onStart(Activity activite);

	void onStop(Activity activite);
}
