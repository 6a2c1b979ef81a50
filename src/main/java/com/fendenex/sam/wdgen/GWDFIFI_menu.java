package com.fendenex.sam.wdgen;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreInterne;

/**
 * Fenêtre interne FI_menu. Le premier commit n'en donne ni les champs ni le code : c'est la
 * fenêtre interne la plus simple, sans champ.
 */
public class GWDFIFI_menu extends WDFenetreInterne {
	public GWDFIFI_menu() {
		super("FI_menu");
	}
}
