package fr.pcsoft.wdjava.database.hf.jni;

/**
 * Erreur remontée par l'appel d'une fonction du moteur HF.
 */
public class WDExceptionJNI extends Exception {
	private static final long serialVersionUID = 1L;

	public WDExceptionJNI(String message) {
		super(message);
	}
}
