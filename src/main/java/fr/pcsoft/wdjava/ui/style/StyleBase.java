package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.font.ResolvedFont;

/**
 * Classe de base pour les styles de mani&egrave;re &agrave; ne pas gerer le lien avec un style parent pour les classes finales.<br>
 */
public abstract class StyleBase implements Style {



	@Override
    public Style getParent() {
		return null;
	}
	
    public Object getValue(final int _iValueId) {
		DebugLog.log(strings[1] + _iValueId + strings[0]);
		return null;
	}

	@Override
    public Object getValue(final int _iValueId, boolean _bInherited) {
        Object val = getValue(_iValueId);
        // Si on n'a pas de style particulier et que l on peut utiliser le parent
        if (val == null && _bInherited) {
            // On interroge le parent (qui interroge lui meme le suivant (recursivement))
            Style parent = getParent();
            if (parent != null) {
            	val = parent.getValue(_iValueId, _bInherited);
            }
            //Sinon, le style par defaut
            else if (_iValueId == ID_STYLE_OBJECT) {
                val = ResolvedFont.getDefault();
            } 
            // ou rien
            else {
                val = null;
            }
        }
        else if(_bInherited && _iValueId == ID_STYLE_OBJECT && ((FontSpec)val).isPending()) {
        	val = ((FontDescriptor)val).resolve(this);
        }        
        return val;
    }

	/**
	 * Resoud le style (& parents) a partir du style et de la base.<br>
	 * 
     * @param _bInherited
     *            Si &agrave; true, les valeurs seront recherch&eacute;es recursivement.
     * @return {@link FontSpec}  
	 */
    private FontSpec resolveStyle(boolean _bInherited) {
        FontSpec fontSpec = getStyle();
        if (_bInherited) {
            // Si pas de style, on cherche dans le parent
            if (fontSpec == null) {
                Style parent = getParent();
                if (parent instanceof StyleBase) {
                    fontSpec = ((StyleBase) parent).resolveStyle(_bInherited);
                }
                // Si on n'a pas de parent
                else {
                    // On recupere la police par defaut
                    fontSpec = ResolvedFont.getDefault();
                }
            }
            // Resolution a la demande
            else if(fontSpec.isPending()) {
            	fontSpec = ((FontDescriptor)fontSpec).resolve(this);
            }
        }
        return fontSpec;
    }
	
    @Override
    public void setValue(final int _iValueId, final Object _oValue) {
		DebugLog.log(strings[1] + _iValueId + strings[0]);
	}

    /**
     * Retourne le style (il peut contenir des descripteurs) associe &agrave; cet objet.<br>
     * 
     * @return FontSpec
     *          Le style ou null si aucun.<br>
     */
    protected FontSpec getStyle() {
		return null;
	}

	/**
	 * Positionne le style de cet objet dans le cas ou ce n'est pas un style resolu.<br>
	 *  
     * @param _oFontSpec
     *            Le style &agrave; affecter ou null pour supprimer ce style.
	 */
	protected void setStyle(final FontSpec _oFontSpec) {
	}

    /**
     * Les valeurs constates <br>
     */
    private static final String[] strings = {
            decodeString(stringToChars("")), decodeString(stringToChars("")) };

    // Decode une chaine par XOR avec une cle cyclique de 5 valeurs
    private static String decodeString(char[] data) {
		final int max = data.length;
		for (int i = 0; max > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 110;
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
		if (chars.length == 1) {
			chars[0] ^= 'n';
		}
		return chars;
	}

}
