package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.session.HFBinding;
import fr.pcsoft.wdjava.database.hf.session.HFSession;

/**
 * Fonctions HF (connexions et fichiers de données) : elles passent à la session HF de
 * l'application (WDHF_Contexte), qui a ouvert l'analyse du projet.
 */
public class WDAPIHF
{
	/** Session dont l'analyse du projet est ouverte, et cette analyse */
	private static HFSession sessionAnalyse = null;
	private static String analyseOuverte = null;
	/** Erreur survenue hors de la session (session impossible à ouvrir) */
	private static String erreurHorsSession = "";

	private static HFSession getSession() throws Exception
	{
		HFSession session = WDHF_Contexte.getInstance().getSession();
		WDProjet projet = WDProjet.getInstance();
		String analyse = projet != null ? projet.getNomAnalyseProjet() : null;
		if (session != sessionAnalyse || (analyse != null && !analyse.equals(analyseOuverte)))
		{
			if (analyse != null && session.openAnalysisSimple(analyse, null))
			{
				declarerFichiers(session);
			}
			sessionAnalyse = session;
			analyseOuverte = analyse;
		}
		return session;
	}

	/** Déclare chaque fichier de données de l'analyse ouverte (décrit par le moteur), pour les liaisons */
	private static void declarerFichiers(HFSession session) throws Exception
	{
		for (String nom : session.getSqlColumnList(-1, null, "", 0).split("\n"))
		{
			if (nom.length() == 0)
			{
				continue;
			}
			HFTable table = new HFTable(nom, null);
			for (HFBinding rubrique : session.getStructure(session.getConnectionId(nom)))
			{
				table.addColumn(new ColumnDefinition(rubrique.getName(), rubrique.getType(), 0,
					(int) session.getRubriqueLong(rubrique.getId(), 1, 0)));
			}
			table.open();
			WDHF_Contexte.getInstance().addFile(table);
		}
	}

	private static WDObjet echec(Exception e)
	{
		erreurHorsSession = e.getMessage() != null ? e.getMessage() : e.toString();
		DebugLog.logException("HF", e);
		return new WDBooleen(false);
	}

	/** Décrit une connexion (sans l'ouvrir) */
	public static WDObjet hDecritConnexion(WDObjet nom, String utilisateur, String motDePasse, String source, String baseDeDonnees,
		String fournisseur, int acces)
	{
		try
		{
			erreurHorsSession = "";
			return new WDBooleen(getSession().describeConnection(nom.getString(), utilisateur, motDePasse, source, baseDeDonnees, fournisseur,
				acces, "", 0));
		}
		catch (Exception e)
		{
			return echec(e);
		}
	}

	/** Passe un fichier de données, ou tous ("*"), sur une connexion décrite */
	public static WDObjet hChangeConnexion(WDObjet fichiers, WDObjet connexion)
	{
		try
		{
			erreurHorsSession = "";
			HFSession session = getSession();
			long idConnexion = session.getConnectionIdHF(connexion.getString());
			String nomFichier = fichiers.getString();
			return new WDBooleen(nomFichier.equals("*") ? session.changeConnectionAll(idConnexion)
				: session.changeConnection(session.getConnectionId(nomFichier), idConnexion));
		}
		catch (Exception e)
		{
			return echec(e);
		}
	}

	/** Crée un fichier de données, ou tous ("*"), s'il n'existe pas */
	public static WDObjet hCreationSiInexistant(WDObjet fichiers)
	{
		try
		{
			erreurHorsSession = "";
			HFSession session = getSession();
			String nomFichier = fichiers.getString();
			long handle = nomFichier.equals("*") ? 0 : session.getConnectionId(nomFichier);
			return new WDBooleen(session.createIfAbsent(handle, nomFichier, "", "", 0));
		}
		catch (Exception e)
		{
			return echec(e);
		}
	}

	/** Information sur la dernière erreur HF (par ex. 1070 : son message) */
	public static WDObjet hErreurInfo(int info)
	{
		if (erreurHorsSession.length() > 0)
		{
			return new WDChaine(erreurHorsSession);
		}
		try
		{
			return new WDChaine(getSession().getErrorInfo(info));
		}
		catch (Exception e)
		{
			return new WDChaine(e.getMessage());
		}
	}
}
