package fr.pcsoft.wdjava.ui;

/** Elément d'interface qui peut prendre le focus */
public abstract class Component extends UIElement
{
	/** Donne le focus à l'élément */
	public abstract void prendreFocus();
}
