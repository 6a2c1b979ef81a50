package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.BorderWithFill;
import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.format.StyleDef;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style sp&eacute;cifique pour les cadres. <br>
 */
public class FrameStyle extends ValueStyle {

    // Cadre
    private Border frame = null;

    // Cadre rempli ?
    private boolean framed = false;

    /**
     * Cree un style pour cadre. <br>
     */
    public FrameStyle() {
        super();
        framed = false;
        frame = null;
    }

    /**
     * Instancie une description d'objet de type Style Cadre. Contient le cadre en plus du style standard.
     * 
     * @param _oCadre
     *            Le cadre &agrave; utiliser.
     */
    public FrameStyle(final Border _oCadre, FontSpec _oDesc, StyleDef _oFmtTexte, StyleDef _oSurvol) {
        super(_oDesc, _oFmtTexte, _oSurvol);
        if (_oCadre instanceof BorderWithFill) {
            framed = true;
            BorderWithFill cadre = (BorderWithFill) _oCadre;
            frame = cadre.getBorder();
        } else {
            frame = _oCadre;
        }
    }

    @Override
    public Object getValue(final int _iValueId) {

        // Recherche de la valeur
        Object val;
        switch (_iValueId) {
            // Valeur du cadre
            case ID_CADRE:
                val = frame;
                break;
            // Valeur de la propriete cadre rempli
            case ID_FRAME_VALUE:
                val = Boolean.valueOf(framed);
                break;
            // Par defaut
            default:
                val = super.getValue(_iValueId);
                break;
        }
        return val;
    }

    @Override
    public void setValue(final int _iValueId, final Object _oValue) {
        switch (_iValueId) {
            // Cadre remplis
            case ID_FRAME_VALUE: {
                framed = ((Boolean) _oValue).booleanValue();
            }
                break;
            case ID_CADRE: {
                frame = (Border) _oValue;
            }
                break;
            // Par defaut
            default: {
                super.setValue(_iValueId, _oValue);
            }
                break;
        }
    }
	
    @Override
	public void reset() {
		super.reset();
		if(frame != null) {
			if(frame instanceof Border) {
				// On libere le cadre
				frame.release();
			}
			frame = null;
		}
	}

}
