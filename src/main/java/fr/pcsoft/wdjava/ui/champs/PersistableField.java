package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ dont la valeur peut être mémorisée d'une exécution à l'autre (persistance).
 */
public interface PersistableField
{
	/**
	 * @return Le nom du noeud de persistance mis en cache ("" si aucun).
	 */
	public String getNomNoeudPersistance();

	/**
	 * @return Le type du support de persistance pour lequel le nom du noeud a été calculé.
	 */
	public int getTypeSupportPersistance();

	/**
	 * Met en cache le nom du noeud de persistance.
	 * @param p_sNom Nom du noeud.
	 * @param p_nType Type du support de persistance.
	 */
	public void setNomNoeudPersistance(String p_sNom, int p_nType);

	/**
	 * @return Le checksum de la description du champ.
	 */
	public String getChecksum();

	/**
	 * @return L'identifiant unique du champ.
	 */
	public long getQUID();
}
