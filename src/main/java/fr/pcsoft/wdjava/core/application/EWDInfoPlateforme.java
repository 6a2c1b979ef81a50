package fr.pcsoft.wdjava.core.application;

/**
 * Caractéristiques de l'appareil pour lequel les fenêtres ont été dessinées.
 */
public enum EWDInfoPlateforme {
	DPI_ECRAN,
	LARGEUR_ECRAN,
	HAUTEUR_ECRAN,
	HAUTEUR_BARRE_BAS,
	HAUTEUR_BARRE_TITRE,
	HAUTEUR_BARRE_SYSTEME,
	HAUTEUR_ACTION_BAR
}
