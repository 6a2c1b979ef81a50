package fr.pcsoft.wdjava.core.application;

import android.os.Build;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Projet en cours : la classe générée du projet (GWDP...) en hérite. Elle s'enregistre à sa
 * création, déclare ses fenêtres et ses ressources, puis le lanceur l'initialise
 * (initialiserProjet) et ouvre sa première fenêtre (lancerProjet).
 */
public abstract class WDProjet
{
	private static WDProjet instance = null;

	private String nomApplication = null;
	private String nomAnalyse = null;
	private boolean modeGestionFichier = false;
	private boolean creationAutomatiqueFichierDonnees = false;
	private String[] nomsCollectionProcedure = new String[0];
	private int langueCourante = 1;
	private final Map<String, WDFenetre> fenetres = new HashMap<String, WDFenetre>();
	private final List<String> fenetresInternes = new ArrayList<String>();
	private final List<ProjectListener> ecouteurs = new ArrayList<ProjectListener>();

	protected WDProjet()
	{
		instance = this;
	}

	public static WDProjet getInstance()
	{
		return instance;
	}

	// ---- ce que la classe générée du projet donne

	public abstract String getPackageRacine();

	public String getVersionApplication()
	{
		return "";
	}

	public String getNomAPK()
	{
		return getClass().getSimpleName();
	}

	/** Id de la ressource chaîne du nom de l'application, 0 s'il n'y en a pas */
	public int getIdNomApplication()
	{
		return 0;
	}

	public boolean isModeAnsi()
	{
		return false;
	}

	/** Vrai si l'affectation d'un tableau copie ses éléments */
	public boolean isAffectationTableauParCopie()
	{
		return true;
	}

	public int getIdIconeApplication()
	{
		return 0;
	}

	/** Caractéristique de l'appareil de conception, 0 si elle n'est pas donnée */
	public int getInfoPlateforme(EWDInfoPlateforme info)
	{
		return 0;
	}

	/** Déclare les fichiers (images) du projet : appelé par initialiserProjet */
	protected void declarerRessources()
	{
	}

	public void setLangueProjet(int[] langues, int[] sousLangues, int langueDefaut)
	{
		langueCourante = langueDefaut;
	}

	public void setNomAnalyseProjet(String nom)
	{
		nomAnalyse = nom;
	}

	public String getNomAnalyseProjet()
	{
		return nomAnalyse;
	}

	public void setModeGestionFichier(boolean b)
	{
		modeGestionFichier = b;
	}

	public boolean isModeGestionFichier()
	{
		return modeGestionFichier;
	}

	public void setCreationAutomatiqueFichierDonnees(boolean b)
	{
		creationAutomatiqueFichierDonnees = b;
	}

	public boolean isCreationAutomatiqueFichierDonnees()
	{
		return creationAutomatiqueFichierDonnees;
	}

	/** Noms (simples) des classes des collections de procédures du projet */
	public void setNomCollectionProcedure(String[] noms)
	{
		nomsCollectionProcedure = noms;
	}

	public String[] getNomCollectionProcedure()
	{
		return nomsCollectionProcedure;
	}

	protected void ajouterFenetre(String nom, WDFenetre fenetre)
	{
		fenetres.put(nom.toUpperCase(), fenetre);
	}

	protected void ajouterFenetreInterne(String nom)
	{
		fenetresInternes.add(nom.toUpperCase());
	}

	/** Fenêtre déclarée sous ce nom, null s'il n'y en a pas */
	public WDFenetre getFenetre(String nom)
	{
		return fenetres.get(nom.toUpperCase());
	}

	public boolean isFenetreInterne(String nom)
	{
		return fenetresInternes.contains(nom.toUpperCase());
	}

	/** Associe un fichier du projet (chemin de conception) à sa ressource */
	protected void ajouterFichierAssocie(String chemin, int idRessource, String cheminDestination)
	{
		ResourceManager.register(chemin, idRessource, cheminDestination);
	}

	public void initialiserProjet(String nom, String type, String[] options)
	{
		// le projet initialisé est le projet en cours
		instance = this;
		nomApplication = nom;
		declarerRessources();
	}

	/** Ouvre la première fenêtre du projet */
	public void lancerProjet(String nomFenetre)
	{
		WDFenetre fenetre = getFenetre(nomFenetre);
		if (fenetre == null)
		{
			WDErreurManager.throwError(nomFenetre);
		}
		fenetre.ouvrir();
	}

	public void ajouterEcouteurProjet(ProjectListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	public void onLowMemory()
	{
		for (ProjectListener e : new ArrayList<ProjectListener>(ecouteurs))
		{
			e.onLowMemory();
		}
	}

	// ---- ce que lit le runtime

	public String getNomApplication()
	{
		return nomApplication != null ? nomApplication : getNomAPK();
	}

	public int getLangueCourante()
	{
		return langueCourante;
	}

	/** Masques d'affichage par défaut */
	public String getFormatMasqueDate()
	{
		return "JJ/MM/AAAA";
	}

	public String getFormatMasqueHeure()
	{
		return "HH:mm";
	}

	/** Masque d'une durée relative, null : celui du runtime */
	public String getFormatMasqueDureeRelative(int id)
	{
		return null;
	}

	/** Noms des mois et des jours du projet, null s'il n'en définit pas */
	public String getMoisAnnee()
	{
		return null;
	}

	public String getJourSemaine()
	{
		return null;
	}

	/** Titre imposé à la prochaine fenêtre ouverte, null s'il n'y en a pas */
	public String getTitreSuivant()
	{
		return null;
	}

	public boolean isVersionCompatible(int sdk)
	{
		return Build.VERSION.SDK_INT >= sdk;
	}

	public boolean isExecDansEmulateur()
	{
		return Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") || Build.FINGERPRINT.startsWith("generic");
	}

	/**
	 * Fin du programme : prévient les écouteurs du projet, termine les activités (après le dialogue
	 * affiché s'il y en a un) et le projet généré (GWDP..._TermineProjet).
	 */
	public void terminerApplication()
	{
		for (ProjectListener e : new ArrayList<ProjectListener>(ecouteurs))
		{
			e.onFermetureProjet();
		}
		Runnable fin = new Runnable()
		{
			public void run()
			{
				ActivityHolder.terminerActivites();
			}
		};
		if (!WDAPIDialogue.executerApresDialogue(fin))
		{
			fin.run();
		}
		try
		{
			Method m = getClass().getDeclaredMethod(getClass().getSimpleName() + "_TermineProjet");
			m.setAccessible(true);
			m.invoke(null);
		}
		catch (NoSuchMethodException e)
		{
			// projet sans code de fin
		}
		catch (Exception e)
		{
			DebugLog.logException("TermineProjet", e);
		}
	}
}
