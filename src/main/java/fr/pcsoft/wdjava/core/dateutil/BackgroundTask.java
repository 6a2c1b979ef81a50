package fr.pcsoft.wdjava.core.dateutil;

import android.os.Handler;
import android.os.Message;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.error.CodedException;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.thread.ThreadUtil;
import fr.pcsoft.wdjava.ui.progress.ProgressDialogManager;
import fr.pcsoft.wdjava.ui.progress.ProgressState;

/**
 * Exécute une tache puis attend qu'elle signale sa fin, en affichant si possible une fenêtre d'attente.
 * 
 * @param <T>
 *            type du résultat de la tache.
 * @see DialogWaiter
 */
public abstract class BackgroundTask<T> {

	/** Lève une exception si la tache n'est pas terminée à l'issue de l'attente. */
	public final static int					FLAG_THROW_ON_ERROR	= 0x002;
	/** Affiche une fenêtre d'attente pendant la tache lorsque c'est possible. */
	public final static int					FLAG_SHOW_DIALOG	= 0x001;
	private final static String				errorMessage		= decryptChars(prepareChars(""));
	/**
	 * Permet d'identifier si l'on est dans un mode permettant d'afficher un item visuel que l'utilisateur puisse manipuler.
	 */
	private final boolean					useHandler			= ThreadUtil.isUiThread();
	/** Handler auquel notifier la fin de la tache, défini lorsque useHandler est faux. */
	private Handler							handler		 		= null;
	/** Identifiant du message signalant la fin de la tache */
	private int								taskId				= -1;
	/** true si la tache est terminée */
	private boolean							finished			= false;
	/** Résultat de la tache */
	private T								result				= null;
	/** Exception en cas d'erreur durant l'exécution de la tache - null sinon */
	private Exception						error				= null;

	/**
	 * Traitement à effectuer dans le cadre de la tache.
	 * <p>
	 * Il peut définir le résultat via {@link #setResult(Object)} ou une erreur via {@link #setError(Exception)}, et signale sa fin par {@link #finish()}.
	 * 
	 * @see #setResult(Object)
	 * @see #setError(Exception)
	 */
	protected abstract void runTask();

	private static String decryptChars(final char chars[]) {
		int SI = 0b110101;
		int RIX = 65;
		int SO = 62;
		int IL = 0x00000050;
		int QUATRE_VINGT = 0x00000000000000000000000000000000042;

		int length = chars.length;
		for(int i = 0; length > i; i++) {
			int tmp_key;
			switch(i % 5) {
				case 0:
					tmp_key = SI;
					break;
				case 1:
					tmp_key = RIX;
					break;
				case 2:
					tmp_key = SO;
					break;
				case 3:
					tmp_key = IL;
					break;
				default:
					tmp_key = QUATRE_VINGT;
			}
			chars[i] ^= tmp_key;
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(final String string) {
		char[] tmp = string.toCharArray();
		if(tmp.length == 1) {
			tmp[0] ^= 66;
		}
		return tmp;
	}

	/**
	 * Execute the task and wait for its end.
	 * 
	 * @param flags
	 *            combination of {@link #FLAG_SHOW_DIALOG} and {@link #FLAG_THROW_ON_ERROR}
	 * @param title
	 *            title of the waiting dialog, empty for the next title of the project
	 * @param nTimeOut
	 *            waiting delay, negative values are set to 0
	 * 
	 * @throws Exception
	 *             if error
	 */
	public final void execute(final int flags, String title, int nTimeOut) throws Exception {
		try {
			boolean showDialog = false;

			if(nTimeOut < 0) {
				nTimeOut = 0;
			}

			if(!this.useHandler) {
				handler = DialogWaiter.getHandler();
			}
			// - Get the id of the message signalling the end of the task
			taskId = DialogWaiter.nextMessageId();
			runTask();

			if(!finished) {
				// - Display a waiting dialog only if requested and possible
				if((flags & FLAG_SHOW_DIALOG) == FLAG_SHOW_DIALOG && this.useHandler && !ProgressState.isDisabled() && !WDAppManager.isInBackground()) {
					showDialog = true;
				}
				if(showDialog) {
					// - Display the waiting dialog
					if(title.equals("")) {
						title = WDProjet.getInstance().getTitreSuivant();
						if(title == null) {
							title = "";
						}
					}
					ProgressDialogManager.getInstance().show(title, false);
				}
				DialogWaiter.waitForMessage(nTimeOut, taskId, 3, null);
				if(showDialog) {
					// - Hide the waiting dialog
					ProgressDialogManager.getInstance().hide();
				}
			}
		} catch(Exception e1) {
			setError(e1);
		}
		if(error != null) {
			throw error;
		} else if(!finished && (flags & FLAG_THROW_ON_ERROR) == FLAG_THROW_ON_ERROR) {
			throw new CodedException(MessageResources.getPlainMessage(errorMessage));
		}
	}

	/**
	 * Stocke l'erreur rencontrée dans cette classe. Cette erreur sera levée à la fin de {@link #execute(int, String, int)}.
	 * 
	 * @param error
	 *            l'exception rencontrée durant l'exécution de la tache.
	 */
	protected void setError(Exception error) {
		this.error = error;
	}

	/**
	 * Définit le résultat du traitement.
	 * 
	 * @param p_resultat
	 *            résultat de la tache si elle est exécutée.
	 * 
	 * @see #getResult()
	 */
	public final void setResult(T p_resultat) {
		result = p_resultat;
	}

	/**
	 * Indique si la tache est terminée. Si l'on est encore en cours d'exécution retourne false.
	 * 
	 * @return true si terminée, false sinon
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Finish the task and notify the waiting handler.
	 */
	public void finish() {
		if(!isFinished()) {
			finished = true;
			Message.obtain((handler != null)?handler:DialogWaiter.getHandler(), taskId).sendToTarget();
		}
	}

	/**
	 * Résultat de la tache.
	 * 
	 * @return la valeur du résultat ou null si aucun résultat n'a été défini.
	 * 
	 * @see #setResult(Object)
	 */
	public final T getResult() {
		return result;
	}
}
