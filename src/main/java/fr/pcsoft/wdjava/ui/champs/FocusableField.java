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
	public default boolean isZoneRepetee()
	{
		return false;
	}

	/**
	 * Exécute le code du champ pour l'évènement donné (un champ sans code n'a rien à exécuter).
	 */
	public default void appelPCode(int nPCode)
	{
	}

	/**
	 * @return La vue principale du champ.
	 */
	public android.view.View getCompPrincipal();

	/**
	 * @return Le champ s'il est du type demandé, null sinon.
	 */
	public <T> T checkType(Class<T> classe);
}
