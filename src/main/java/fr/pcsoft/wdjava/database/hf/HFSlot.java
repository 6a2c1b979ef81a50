package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.database.hf.jni.WDExceptionJNI;
import fr.pcsoft.wdjava.database.hf.session.HFSession;

/**
 * Accès du runtime à la session HF en cours.
 */
public class HFSlot {
	/**
	 * Erreur d'appel du moteur HF survenue dans une session : elle est signalée comme les autres
	 * erreurs du runtime.
	 */
	public static void handleJniError(WDExceptionJNI e,HFSession session) {
		WDErreurManager.handleError(e);
	}
	/**
	 * Revient à une position sauvée d'un fichier de données.
	 */
	public static void restorePosition(int nPosition,int nOption) {
		HFTable.restorePosition(nPosition,nOption);
	}
}
