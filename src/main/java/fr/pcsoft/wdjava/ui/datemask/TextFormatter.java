package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Interface de traitement de texte pour le champ en saisie.
 */	
interface TextFormatter
{
	/**
	 * Permet de faire une action sur le texte en cours de saisie.
	 * 
	 * @param p_sNouveauTexte Texte en cours.
	 * @param p_iPositionCurseur Position du curseur.
	 * @param p_champTexte Champ Texte.
	 * @return Le texte qui sera affiché.
	 */	
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte ); 
}
