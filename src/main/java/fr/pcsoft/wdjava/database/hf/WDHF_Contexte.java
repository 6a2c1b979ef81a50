package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.database.hf.jni.WDExceptionJNI;
import fr.pcsoft.wdjava.database.hf.session.HFDataSource;
import fr.pcsoft.wdjava.database.hf.session.HFOwner;
import fr.pcsoft.wdjava.database.hf.session.HFSession;
import fr.pcsoft.wdjava.database.hf.session.SessionException;

/**
 * Contexte HF de l'application : la session par laquelle passent les fonctions HF.
 */
public class WDHF_Contexte {
	private static WDHF_Contexte instance;
	private HFSession session;

	public static synchronized WDHF_Contexte getInstance() {
		if (instance==null) {
			instance=new WDHF_Contexte();
		}
		return instance;
	}
	/**
	 * Session HF de l'application, ouverte au premier appel.
	 */
	public synchronized HFSession getSession() throws SessionException,WDExceptionJNI {
		if (session==null) {
			session=new HFDataSource(new HFOwner());
		}
		return session;
	}
}
