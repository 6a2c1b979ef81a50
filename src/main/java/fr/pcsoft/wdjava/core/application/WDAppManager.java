package fr.pcsoft.wdjava.core.application;

import android.content.Context;

/**
 * Accès du runtime au contexte Android de l'application.
 */
public class WDAppManager {
	private static Context context;

	public static void setContext(Context c) {
		context=c;
	}
	public static Context getContext() {
		return context;
	}
}
