package fr.pcsoft.wdjava.database.hf.link;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.HFFile;
import fr.pcsoft.wdjava.database.hf.HFValueRef;

/**
 * <code>Link</code> est l'interface de manipulation des liaisons entre les colonnes.
 */
public interface Link {

	/**
	 * Permet de récupérer le nom pour cette liaison
	 * @return le nom de la liaison
	 */
	String getName();

	void setEnabled(boolean enabled);

	/**
	 * Permet de savoir si le fichier désigné par le nom donné est bien la table de cette liaison!
	 * @return <code>true</code> si c'est le cas, sinon <code>false</code>
	 */
	boolean isRegistered(String nameCompletHf);

	/**
	 * Permet de changer la table pour le lien
	 * @param tableName le nom de la table.
	 */
	void setTable(String tableName);

	boolean isEnabled();

	/**
	 * La récupération de la colonne pour cette liaison.
	 * @return La colonne ou <code>null</code>.
	 */
	String getColumn();

	/**
	 * Permet de changer la colonne pour une table.<br>
	 * @param columnName le nom de la colonne
	 */
	void setColumn(String columnName);

	/**
	 * Permet de récupérer le champ de la table principale pour cette liaison.
	 * @return La référence sur le champ, sinon <code>null</code>.
	 */
	HFValueRef getField();

	/**
	 * Permet de récupérer le champs sur lequel est lié la liaison.<br>
	 * Pour une liaison simple ça va être juste le champs de la table principal.<br>
	 * Par contre pour une liaison avec intermédiaire, ça va être le champs de la dernière table
	 * @return null ou la référence
	 */
	HFValueRef getLinkedField();

	/**
	 * Permet de récupérer la valeur de la liaison a partir du contenu de la base!!!
	 * @return la valeur, ou une chaîne vide si elle est introuvable
	 */
	WDObjet getValue();

	/**
	 * Permet de récupérer la définition de la table
	 * @return null ou la définition de la table liée
	 */
	HFFile getTableDef();

	void reset();

	boolean isComposite();

	String getTableName();

}
