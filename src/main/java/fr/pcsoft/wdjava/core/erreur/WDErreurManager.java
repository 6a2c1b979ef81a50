package fr.pcsoft.wdjava.core.erreur;
public class WDErreurManager {
	public static void handleError(Throwable e) { throw new RuntimeException(e); }
}
