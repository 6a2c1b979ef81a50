package fr.pcsoft.wdjava.core.application;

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
		return true;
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
	}
}
