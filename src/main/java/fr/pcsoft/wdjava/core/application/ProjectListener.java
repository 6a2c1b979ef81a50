package fr.pcsoft.wdjava.core.application;

/** Ecouteur des &eacute;v&eacute;nements du projet (WDProjet.ajouterEcouteurProjet) */
public interface ProjectListener
{
	void onChangementTitre(String title);

	void onFermetureProjet();

	void onLowMemory();
}
