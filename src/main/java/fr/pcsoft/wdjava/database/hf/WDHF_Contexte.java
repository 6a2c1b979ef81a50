package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.database.hf.jni.WDExceptionJNI;
import fr.pcsoft.wdjava.database.hf.session.HFDataSource;
import fr.pcsoft.wdjava.database.hf.session.HFOwner;
import fr.pcsoft.wdjava.database.hf.session.HFSession;
import fr.pcsoft.wdjava.database.hf.session.SessionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Contexte HF de l'application : la session par laquelle passent les fonctions HF.
 */
public class WDHF_Contexte {
	private static WDHF_Contexte instance;
	private HFSession session;
	/**
	 * Fichiers de données déclarés et alias, par nom en minuscules.
	 */
	private final Map<String,HFFile> files=new HashMap<String,HFFile>();
	private final Map<String,HFFile> aliases=new HashMap<String,HFFile>();

	public static synchronized WDHF_Contexte getInstance() {
		if (instance==null) {
			instance=new WDHF_Contexte();
			WDAppelContexte.registerService(LinkManager.class,new LinkManager());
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
	public void addFile(HFFile fichier) {
		files.put(fichier.getName().toLowerCase(),fichier);
	}
	public HFFile getFile(String nom) {
		return nom!=null?files.get(nom.toLowerCase()):null;
	}
	public HFFile getAlias(String nom) {
		return nom!=null?aliases.get(nom.toLowerCase()):null;
	}
	/**
	 * Fichier ou alias du nom donné.
	 */
	public HFTable findFile(String nom,boolean bErreur) {
		HFFile fichier=getFile(nom);
		return (HFTable) (fichier!=null?fichier:getAlias(nom));
	}
}
