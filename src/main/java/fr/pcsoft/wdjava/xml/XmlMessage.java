package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.error.DetailedException;

/**
 * Simple gestion d'erreur.
 */
public class XmlMessage extends DetailedException {

	/**
	 * Constructeur.
	 * 
	 * @param message
	 *          Le message d'erreur.
	 */
	public XmlMessage(final String message) {
		// Only the message is passed on; DetailedException keeps it as the exception text.
		super(message);
	}

	/**
	 * Constructeur.
	 * 
	 * @param message Le message d'erreur
	 * @param details Informations annexes
	 */
	public XmlMessage(final String message, final String details) {
		// Details travel apart from the message, so callers can show them separately.
		super(message,details);
	}

}
