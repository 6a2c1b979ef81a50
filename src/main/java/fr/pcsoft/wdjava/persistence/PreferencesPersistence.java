package fr.pcsoft.wdjava.persistence;

import android.content.SharedPreferences;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.ui.UIObject;
import fr.pcsoft.wdjava.ui.champs.PersistableField;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Cette classe gère la persistance dans les préférences Android.
 *
 */
public class PreferencesPersistence
	extends PersistenceBase
{

	public PreferencesPersistence(String _path)
	{
	}

	/**
	 * Permet de récupérer le gestionnaire de préférence
	 * 
	 * @return le gestionnaire de préférence
	 */
	private final SharedPreferences getPreferences()
	{
		return WDAppManager.getSharedPreferences(WDProjet.getInstance().getNomAPK());
	}

	/**
	 * Permet de récupérer le séparateur à utiliser dans les préférences
	 * 
	 * @return le séparateur à utiliser dans les préférences
	 */
	@Override
	public String getSeparator()
	{
		return "";
	}

	
	private static final String[] keys = { 
		decodeString(stringToChars("")),
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))}; 
	
	private static String decodeString(char[] chaine) {
		for (int i = 0, longueur = chaine.length; longueur > i; i++) {
			char caractere = chaine[i];
			char cleCourante = ' ';
			switch (i % 5) {
			case 0:
				cleCourante = 'n';
				break;
			case 1:
				cleCourante = 'F';
				break;
			case 2:
				cleCourante = '*';
				break;
			case 3:
				cleCourante = '_';
				break;
			default:
				cleCourante = '\u0017';
				break;
			}
			chaine[i] = (char) (caractere ^ cleCourante);
		}
		return new String(chaine).intern();
	}

	private static char[] stringToChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] = (char) (c[0] ^ '\u0017');
		return c;
	}

	@Override
	public String readValue(PersistableField _champ)
	{
		String r = null;
		// ----- Récupération du nom de la clé dans les préférences
		String nomColonne = getNodeName((UIObject) _champ);
		SharedPreferences sp = getPreferences();
		if (sp != null)
		{
			//--- La valeur n'est relue que si le QUID et le checksum correspondent
			long quidModel = sp.getLong(nomColonne + getSeparator() + keys[2], 0);
			String checksum = sp.getString(nomColonne + getSeparator() + keys[0], "");
			if (quidModel == _champ.getQUID() && checksum.equals(_champ.getChecksum()))
			{
				r = sp.getString(nomColonne + getSeparator() + keys[1], null);
			}
		}
		return r;
	}

	/**
	 * 
	 * Cette méthode permet de renvoyer le nom de la clé dans les préférences de
	 * l'application.
	 * 
	 * @param _objet
	 *            Objet dont on veut récupérer le nom de clé
	 * @return le nom de clé de l'objet, en minuscules
	 */
	@Override
	public String getNodeName(UIObject _objet)
	{
		StringBuffer res = new StringBuffer("");
		if (_objet.isFenetre())  //si c'est une fenêtre
		{
			res.append(_objet._getNom());
		}
		else if (_objet.isColonne()) //si c'est une colonne
		{
			res.append(getColumnNodeName(_objet));
		}
		else if (_objet.isChamp()) //si c'est un champ de formulaire
		{
			res.append( _objet.getFenetreMere().getNomFenetre());
			res.append( buildFieldPath("",(PersistableField) _objet,""));
			res.append( ""+_objet._getNom());
		}
		String r =StringUtils.normalizeName(res.toString()).toLowerCase();
		//--- Mettre en cache le nom du noeud correspondant
		//--- à l'objet
		_objet.setNomNoeudPersistance(r,getPersistenceType());
		return r;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDEntier readNumericValue(PersistableField _champ)
	{
	  return null;
	}

	@Override
	public void saveValue(PersistableField _champ, String _valeur)
	{
		// ----- Récupération du nom de la clé dans les préférences
		String nomColonne = _champ.getNomNoeudPersistance();
		if (nomColonne.equals("") || _champ.getTypeSupportPersistance() != getPersistenceType())
		{
			nomColonne = getNodeName((UIObject) _champ);
			//mise à jour du memento
			_champ.setNomNoeudPersistance(nomColonne,getPersistenceType());
		}

		if (_valeur == null)
		{
			_valeur = "";
		}

		SharedPreferences sp = getPreferences();
		if (sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(nomColonne + getSeparator() + keys[1], _valeur);
			editor.putLong(nomColonne + getSeparator() + keys[2], _champ.getQUID());
			editor.putString(nomColonne + getSeparator() + keys[0], _champ.getChecksum());
			editor.commit();
		}
	}

	@Override
	public String[] splitKey(String _cle)
	{
		if (_cle == null)
		{
			_cle = "";
		}
		
		_cle = _cle.replaceAll(keys[3], "");
		
		String noeud = "";
		String propriete = "";

		StringTokenizer st = new StringTokenizer(_cle, "");
		StringBuffer s = new StringBuffer("");
		while (st.hasMoreElements())
		{
			String token = st.nextToken();
			if (st.countTokens() != 0)
			{
				if (!s.equals(""))
				{
					s.append("");
				}
				s.append(token);
				token = propriete;
			}
			propriete = token;
		}
		noeud = s.toString();
		return new String[] {StringUtils.normalizeName(noeud).toLowerCase(),StringUtils.normalizeName(propriete).toLowerCase()};
	}

	@Override
	public String loadByKey(String _cleFichier)
	{
		String liste = null;
		//--- Extraction du nomListe & de la rubrique
		String clef[] = splitKey(_cleFichier);
		SharedPreferences sp = getPreferences();
		if (sp != null)
		{
			liste = sp.getString(clef[0] + getSeparator() + clef[1], null);
		}
		return liste;
	}

	@Override
	public void saveByKey(String _cleFichier, String _donnees)
	{
		String clef[] = splitKey(_cleFichier);
		SharedPreferences sp = getPreferences();
		if (sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			String liste = clef[0] + getSeparator() + clef[1];
			editor.putString(liste, _donnees);
			editor.commit();
		}
	}

	@Override
	public boolean deleteFile()
	{
		boolean fichierSupprime = false;
		SharedPreferences sp = getPreferences();
		if (sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			fichierSupprime = true;
		}
		return fichierSupprime;
	}

	@Override
	public int getPersistenceType()
	{
		return 0;
	}

	/**
	 * Récupère les informations de positionnement d'un noeud.
	 * @return  Un tableau avec les informations
	 * dans l'ordre :pos X- pos Y - W - H - Ordre
	 */
	@Override
	public WDEntier[] readFieldSettings(UIObject _objet)
	{	
		return null;
	}

	
	@Override
	public WDEntier[] readGlobalSettings()
	{
		return null;
	}

	
	@Override
	public boolean removeKey(String cle)
	{
		boolean res=false;
	
		String key []=splitKey(cle);
		
		SharedPreferences sp = getPreferences();
		if (sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			String nomKey = key[0] + getSeparator() + key[1];
			if (sp.contains(nomKey))
			{
				res = true;
				editor.remove(nomKey);
			}
			else
			{
				Set<String> keys = sp.getAll().keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext())
				{
					String uneKey = it.next();
					if (uneKey.startsWith(key[0]) && uneKey.lastIndexOf(getSeparator()) == key[0].length())
					{
						res = true;
						editor.remove(uneKey);
					}
				}
			}
			if (res)
			{
				editor.commit();
			}
		}
		
		return res;
	}

	
	@Override
	public WDEntier[] readWindowSettings(WDFenetre _fenetre)
	{
		return null;
	}

	
	@Override
	public void saveFieldInfo(String nomKey, String _valeur, String _x, String _y, String _w, String _h,
			String _ordre, String _checksum, boolean _majCoord)
	{	
	}

	
	@Override
	public void saveLayout(String _nomKey, String _position, String _taille, String _etat, String checksum)
	{
	}

	
	@Override
	public void saveWindowFlags(String _nomKey, String _checksum, boolean _estMaximisee,
			boolean _estMinimisee, boolean _positionFixe, boolean _majCoord)
	{		

	}

}
