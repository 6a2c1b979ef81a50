package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Activity;
import android.app.AlertDialog;

import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

/** Fenêtre d'erreur sur l'activité courante */
public final class ErrorDialogManager
{
	private static final ErrorDialogManager instance = new ErrorDialogManager();

	private ErrorDialogManager()
	{
	}

	public static ErrorDialogManager getInstance()
	{
		return instance;
	}

	/**
	 * Affiche le message d'erreur code.
	 *
	 * @return false si aucune activité ne peut l'afficher
	 */
	public boolean showErrorDialog(int code, String message)
	{
		Activity activite = ActivityHolder.getCurrentActivity();
		if (activite == null || activite.isFinishing())
		{
			return false;
		}
		new AlertDialog.Builder(activite).setMessage(message).setCancelable(true).show();
		return true;
	}
}
