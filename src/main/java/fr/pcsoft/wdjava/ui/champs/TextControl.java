package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ de saisie vu par les masques de saisie : texte affiché, sélection et valeur interne.
 */
public interface TextControl
{
	/**
	 * @return Le texte affiché dans le champ.
	 */
	public String getTexteAffiche();

	/**
	 * @return Le début de la sélection (position du curseur).
	 */
	public int getDebutSelection();

	/**
	 * @return La fin de la sélection.
	 */
	public int getFinSelection();

	/**
	 * Modifie la valeur interne (valeur mémorisée) du champ.
	 * @param p_sValeur Nouvelle valeur interne.
	 */
	public void modifValeurInterne(String p_sValeur);
}
