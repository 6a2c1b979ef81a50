package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ qui prend le focus dans la navigation de sa fenêtre.
 */
public interface FocusableField
{
	void prendreFocus();
}
