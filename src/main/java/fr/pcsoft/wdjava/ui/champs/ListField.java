package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ qui affiche une liste d'éléments dont un est l'élément courant.
 */
public interface ListField
{
	/**
	 * Amène l'élément donné (indice commençant à 1) dans la partie affichée.
	 * @return sa position dans la vue
	 */
	public int getPosition(int iIndice);

	/**
	 * Sélectionne l'élément donné (indice commençant à 1).
	 */
	public void listeAffiche(int iIndice);

	/**
	 * Sélectionne l'élément de valeur mémorisée donnée.
	 */
	public void listeAffiche(String valeur);

	/**
	 * @return l'indice (commençant à 1) de l'élément courant, -1 sans élément courant
	 */
	public int getIndiceElementCourant();

	/**
	 * @return <code>true</code> si la valeur du champ est en cours d'ajustement (saisie assistée)
	 */
	public boolean isValeurEnAjustement();
}
