package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Permet d'insérer automatiquement la clef de contrôle au fur et à mesure de la saisie.<br>
 */
class CheckDigitFormatter implements TextFormatter 
{
	/**
	 * Masque de saisie parent.
	 */
	private InputMask parent = null;

	/**
	 * Constructeur.
	 * @param parent Classe parente.
	 */
	CheckDigitFormatter(InputMask parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte ) 
	{
		if (p_sNouveauTexte.length()==1) 
		{
			char c = p_sNouveauTexte.charAt(0);
			String sTexteInitial;
			// Si la nouvelle saisie est un chiffre.
			if (Character.isDigit(c)) 
			{ 
				sTexteInitial = p_champTexte.getTexteAffiche();
				// Si nous avons en saisie une chaine de 7 caractères.
				if (sTexteInitial.length()==7) 
				{
					if((c > '/') && (c < ':'))
					{
						// On calcule la clef de contrôle et on la rajoute à la saisie.
						p_sNouveauTexte= p_sNouveauTexte+ StringUtils.computeControlKey(sTexteInitial+p_sNouveauTexte);

						// Positionnement du curseur.
						InputMask.matchBounds[0]=8;
						InputMask.matchBounds[1]=9;
					}
				}
			}
		}	
		return p_sNouveauTexte;
	}
}
