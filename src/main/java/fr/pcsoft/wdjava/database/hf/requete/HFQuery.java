package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.jni.WDExceptionJNI;
import fr.pcsoft.wdjava.database.hf.session.HFSession;
import fr.pcsoft.wdjava.database.hf.session.SessionException;

/**
 * Requête SQL : une source de données parcourue comme un fichier une fois exécutée.
 */
public class HFQuery extends HFTable
{
	private final String requete;
	private boolean executee=false;

	public HFQuery(String name,String requete)
	{
		super(name,null);
		this.requete=requete;
	}

	@Override
	public boolean isRequete()
	{
		return true;
	}

	/**
	 * La requête n'a pas encore été exécutée.
	 */
	public boolean mustBeExecuted()
	{
		return !executee;
	}

	/**
	 * Exécute la requête (la sienne si le texte donné est vide) dans sa source de données.
	 */
	public boolean execute(String sRequete,int nMode,Object oParametres,boolean bPremier)
	{
		try
		{
			HFSession session=WDHF_Contexte.getInstance().getSession();
			executee=session.executeSql(session.getConnectionId(getName()),nMode,
				sRequete==null||sRequete.length()==0?requete:sRequete);
		}
		catch(SessionException|WDExceptionJNI e)
		{
			WDErreurManager.handleError(e);
			executee=false;
		}
		return executee;
	}
}
