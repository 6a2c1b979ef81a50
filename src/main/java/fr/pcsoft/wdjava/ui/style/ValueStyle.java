/*
 * Stores a font spec, a text format and a hover format under the Style value ids, and reads and
 * writes them through getValue and setValue. Any other id is passed to StyleBase, which logs it
 * and keeps nothing. FrameStyle and SizedStyle extend this class by handling their own ids first
 * and delegating the rest here.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.format.StyleDef;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style de valeur gérant les descripteurs.
 */
public class ValueStyle extends StyleBase {

    private FontSpec style = null;

    private StyleDef textFormat = null;

    private StyleDef hoverFormat = null;

    public ValueStyle() {
        style = null;
        textFormat = null;
        hoverFormat = null;
    }

    public ValueStyle(FontSpec _oDesc, StyleDef _oFmtTexte, StyleDef _oSurvol) {
        style = _oDesc;
        textFormat = _oFmtTexte;
        hoverFormat = _oSurvol;
    }

    /**
     * A null result here makes StyleBase.getValue(id, true) ask the parent style or, for
     * ID_STYLE_OBJECT with no parent, return the default font.
     */
    @Override
    public Object getValue(final int _iValueId) {

        // Recherche de la valeur
        Object val;
        switch (_iValueId) {
            // valeur de la police
            case ID_STYLE_OBJECT:
                val = style;
                break;
            // valeur du format texte
            case ID_FONT_SIZE:
                // ID_FONT_SIZE equals ID_FONT (both 2), so either id selects this text format.
                val = textFormat;
                break;
            // va chercher la valeur Texte Survol
            case ID_TEXT_COLOR:
                // The hover format is stored under ID_TEXT_COLOR.
                val = hoverFormat;
                break;
            // Par defaut
            default:
                val = super.getValue(_iValueId);
                break;
        }

        return val;
    }

    /**
     * A value of the wrong type throws ClassCastException; null clears the slot.
     */
    @Override
	public void setValue(final int _iValueId, final Object _oValue) {
        switch (_iValueId) {
            //Format texte
            case ID_FONT_SIZE: {
                textFormat = (StyleDef) _oValue;
            }
                break;
            //Format survol
            case ID_TEXT_COLOR: {
                hoverFormat = (StyleDef) _oValue;
            }
                break;
            //Police
            case ID_STYLE_OBJECT: {
                style = (FontSpec) _oValue;
            }
                break;
            // Par defaut
            default: {
                super.setValue(_iValueId, _oValue);
            }
                break;
        }
    }

	/**
	 * Subclasses call this through super.reset() before clearing their own fields.
	 */
	@Override
    public void reset() {
		style = null;
		textFormat = null;
		hoverFormat = null;
    }
	
}
