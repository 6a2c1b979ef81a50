package fr.pcsoft.wdjava.core.application;

/**
 * Levée par WDAPIVM.finProgramme : le code en cours ne continue pas après la fin du programme ;
 * le lanceur (WDActiviteLanceur) l'arrête.
 */
public class WDFinProgramme extends RuntimeException
{
	public WDFinProgramme()
	{
		super("finProgramme");
	}
}
