package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDFinProgramme;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Fonctions de la machine virtuelle : mode d'exécution, fin du programme.
 */
public class WDAPIVM
{
	/** Vrai : le programme s'exécute sur Android */
	public static WDObjet enModeAndroid()
	{
		return new WDBooleen(true);
	}

	/**
	 * Termine le programme : ferme le projet et ses activités, puis lève WDFinProgramme ; ne
	 * revient jamais.
	 */
	public static void finProgramme(WDObjet[] parametres)
	{
		WDProjet projet = WDProjet.getInstance();
		if (projet != null)
		{
			projet.terminerApplication();
		}
		throw new WDFinProgramme();
	}
}
