package fr.pcsoft.wdjava.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

/**
 * Fonctions de dialogue avec l'utilisateur.
 */
public class WDAPIDialogue
{
	private static AlertDialog dialogueCourant = null;

	/** Affiche un message d'erreur et ses lignes de détail sur l'activité en cours */
	public static void erreur(String message, String[] details)
	{
		StringBuilder texte = new StringBuilder(message);
		if (details != null)
		{
			for (String d : details)
			{
				texte.append('\n').append(d);
			}
		}
		DebugLog.error(texte.toString());
		Activity activite = ActivityHolder.getCurrentActivity();
		if (activite == null || activite.isFinishing())
		{
			return;
		}
		final AlertDialog d = new AlertDialog.Builder(activite)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(texte.toString())
			.setPositiveButton(android.R.string.ok, null)
			.create();
		d.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				if (dialogueCourant == d)
				{
					dialogueCourant = null;
				}
			}
		});
		dialogueCourant = d;
		d.show();
	}

	/**
	 * Exécute r à la fermeture du dialogue affiché ; false s'il n'y en a pas (r n'est pas
	 * exécuté).
	 */
	public static boolean executerApresDialogue(final Runnable r)
	{
		final AlertDialog d = dialogueCourant;
		if (d == null || !d.isShowing())
		{
			return false;
		}
		d.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				dialogueCourant = null;
				r.run();
			}
		});
		return true;
	}
}
