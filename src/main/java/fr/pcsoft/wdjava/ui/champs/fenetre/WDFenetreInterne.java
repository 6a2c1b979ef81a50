package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Fenêtre interne : une fenêtre affichée dans un champ d'une autre fenêtre
 * (WDProjet.ajouterFenetreInterne la déclare par son nom).
 */
public class WDFenetreInterne extends WDFenetre {
	public WDFenetreInterne() {
	}

	public WDFenetreInterne(String nom) {
		super(nom);
	}
}
