package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Description de l'écran de lancement affiché pendant l'initialisation du projet.
 */
public interface IWDSplashScreen {
	int getCouleurFond();

	/** null : le fond est la couleur unie de getCouleurFond() */
	IWDDegrade getFondDegrade();

	int getCouleurLibelle();

	int getIdImageFond();

	int getIdNomApplication();

	int getIdMessageChargement();

	int getIdInfoVersion();

	/** 0 : pas de logo */
	int getIdLogo();

	boolean isAvecAnimationChargement();
}
