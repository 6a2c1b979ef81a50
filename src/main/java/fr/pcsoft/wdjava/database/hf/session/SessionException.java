package fr.pcsoft.wdjava.database.hf.session;

/**
 * Erreur de la session HF (session fermée, rubrique inconnue...).
 */
public class SessionException extends Exception {
	private static final long serialVersionUID = 1L;

	public SessionException(String message) {
		super(message);
	}
}
