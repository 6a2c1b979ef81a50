package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.ui.UIObject;
import fr.pcsoft.wdjava.ui.champs.PersistableField;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Support de persistance des valeurs des champs, de la position et de la taille des fenêtres et des champs,
 * et de paramètres libres (clé / valeur) : préférences (type 0), XML (type 1) ou fichier (type 3).
 */
public abstract class PersistenceBase
{
	public abstract String getSeparator();

	public abstract int getPersistenceType();

	public abstract String readValue(PersistableField champ);

	public abstract String getNodeName(UIObject objet);

	public abstract WDEntier readNumericValue(PersistableField champ);

	public abstract void saveValue(PersistableField champ, String valeur);

	public abstract String[] splitKey(String cle);

	public abstract String loadByKey(String cle);

	public abstract void saveByKey(String cle, String donnees);

	public abstract boolean deleteFile();

	public abstract boolean removeKey(String cle);

	public abstract WDEntier[] readFieldSettings(UIObject objet);

	public abstract void saveLayout(String nomCle, String position, String taille, String etat, String checksum);

	public abstract void saveFieldInfo(String nomCle, String valeur, String x, String y, String largeur, String hauteur, String ordre, String checksum, boolean majCoord);

	public abstract void saveWindowFlags(String nomCle, String checksum, boolean maximisee, boolean minimisee, boolean positionFixe, boolean majCoord);

	public abstract WDEntier[] readGlobalSettings();

	public abstract WDEntier[] readWindowSettings(WDFenetre fenetre);

	/**
	 * Écrit le support (seul le support XML garde un document en mémoire).
	 */
	public void saveDocument()
	{
	}

	/**
	 * Chemin des conteneurs (hors fenêtre) entre la fenêtre et le champ : chaque nom est précédé de
	 * <code>debut</code> et suivi de <code>fin</code>.
	 */
	protected String buildFieldPath(String debut, PersistableField champ, String fin)
	{
		StringBuffer chemin = new StringBuffer("");
		Object pere = ((UIObject) champ).getPere();
		while (pere instanceof UIObject && !((UIObject) pere).isFenetre())
		{
			chemin.insert(0, debut + ((UIObject) pere)._getNom() + fin);
			pere = ((UIObject) pere).getPere();
		}
		return chemin.toString();
	}

	/**
	 * Nom du noeud d'une colonne : celui de sa table suivi du nom de la colonne.
	 */
	protected String getColumnNodeName(UIObject colonne)
	{
		return getNodeName(colonne.getPere()) + getSeparator() + colonne._getNom();
	}
}
