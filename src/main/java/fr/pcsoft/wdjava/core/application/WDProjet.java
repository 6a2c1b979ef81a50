package fr.pcsoft.wdjava.core.application;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Projet en cours (minimal : les membres que lit le runtime de base ; le projet complet est celui de l'application) */
public abstract class WDProjet
{
	private static WDProjet instance = null;

	protected WDProjet()
	{
		instance = this;
	}

	public static WDProjet getInstance()
	{
		return instance;
	}

	public abstract String getPackageRacine();

	/** Vrai si l'affectation d'un tableau copie ses éléments */
	public boolean isAffectationTableauParCopie()
	{
		return false;
	}

	public int getLangueCourante()
	{
		return 1;
	}

	/** Masques d'affichage par défaut, null : ceux du runtime */
	public String getFormatMasqueDate()
	{
		return null;
	}

	public String getFormatMasqueHeure()
	{
		return null;
	}

	/** Texte de la durée relative d'identifiant donné, null : celui du runtime */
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

	public String getTitreSuivant()
	{
		return null;
	}

	public String getNomApplication()
	{
		return getClass().getSimpleName();
	}

	public void terminerApplication()
	{
		for (ProjectListener ecouteur : new ArrayList<ProjectListener>(ecouteurs))
		{
			ecouteur.onFermetureProjet();
		}
	}

	private String[] nomsCollectionProcedure = new String[0];

	/** Classes (du paquetage du projet) des collections de procédures */
	public void setNomCollectionProcedure(String[] noms)
	{
		nomsCollectionProcedure = noms;
	}

	public String[] getNomCollectionProcedure()
	{
		return nomsCollectionProcedure;
	}

	private final List<ProjectListener> ecouteurs = new ArrayList<ProjectListener>();

	public void ajouterEcouteurProjet(ProjectListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	/** Exécution dans l'émulateur Android */
	public boolean isExecDansEmulateur()
	{
		return Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") || Build.FINGERPRINT.startsWith("generic");
	}

	/** Version d'Android au moins égale à nVersion (niveau d'API) */
	public boolean isVersionCompatible(int nVersion)
	{
		return Build.VERSION.SDK_INT >= nVersion;
	}
}
