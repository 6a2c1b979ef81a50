package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.application.WDProjet;

/**
 * Fonctions SMS du langage : envoi d'un message et attente du r&eacute;sultat de l'envoi.
 */
public final class SmsFunctions
{
	private static SmsSender	envoiEnCours		= null;
	private static WDProjet		projetEcoute		= null;

	private SmsFunctions()
	{
	}

	/**
	 * Envoie le message au num&eacute;ro et attend le r&eacute;sultat de l'envoi.
	 * 
	 * @return le code de r&eacute;sultat de l'envoi (Activity.RESULT_OK si le message est parti, sinon SmsManager.RESULT_ERROR_*).
	 * @throws SmsException si l'envoi n'a pas pu &ecirc;tre fait.
	 */
	public static synchronized int envoyer(String numero, String message) throws SmsException
	{
		if (projetEcoute != WDProjet.getInstance())
		{
			projetEcoute = WDProjet.getInstance();
			projetEcoute.ajouterEcouteurProjet(new SmsProjectListener());
		}

		SmsSender sender = new SmsSender(message, numero);
		envoiEnCours = sender;
		try
		{
			sender.execute(0, "", 0);
		}
		catch (Exception e)
		{
			throw new SmsException(e.getMessage());
		}
		finally
		{
			envoiEnCours = null;
		}
		Object resultat = sender.getResult();
		return resultat != null ? ((Integer) resultat).intValue() : 0;
	}

	/** Fin du projet : l'attente d'un envoi en cours s'arr&ecirc;te. */
	static void release()
	{
		SmsSender sender = envoiEnCours;
		if (sender != null)
		{
			sender.finish();
			envoiEnCours = null;
		}
	}
}
