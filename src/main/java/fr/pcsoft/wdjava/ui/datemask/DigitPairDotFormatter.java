package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Permet d'insérer automatiquement des points au fur et à mesure de la saisie.<br>
 */
class DigitPairDotFormatter implements TextFormatter 
{
	/**
	 * Masque de saisie parent.
	 */
	private InputMask parent = null;

	/**
	 * Constructeur.
	 * @param parent Classe parente.
	 */
	DigitPairDotFormatter(InputMask parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte ) 
	{
		// Le traitement n'est fait qu'à partir du moment où une chaine est saisie.
		int j=1;
		if (!p_sNouveauTexte.equals("")) 
		{
			StringBuffer builder = new StringBuffer();

			int iReferenceLength = p_sNouveauTexte.length();

			// On ne garde que les chiffres.
			StringBuffer sReferenceOriginale = new StringBuffer();
			char c;
			for( int i=0; i<iReferenceLength; i++ ) 
			{
				c = p_sNouveauTexte.charAt(i);
				if (Character.isDigit(c)) 
				{
					sReferenceOriginale.append(c);
				}
			}

			int iReferenceOriginaleLength = sReferenceOriginale.length() ;

			if (iReferenceOriginaleLength % 2!=0) 
			{
				builder.append(sReferenceOriginale.charAt(0));
				if (iReferenceOriginaleLength>1) 
					builder.append('.');    
			}
			else 
			{	
				j=0;
			}

			// Regroupement des chiffres par paires séparées par des points.
			for (; j<iReferenceOriginaleLength; j+=2) 
			{
				builder.append(sReferenceOriginale.charAt(j));
				builder.append(sReferenceOriginale.charAt(j + 1));
				if (j+2<iReferenceOriginaleLength) 
					builder.append('.');
			}

			p_sNouveauTexte = builder.toString();
		}
		return p_sNouveauTexte;

	}
}
