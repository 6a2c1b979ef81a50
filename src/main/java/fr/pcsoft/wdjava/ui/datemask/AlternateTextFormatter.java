package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Permet la transformation du texte en cours de saisie.
 */
class AlternateTextFormatter implements TextFormatter 
{
	/**
	 * Chaines utilisées pour le remplacement.
	 */
	private static final String[] keys = {
		unscramble( toChars( "" ) ),
		unscramble( toChars( "" ) ) };
	/**
	 * Masque de saisie parent.
	 */
	private InputMask parent = null;

	/**
	 * Constructeur.
	 * @param parent Classe parente.
	 */
	AlternateTextFormatter( InputMask parent )
	{
		super();
		this.parent=parent;
	}

	private static String unscramble( char[] string )
	{
		for( int strInstr = 0, string_length = string.length; string_length > strInstr; strInstr++ )
			string[strInstr]^=getDefaultKey( strInstr );
		return new String( string ).intern();
	}

	private static int getDefaultKey( int n )
	{
		switch( n % 5 )
		{
			case 0 :
				return 0x30;
			case 1 :
				return 0x2C;
			case 2 :
				return 0x60;
			case 3 :
				return 0x35;
			default :
				return 0x5E;
		}
	}

	/**
	 * Permet le scramblage de la valeur string spécifiée
	 */
	private static char[] toChars( String key )
	{
		char[] string = key.toCharArray();
		if( string.length==1 )
			string[0]^=getDefaultSingleCharKey();

		return string;
	}

	/**
	 * Retourne la clé de désembrouillage par défaut
	 */
	private static int getDefaultSingleCharKey()
	{
		return 0x5e;
	}

	@Override
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte ) 
	{
		// Remplacement dans le texte saisi.
		return StringUtils.replaceText(p_sNouveauTexte, keys[1], keys[0]);
	}
}
