package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.format.StyleDef;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Le style g&eacute;rant la description d'un format. (NON partageable). <br>
 */
public class TextStyle extends StyleBase {

	// Police de character
	private FontSpec style = null;

	// Format de texte
	private StyleDef textFormat = null;
	
	// Couleur
	private Integer colorValue = new Integer(0);

	/**
	 * Cree une description de format de caracteres <br>
	 * 
	 * @param _oDescription
	 *            Description de police. <br>
	 * @param _oFormat
	 *            Description de format. <br>
	 * @param _iCouleur
	 *            Couleur. <br>
	 */
	public TextStyle(FontSpec _oDescription, StyleDef _oFormat, final int _iCouleur) {
		style = _oDescription;
		textFormat = _oFormat;
		if(_iCouleur != colorValue.intValue())  {
			colorValue = new Integer(_iCouleur);
		}			
	}

	@Override
    public Object getValue(final int _iIDValue) {
		
        // Recherche de la valeur
        Object val;
        switch (_iIDValue) {
			// Police
            case ID_STYLE_OBJECT: val = style; break;
			// Valeur du format de caractere
            case ID_FONT_SIZE: val = textFormat; break;
			// Couleur
            case ID_STYLE_BACKGROUND_COLOR: val = colorValue; break;
			
			default:
			    val =  null;
        }
        return val;
	}

	@Override
    public void setValue(final int _iIDValue, final Object _oValue) {

		switch (_iIDValue) {
			// Definition du style de la police
			case ID_STYLE_OBJECT: style = (FontSpec)_oValue; break;
			// Definition du type de format
			case ID_FONT_SIZE: textFormat = (StyleDef)_oValue; break;
			// Definition de la couleur
			case ID_STYLE_BACKGROUND_COLOR: colorValue = (Integer)_oValue; break;
		}
	}

	@Override
	public void reset() {
		style = null;
		textFormat = null;
		colorValue = null;
	}
}
