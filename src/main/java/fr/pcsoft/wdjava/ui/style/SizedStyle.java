package fr.pcsoft.wdjava.ui.style;

/**
 * Le style sp&eacute;cifique pour les contr&ocirc;le avec une taille.<br>
 * <br>
 */
public class SizedStyle extends ValueStyle {

	// Taille
	private Integer sizeValue = null;
	
	@Override
	public Object getValue(final int _iValueId) {
		
        // Recherche de la valeur
        Object val;
        switch(_iValueId) {
			// Valeur de la taille
			case ID_SIZE: val = sizeValue; break;
			// Par defaut
			default: val = super.getValue(_iValueId); break;
        }
		return val;
	}

	@Override
	public void setValue(final int _iValueId, final Object _oValue) {
		switch(_iValueId) {
			// Valeur de la taille
			case ID_SIZE: sizeValue = (Integer)_oValue; break;
			// Par defaut
			default: super.setValue(_iValueId, _oValue); break;
		}		
	}
	
    @Override
	public void reset() {
		super.reset();
		sizeValue = null;
	}

}
