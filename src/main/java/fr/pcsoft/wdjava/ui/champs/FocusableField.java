package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ d'une fenêtre qui peut prendre le focus et qui a une valeur.
 */
public interface FocusableField
{
	/**
	 * @return La valeur du champ.
	 */
	public String getString();

	/**
	 * Donne le focus au champ.
	 */
	public void prendreFocus();

	/**
	 * @return <code>true</code> pour une zone répétée.
	 */
	public boolean isZoneRepetee();

	/**
	 * Exécute le code du champ pour l'évènement donné.
	 */
	public void appelPCode(int nPCode);
}
