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
	 * @return La vue principale du champ.
	 */
	public android.view.View getCompPrincipal();

	/**
	 * @return Le champ s'il est du type demandé, null sinon.
	 */
	public <T> T checkType(Class<T> classe);
}
