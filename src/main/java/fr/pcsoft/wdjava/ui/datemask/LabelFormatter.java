package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Permet la transformation du texte en cours de saisie.
 */
class LabelFormatter implements TextFormatter 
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
	LabelFormatter( InputMask parent )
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
				return 0x4A;
			case 1 :
				return 0x61;
			case 2 :
				return 0x43;
			case 3 :
				return 0x14;
			default :
				return 0x1B;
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
		return 0x1b;
	}

	@Override
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte ) 
	{
		return StringUtils.replaceText(p_sNouveauTexte, keys[0], keys[1]);
	}
}
