package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.WDObjet;

/** Elément d'interface (minimal : les membres que lit le runtime de base) */
public abstract class Component extends WDObjet
{
	/** Nom de l'élément */
	public abstract String _getNom();

	/** Donne le focus à l'élément */
	public abstract void prendreFocus();
}
