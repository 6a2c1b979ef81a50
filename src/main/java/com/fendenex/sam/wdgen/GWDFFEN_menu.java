package com.fendenex.sam.wdgen;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre FEN_menu, première fenêtre du projet. Le premier commit n'en donne ni les champs ni le
 * code : c'est la fenêtre la plus simple, sans champ.
 */
public class GWDFFEN_menu extends WDFenetre {
	public GWDFFEN_menu() {
		super("FEN_menu");
	}
}
