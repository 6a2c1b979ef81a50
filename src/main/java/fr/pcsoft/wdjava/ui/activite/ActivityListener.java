package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Ecouteur des événements de l'activité d'une fenêtre (WDFenetre.ajouterEcouteurActivite).
 * onFinish est appelé juste après Activity.finish().
 */
public interface ActivityListener {
	void onConfigurationChanged(Activity activite, Configuration configuration);

	void onCreate(Activity activite, Bundle etat);

	void onDestroy(Activity activite);

	void onFinish(Activity activite);

	void onLowMemory(Activity activite);

	void onNewIntent(Activity activite, Intent intent);

	void onPause(Activity activite);

	void onResume(Activity activite);

	void onSaveInstanceState(Activity activite, Bundle etat);

	void onSelectOption(Activity activite, MenuItem item);

	void onStart(Activity activite);

	void onStop(Activity activite);
}
