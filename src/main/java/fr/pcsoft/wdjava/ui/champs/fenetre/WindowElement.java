package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.ui.champs.FocusableField;

/**
 * Fenêtre vue par la navigation du focus : ses champs navigables dans l'ordre.
 */
public interface WindowElement {
	/** Champ qui suit le champ qui a le focus, null s'il n'y en a pas */
	FocusableField getChampNavigableSuivant();

	/** Champ qui précède le champ qui a le focus, null s'il n'y en a pas */
	FocusableField getChampNavigablePrecedent();
}
