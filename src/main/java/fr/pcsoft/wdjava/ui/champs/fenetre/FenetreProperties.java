package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Propriétés de style d'une fenêtre.
 */
public interface FenetreProperties {
	/** Nom du gabarit de la fenêtre ("" sans gabarit) */
	String getNomGabarit();
}
