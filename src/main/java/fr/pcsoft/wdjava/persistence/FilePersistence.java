/*
 * Stores the state of windows, columns and form fields in a configuration file organised in nodes
 * and keys, with every read and write going through ConfigFile and the path resolved once by the
 * constructor. Each object gets a node name from getNodeName, which is also cached on the object
 * so saveValue can reuse it. Field values are written together with the field's QUID and checksum,
 * and the checked readers return null unless the stored checksum (and for readValue the QUID)
 * matches the current object. Window-wide flags go under one shared global node, while layout and
 * coordinates go under a per-object node name.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.config.ConfigFile;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.UIObject;
import fr.pcsoft.wdjava.ui.champs.PersistableField;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;

/**
 * Classe de persistance utilisant un fichier organisé en noeuds et clés
 */
public class FilePersistence
	extends PersistenceBase
{
	/**
	 * Set once by the constructor and then used by every ConfigFile call and by deleteFile.
	 */
	private String filePath ="";

	protected FilePersistence(String _path)
	{
		// The path is resolved here so that all later reads, writes and the deletion work on the
		// same file.
		filePath = FileUtils.resolvePath(_path);
	}

	@Override
	public String getSeparator()
	{
		return "";
	}

	/**
	 * defaultNode is the node splitKey falls back to when a key names no node; globalNode holds
	 * the flags written by saveWindowFlags and read by readGlobalSettings.
	 */
	private final static String defaultNode = decodeString(stringToChars(""));
	private final static String globalNode = decodeString(stringToChars(""));
	/**
	 * Property names indexed by position: a property must be written and read with the same index,
	 * e.g. 9 for the value, 10 for the QUID and 6 for the checksum in saveValue and readValue.
	 */
	private final static String[] keys = {
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")) };

	/**
	 * Works in place on the given array, XORing each character with a five-character cycle chosen
	 * by i % 5; for example index 7 gives 7 % 5 = 2 and uses the third character. The result is
	 * interned so equal names share one String instance.
	 */
	private static String decodeString(char[] chaine) {
		for (int i = 0, longueur = chaine.length; longueur > i; i++) {
			char caractere = chaine[i];
			char cleCourante = ' ';
			switch (i % 5) {
			case 0:
				cleCourante = '\\';
				break;
			case 1:
				cleCourante = 'l';
				break;
			case 2:
				cleCourante = 'f';
				break;
			case 3:
				cleCourante = '.';
				break;
			default:
				cleCourante = 'e';
				break;
			}
			chaine[i] = (char) (caractere ^ cleCourante);
		}
		return new String(chaine).intern();
	}

	/**
	 * A one-character input is XORed once here before decodeString applies its own cycle to it.
	 */
	private static char[] stringToChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] = (char) (c[0] ^ 'e');
		return c;
	}

	@Override
	public int getPersistenceType()
	{
		// This number is stored with the cached node name and compared in saveValue to know
		// whether the cache was built by this persistence type.
		return 3;
	}

	@Override
	public String readValue(PersistableField _champ)
	{		
		// Missing QUID or checksum default to "" so the comparison simply fails; the QUID is
		// compared as text because it is stored as text.
		String r = null;
		String nom = getNodeName((UIObject) _champ);
		String quid =ConfigFile.read(nom, keys[10],"", filePath),
				checksum =ConfigFile.read(nom, keys[6],"", filePath);
		if (quid.equals(_champ.getQUID()+"") && checksum.equals(_champ.getChecksum()))
		{
			// A null default lets a missing value give null rather than an empty string.
			r = ConfigFile.read(nom, keys[9],null, filePath);
			if (r != null)
				r = r.replaceAll(keys[7], "\n").replaceAll(keys[8], "\r");
		}
		return r;
	}

	@Override
	public String getNodeName(UIObject _objet)
	{
		// A window gives its own name, a column its parent's node name plus its own name by
		// recursion, and a field its window name, its path from buildFieldPath and its own name;
		// any other object gives an empty name before normalisation.
		StringBuffer res = new StringBuffer("");
		if (_objet.isFenetre())  //si c'est une fenêtre
		{
			res.append(_objet._getNom());
		}
		else if (_objet.isColonne()) //si c'est une colonne
		{
			res.append( getNodeName( _objet.getPere()));
			res.append(""+_objet._getNom());
		}
		else if (_objet.isChamp()) //si c'est un champ de formulaire
		{
			res.append( _objet.getFenetreMere().getNomFenetre());
			res.append( buildFieldPath("",(PersistableField) _objet,""));
			res.append( ""+_objet._getNom());
		}
		// Every call overwrites the node name cached on the object, together with this persistence
		// type.
		String r =StringUtils.normalizeName(res.toString());
		//--- Mettre en cache le nom du noeud correspondant
		//--- à l'objet
		_objet.setNomNoeudPersistance(r,getPersistenceType());
		return r;
	}

	@Override
	public WDEntier readNumericValue(PersistableField _field)
	{
		// Only the checksum is checked here, not the QUID; the value is the one saveFieldInfo
		// writes under index 5 when _majCoord is false.
		WDEntier r = null;
		String nodeName = getNodeName((UIObject) _field);
		String checksum =ConfigFile.read( nodeName,keys[6], "", filePath);
		if (checksum.equals(_field.getChecksum())) {
			String value = ConfigFile.read(nodeName, keys[5], null, filePath);
			if (value != null)
				r = new WDEntier(value);
		}
		return r;
	}

	@Override
	public void saveValue(PersistableField _field, String _valeur)
	{
		//--- Récupère le nom de la noeud
		String nodeName = _field.getNomNoeudPersistance();
		//--- Si le noeud n'est pas renseigné, ou fait pour un type de persistance différent, on refait un calcul...
		if (nodeName.equals("") || _field.getTypeSupportPersistance() != getPersistenceType())
		{
			nodeName = getNodeName((UIObject) _field);
			_field.setNomNoeudPersistance(nodeName,getPersistenceType());
		}
		// Line feeds and carriage returns are replaced before writing; readValue turns entries 7
		// and 8 of the table back into line breaks.
		_valeur = _valeur.replaceAll("\n", keys[12]).replaceAll("\r", keys[11]);
		// Value, QUID and checksum are all written, since readValue needs the last two to match
		// before it returns the first.
		ConfigFile.write(nodeName,new WDChaine(keys[9]),new WDChaine( _valeur),filePath); // Valeur
		ConfigFile.write(nodeName,new WDChaine(keys[10]),new WDChaine( _field.getQUID()+""),filePath) ; // valeur de QUID
		ConfigFile.write(nodeName,new WDChaine(keys[6]),new WDChaine( _field.getChecksum()),filePath); // checksum
	}

	
	/**
	 * Permet de décomposer une clé en nom de noeud et nom de propriété
	 * @param _cle la clé à décomposer
	 * @return la decomposition de la clé sous la forme d'un tableau à 2 colonnes  
	 * (par indice 0=la clé correspond au nom du noeud
	 * (par indice 1=le nom de la propriete dans le noeud
	 */
	@Override
	public String[] splitKey( String _cle)
	{
		// A null key is handled as an empty key.
		if (_cle == null)
		{
			_cle = "";
		}
		
		// Occurrences of entry 19 are removed before the key is split.
		_cle = _cle.replaceAll(keys[19], "");
		
		String [] tabRetour =null;

		// The last occurrence of the separator splits the key: text before it is the node and text
		// after it the property; with no occurrence the whole key becomes a property of
		// defaultNode.
		int indiceSeparateurNoeud = _cle.lastIndexOf("");
		//--- Sépare le nom du noeud et le nom de la rubrique
		if (indiceSeparateurNoeud > -1)
		{
			String pk_noeud = _cle.substring(0, indiceSeparateurNoeud);
			String pk_propriete = _cle.substring(indiceSeparateurNoeud + 1, _cle.length());
			tabRetour=new String[]{pk_noeud,pk_propriete};
		}
		else
		{ // Si aucun noeud n'est mentionné, on utilise le nom de noeud par
			// défaut
			tabRetour=new String[]{defaultNode,_cle};
		}
		return tabRetour;
	}

	@Override
	public String loadByKey(String _cleFichier)
	{
		String [] clef= splitKey(_cleFichier);
		String r =ConfigFile.read(clef[0],clef[1],null , filePath);
		// Returns null when the property is absent, otherwise the text with line breaks restored.
		return r!=null?r.replaceAll(keys[7], "\n").replaceAll(keys[8], "\r"):r;
	}

	@Override
	public void saveByKey(String _cleFichier, String _donnees)
	{
		// Unlike saveValue, no QUID or checksum is stored, so loadByKey reads the value without
		// any check.
		String [] clef= splitKey(_cleFichier);
		//--- Nettoie les chaines
		_donnees = _donnees.replaceAll("\n", keys[12]).replaceAll("\r", keys[11]);
		ConfigFile.write(clef[0],new WDChaine(clef[1]),new WDChaine(_donnees), filePath);
	}

	@Override
	public boolean deleteFile()
	{
		File file = new File(filePath);
		// Returns false when the file does not exist, otherwise the result of File.delete.
		return file.exists() ? file.delete() : false;
	}

	@Override
	public WDEntier[] readFieldSettings(UIObject _objet)
	{
		String nom = getNodeName(_objet);
		// Slots are X, Y, width, height and order, read from the same indexes 1, 3, 4, 2 and 0
		// that saveFieldInfo writes; a missing property leaves its slot null, and no checksum is
		// checked.
		WDEntier [] tabInfosPositionnement= new WDEntier[5];
		String valeur =ConfigFile.read(nom, keys[1],null ,filePath);
		if (valeur != null)
		{
			tabInfosPositionnement[0]=new WDEntier(valeur);
		}
		valeur =ConfigFile.read(nom, keys[3],null ,filePath);
		if (valeur != null)
		{
			tabInfosPositionnement[1]=new WDEntier(valeur);
		}
		valeur =ConfigFile.read(nom, keys[4],null ,filePath);
		if (valeur != null)
		{
			tabInfosPositionnement[2]=new WDEntier(valeur);
		}
		valeur =ConfigFile.read(nom, keys[2],null ,filePath);
		if (valeur != null)
		{
			tabInfosPositionnement[3]=new WDEntier(valeur);
		}
		valeur =ConfigFile.read(nom, keys[0],null ,filePath);
		if (valeur != null)
		{
			tabInfosPositionnement[4]=new WDEntier(valeur);
		}
		return tabInfosPositionnement;
	}

	@Override
	public boolean removeKey(String cle)
	{
		String [] clef= splitKey(cle);
		// The first attempt joins node and property into one node name with a NULL key and value;
		// only when ConfigFile reports false is NULL written as the value of the property inside
		// the node.
		boolean res =ConfigFile.write(clef[0]+""+clef[1], WDObjet.NULL, WDObjet.NULL, filePath) ;
		if (!res)
		res =ConfigFile.write(clef[0], new WDChaine(clef[1]), WDObjet.NULL, filePath) ;

		return res;
	}

	@Override
	public void saveLayout(String _nomKey, String _position, String _taille, String _etat, String checksum)
	{		
		// Writes the position, size, state and checksum that readWindowSettings reads back under
		// indexes 17, 14, 15 and 6.
		ConfigFile.write(_nomKey,new WDChaine(keys[17]),new WDChaine( _position),filePath);
		
		ConfigFile.write(_nomKey, new WDChaine(keys[17]), new WDChaine(_position), filePath); // Position
		ConfigFile.write(_nomKey, new WDChaine(keys[14]), new WDChaine(_taille), filePath); // Taille
		ConfigFile.write(_nomKey, new WDChaine(keys[15]), new WDChaine(_etat), filePath); // Etat
		ConfigFile.write(_nomKey, new WDChaine(keys[6]), new WDChaine(checksum), filePath); // checksum
	}

	@Override
	public void saveFieldInfo(String _nomKey, String _valeur, String _x, String _y, String _w, String _h, String _ordre,
			String _checksum, boolean _majCoord)
	{
		// Two modes: without _majCoord the value and checksum read by readNumericValue are
		// written; with it only the coordinates and order read by readFieldSettings are written
		// and the checksum is left unchanged.
		if (!_majCoord)
		{
			ConfigFile.write(_nomKey, new WDChaine(keys[5]), new WDChaine(_valeur), filePath); 
			ConfigFile.write(_nomKey,new WDChaine(keys[6]) ,new WDChaine( _checksum), filePath); // checksum
		}
		else
		{
			ConfigFile.write(_nomKey, new WDChaine(keys[1]), new WDChaine(_x), filePath);
			ConfigFile.write(_nomKey, new WDChaine(keys[3]), new WDChaine(_y), filePath);
			ConfigFile.write(_nomKey, new WDChaine(keys[4]), new WDChaine(_w), filePath);
			ConfigFile.write(_nomKey, new WDChaine(keys[2]), new WDChaine(_h), filePath);
			ConfigFile.write(_nomKey, new WDChaine(keys[0]), new WDChaine(_ordre), filePath);
		}
	}

	@Override
	public void saveWindowFlags(String _nomKey, String _checksum, boolean _estMaximisee, boolean _estMinimisee,
			boolean _positionFixe, boolean _majCoord)
	{
		// Everything goes to globalNode, not to _nomKey; with _majCoord the key, checksum and
		// maximised flag are stored under the position, size and state properties, and the last
		// three flags are written in both cases.
		if (_majCoord)
		{
			ConfigFile.write(globalNode, new WDChaine(keys[17]), new WDChaine( _nomKey), filePath); // position fenetre 
			ConfigFile.write(globalNode, new WDChaine(keys[14]), new WDChaine( _checksum), filePath);
			ConfigFile.write(globalNode, new WDChaine(keys[15]), new WDChaine( _estMaximisee), filePath); //etat fenetre
		}
		ConfigFile.write(globalNode, new WDChaine(keys[16]), new WDChaine( _estMinimisee), filePath);
		ConfigFile.write(globalNode, new WDChaine(keys[18]), new WDChaine(_positionFixe), filePath);
		ConfigFile.write(globalNode, new WDChaine(keys[13]), new WDChaine(_majCoord), filePath); // majcoord

	}
	
	@Override
	public WDEntier[] readGlobalSettings()
	{		
		// Eight slots: 0-1 from the position, 2-3 from the size, then state, minimised, fixed
		// position and the coordinate flag; an absent property, or a position or size with fewer
		// than two parts, leaves its slots null.
		WDEntier [] valeurRetour = new WDEntier[8];
		
		String nomKey = globalNode;
		String position =ConfigFile.read(nomKey, keys[17], null, filePath) ; // position
		
		if (position != null)
		{
			// Only the first two parts are used; a value with one part leaves slots 0 and 1 null.
			String posTab[] = position.split("");
			if (posTab.length >= 2)
			{
				valeurRetour[0]=new WDEntier(posTab[0]);
				valeurRetour[1]=new WDEntier(posTab[1]);
			}
		}
		String taille = ConfigFile.read(nomKey, keys[14], null, filePath); 
		if (taille != null)
		{
			String tailleTab[] = taille.split("");
			if (tailleTab.length >= 2)
			{
				valeurRetour[2]=new WDEntier(tailleTab[0]);
				valeurRetour[3]=new WDEntier(tailleTab[1]);
			}
		}
		String etat =ConfigFile.read(nomKey, keys[15], null, filePath);
		if (etat != null)
		{
			valeurRetour[4]=new WDEntier(etat);
		}
		
		String minimise =ConfigFile.read(nomKey, keys[16], null, filePath);
		if (minimise != null)
		{
			valeurRetour[5]=new WDEntier(minimise);
		}
		
		String positionFixe =ConfigFile.read(nomKey, keys[18], null, filePath);
		if (positionFixe != null)
		{
			valeurRetour[6]=new WDEntier(positionFixe);
		}
		
		String majcoord=ConfigFile.read(nomKey, keys[13], null, filePath);
		if (majcoord !=null)
		{
			valeurRetour[7]=new WDEntier(majcoord);
		}
		
		return valeurRetour;
	}
	
	@Override
	public WDEntier[] readWindowSettings(WDFenetre _fen)
	{
		// A checksum mismatch returns null for the whole result, while a match returns the
		// five-slot array even when some of its properties are missing.
		WDEntier [] valeurRetour =null;
		String nom = getNodeName(_fen);
		WDEntier [] infos=new WDEntier [5];
		String checksum =ConfigFile.read(nom, keys[6],"", filePath);
		if (checksum.equals(_fen.getChecksum()))
		{
			//--- Position
			String position =ConfigFile.read(nom, keys[17],null, filePath);
			if (position != null)
			{
				String posTab[] = position.split("");
				if (posTab.length >= 2)
				{
					infos[0]=new WDEntier(posTab[0]);
					infos[1]=new WDEntier(posTab[1]);
				}
			}
			//--- Taille
			String taille =ConfigFile.read(nom, keys[14],null, filePath);
			if (taille != null)
			{
				String tailleTab[] = taille.split("");
				if (tailleTab.length >= 2)
				{
					infos[2]=new WDEntier(tailleTab[0]);
					infos[3]=new WDEntier(tailleTab[1]);
				}
			}
			//--- Etat fenêtre
			String etat =ConfigFile.read(nom, keys[15],null, filePath);
			if (etat != null)
			{
				infos[4]=new WDEntier(etat);
			}
			valeurRetour=infos;
		}
		return valeurRetour;
	}
	
}
