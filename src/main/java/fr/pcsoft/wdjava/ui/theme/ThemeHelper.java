package fr.pcsoft.wdjava.ui.theme;

import android.app.Activity;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreProperties;

/**
 * Ensemble d'outils pour l'utilisation des themes Android 3.x.<br>
 * Permet d'appliquer les themes Holo aux fenetres.<br>
 */
public class ThemeHelper {

    public static final String themeDefault = decodeString(stringToChars(""));

	/**
	 * Prefixe des identifiants concernes par les themes Holo
	 */
    public static final String prefix = decodeString(stringToChars(""));

	/**
	 * Constante pour le gabarit light 
	 */
    public static final String gabaritLight = decodeString(stringToChars(""));

	/**
	 * Constante pour le gabarit holo 
	 */
    public static final String gabaritHolo = decodeString(stringToChars(""));

	/**
	 * Les valeurs constates 
	 */
    private static final String[] strings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))
    };

    /**
     * Applique le theme au parametre.<br>
     * 
     * @param _oActivite
     *            L'activit&eacute;.
     * @param _oFenetre
     *            La fen&ecirc;tre&agrave; afficher.
     */
    public final static void applyTheme(
    		final Activity _oActivite,
    		final WDFenetre _oFenetre) {
        
    	// Par defaut pas de theme holo
        int id = 0;
        
        // Seulement pour les versions 3.0 et superieures
        if(WDProjet.getInstance().isVersionCompatible(AndroidVersion.HONEYCOMB.getNumero())) {
        	// C'est le nom du gabarit qui determine le theme a appliquer
        	final String nomGabarit = _oFenetre.getNomGabarit();
        	
	        // Si c'est le gabarit "Holo Light"
	        if(nomGabarit.equalsIgnoreCase(gabaritLight)) {
		       	// Si cadre (chapeau) en MAXI
				if (_oFenetre.isMaximisee()) {
					// Si il n'y a pas de CADRE barre de titre normale (ActionBar) on peut appliquer le theme holo
					if (!_oFenetre.isAvecActionBar()) {
						// On recupere l'id du style maxi
	                    id = _oActivite.getResources().getIdentifier(strings[1],
	                            strings[2], _oActivite.getPackageName());
					}
					// Si le style n'a pas ete trouve
					if (0 == id) {
						id = HoloThemeIds.themeHoloLight;
					}
				}
				// Si cadre MEDIUM
				else {
                    id = HoloThemeIds.themeHoloLightDialog;
				}       
	        }
	        // Si c'est le gabarit "Holo"
	        else if(nomGabarit.equalsIgnoreCase(gabaritHolo)) {
		       	// Si cadre (chapeau) en MAXI
				if (_oFenetre.isMaximisee()) {
					// Si il n'y a pas de CADRE barre de titre normale (ActionBar) on peut appliquer le theme holo
					if (!_oFenetre.isAvecActionBar()) {
						// On recupere l'id du style maxi
	                    id = _oActivite.getResources().getIdentifier(strings[0],
	                            strings[2], _oActivite.getPackageName());
					}
					// Si le style n'a pas ete trouve
					if (0 == id) {
						id = HoloThemeIds.themeHolo;
					}
				}
				// Si cadre MEDIUM
				else {
                    id = HoloThemeIds.themeHoloDialog;
				}       
	        }	        
	        // Si on a un style applique
	        if(id > 0) {
	        	_oActivite.setTheme(id);
			}
        }        
    }

    /**
     * Verifie que les styles de la fenetre utilise bien un theme Holo.<br>
     *
     * @param _oStyles
     *            Le style de la fenetre en cours de traitement.
     * @return true si la fenetre utilise un theme Holo (Holo, Holo Light,...)
     */
    private static final boolean usesHoloTheme(final FenetreProperties _oStyles) {
        // On recupere le nom du gabarit
        final String nomGabarit = _oStyles.getNomGabarit();
        
        return nomGabarit.equalsIgnoreCase(gabaritLight) || nomGabarit.equalsIgnoreCase(gabaritHolo);
    }
    
    /**
     * Determine si un champ/element de la fenetre avec le theme contenu dans les styles peut utiliser un theme Holo.
     * 
     * @param _sIdent
     *            L'ID du champ/Element.
     * @param _oStyles
     *            Les propri&eacute;t&eacute;s de la fen&ecirc;tre/style en cours.
     * @return true si le champ/style peut utilisr les themes Holo, false sinon.<br>
     */
    public static final boolean isHoloCompatible(final String _sIdent, final FenetreProperties _oStyles) {
    	// Le champ/element n'est concerne que si son ID commence par le prefixe
    	if (_sIdent.startsWith(prefix)) {           		            
    		if(usesHoloTheme(_oStyles)) {
    			// Le controle de la version d'execution doit obligatoirement etre a 3.0
    			// minimum 
    			return WDProjet.getInstance().isVersionCompatible(AndroidVersion.HONEYCOMB.getNumero());
    		}  
    		return true;
    	}
    	return false;
	}

    // Decode une chaine par XOR avec une cle cyclique de 5 valeurs
    private static String decodeString(char[] data) {
		final int max = data.length;
		for (int i = 0; max > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 86;
					break;
			}
			data[i] = (char) (key ^ data[i]);
		}
		String result = new String(data);
		result = result.intern();
		return result;
	}

	private static char[] stringToChars(final String _str) {
		final char[] chars = _str.toCharArray();
		// Pour les chaines courtes on modifie le premier caractere avant de pouvoir retourner
		if(chars.length == 1) {
			chars[0] ^= 'V';
		}
		return chars;
	}
}
