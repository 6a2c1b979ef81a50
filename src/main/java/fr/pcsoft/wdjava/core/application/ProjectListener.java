package fr.pcsoft.wdjava.core.application;

/**
 * Ecouteur des événements du projet (WDProjet.ajouterEcouteurProjet).
 */
public interface ProjectListener {
	void onChangementTitre(String titre);

	void onFermetureProjet();

	void onLowMemory();
}
