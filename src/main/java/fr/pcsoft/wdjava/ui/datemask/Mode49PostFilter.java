package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Filtre du mode 49 : rien ne le décrit, le texte passe tel quel.
 */
class Mode49PostFilter implements TextFormatter
{
	Mode49PostFilter(InputMask parent)
	{
	}

	@Override
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte )
	{
		return p_sNouveauTexte;
	}
}
