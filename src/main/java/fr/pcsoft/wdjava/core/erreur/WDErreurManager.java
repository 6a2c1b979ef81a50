/*
 * Every raise or display call first records the message and detail in two shared static fields,
 * with null turned into "", and logs them through DebugLog. Then it either throws a WDException or
 * shows an error dialog. The array overloads join their messages into one text before taking the
 * same path. Because the recorded pair is overwritten on each call, it always holds the most
 * recent error.
 */
package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.dialogue.ErrorDialogManager;

/**
 * Erreurs du runtime.
 * Les variantes "lever" (throwError, signalError, raiseError, reportError...) lancent une WDException :
 * elles ne rendent jamais la main. Les variantes "afficher" (afficherErreur, showError, handleError)
 * montrent l'erreur sur l'activité courante et rendent la main.
 */
public final class WDErreurManager
{
	private static String dernierMessage = "";
	private static String dernierDetail = "";

	private WDErreurManager()
	{
	}

	/**
	 * Skips null and empty entries and puts a newline only between kept entries, so {"a", null,
	 * "", "b"} gives "a\nb". A null or all-empty array gives "".
	 */
	private static String joindre(String[] messages)
	{
		StringBuilder sb = new StringBuilder();
		if (messages != null)
		{
			for (String m : messages)
			{
				if (m == null || m.length() == 0)
				{
					continue;
				}
				if (sb.length() > 0)
				{
					sb.append('\n');
				}
				sb.append(m);
			}
		}
		return sb.toString();
	}

	/**
	 * The logged text has the detail on a second line only when the detail is non-empty; otherwise
	 * only the message is logged.
	 */
	private static void memoriser(String message, String detail)
	{
		dernierMessage = message == null ? "" : message;
		dernierDetail = detail == null ? "" : detail;
		DebugLog.error(dernierDetail.length() > 0 ? dernierMessage + "\n" + dernierDetail : dernierMessage);
	}

	// ---- lever : ne rendent pas la main ----

	public static void raiseErrorWithDetail(String message, String detail)
	{
		memoriser(message, detail);
		// The exception gets the normalized message but the raw detail, so a null detail stays
		// null in getMessageDetail.
		throw new WDException(dernierMessage, detail);
	}

	public static void throwError(String message)
	{
		raiseErrorWithDetail(message, null);
	}

	public static void signalError(String message)
	{
		raiseErrorWithDetail(message, null);
	}

	public static void signalErrors(String[] messages)
	{
		raiseErrorWithDetail(joindre(messages), null);
	}

	public static void raiseError(String message)
	{
		raiseErrorWithDetail(message, null);
	}

	public static void raiseError(String[] messages)
	{
		raiseErrorWithDetail(joindre(messages), null);
	}

	public static void reportError(String message)
	{
		raiseErrorWithDetail(message, null);
	}

	public static void reportError(String[] messages)
	{
		raiseErrorWithDetail(joindre(messages), null);
	}

	public static void reportErrors(String[] messages)
	{
		raiseErrorWithDetail(joindre(messages), null);
	}

	// ---- afficher : rendent la main ----

	public static void afficherErreurDetail(String message, String detail)
	{
		memoriser(message, detail);
		// The dialog text is built the same way as the logged text in memoriser: the message, plus
		// the detail on a new line when there is one.
		ErrorDialogManager.getInstance().showErrorDialog(0, dernierDetail.length() > 0 ? dernierMessage + "\n" + dernierDetail : dernierMessage);
	}

	public static void afficherErreur(String message)
	{
		afficherErreurDetail(message, null);
	}

	public static void showError(String[] messages)
	{
		afficherErreurDetail(joindre(messages), null);
	}

	/** Erreur d'une couche de données : affichée, le traitement continue */
	public static void handleError(Throwable e)
	{
		// A null getMessage() becomes "" through memoriser. A detail is taken only from a
		// WDException; any other throwable shows its message alone.
		afficherErreurDetail(e.getMessage(), e instanceof WDException ? ((WDException) e).getMessageDetail() : null);
	}
}
