package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Permet la transformation du texte en cours de saisie.
 */
class UpperCaseFormatter implements TextFormatter 
{
	/**
	 * Masque de saisie parent.
	 */
	private InputMask parent = null;

	/**
	 * Constructeur.
	 * @param parent Classe parente.
	 */
	UpperCaseFormatter(InputMask parent)
	{
		super();
		this.parent=parent;
	}

	@Override
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte ) 
	{
		if( p_sNouveauTexte != null )
		{
			String sTexteFormate = StringUtils.normalize(p_sNouveauTexte);
			// Passage en majuscule.
			return sTexteFormate.toUpperCase();
		}

		return p_sNouveauTexte;
	}

}
