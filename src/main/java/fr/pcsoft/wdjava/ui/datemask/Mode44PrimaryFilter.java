package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Filtre du mode 44 : rien ne le décrit, le texte passe tel quel.
 */
class Mode44PrimaryFilter implements TextFormatter
{
	Mode44PrimaryFilter(InputMask parent)
	{
	}

	@Override
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte )
	{
		return p_sNouveauTexte;
	}
}
