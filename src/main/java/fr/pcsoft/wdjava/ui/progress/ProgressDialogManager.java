/*
 * Keeps at most one indeterminate progress dialog on the current activity. Every method is
 * synchronized on the single shared instance, and show always removes any previous dialog before
 * it builds a new one.
 */
package fr.pcsoft.wdjava.ui.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

/** Fenêtre d'attente (une à la fois) sur l'activité courante */
public final class ProgressDialogManager
{
	private static final ProgressDialogManager instance = new ProgressDialogManager();

	private ProgressDialog dialogue = null;

	private ProgressDialogManager()
	{
	}

	public static ProgressDialogManager getInstance()
	{
		return instance;
	}

	public synchronized void show(String titre, boolean annulable)
	{
		// Dismissing first keeps the one-dialog rule; if the activity is then missing or
		// finishing, show returns with no dialog left at all.
		hide();
		Activity activite = ActivityHolder.getCurrentActivity();
		if (activite == null || activite.isFinishing())
		{
			return;
		}
		dialogue = new ProgressDialog(activite);
		dialogue.setMessage(titre);
		dialogue.setIndeterminate(true);
		dialogue.setCancelable(annulable);
		dialogue.show();
	}

	public synchronized void hide()
	{
		if (dialogue != null)
		{
			dialogue.dismiss();
			dialogue = null;
		}
	}

	public synchronized boolean isShowing()
	{
		// A dialog the user cancelled is still referenced but is no longer showing, so both checks
		// are needed.
		return dialogue != null && dialogue.isShowing();
	}
}
