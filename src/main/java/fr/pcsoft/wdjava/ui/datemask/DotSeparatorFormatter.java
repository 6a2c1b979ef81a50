package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Permet d'insérer automatiquement des points au fur et à mesure de la saisie.<br>
 */
class DotSeparatorFormatter implements TextFormatter 
{

	/**
	 * Masque de saisie parent.
	 */
	private InputMask parent = null;

	/**
	 * Constructeur.
	 * @param parent Classe parente.
	 */
	DotSeparatorFormatter(InputMask parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public String format( String p_sNouveauTexte, int p_iPositionCurseur, TextControl p_champTexte ) 
	{
		if (p_sNouveauTexte.length()==1) 
		{
			String sTexteInitial = p_champTexte.getTexteAffiche();

			// On se place uniquement si l'on n'est pas dans le cas d'une sélection
			if (p_champTexte.getDebutSelection()==p_champTexte.getFinSelection() )
			{
				if (   (p_iPositionCurseur>=1)
					&& (p_iPositionCurseur==sTexteInitial.length()) // On se positionne par rapport à la fin du texte.
					&& (Character.isDigit(sTexteInitial.charAt(p_iPositionCurseur-1))) 
					&& (Character.isDigit(p_sNouveauTexte.charAt(0)))
					&& (sTexteInitial.length()+1<14)
					) 
				{
					p_sNouveauTexte = p_sNouveauTexte+".";
					
					// On repositionne le curseur après le point en cours de saisie.
					InputMask.matchBounds[0]=p_champTexte.getDebutSelection()+2;
					InputMask.matchBounds[1]=p_champTexte.getDebutSelection()+2;	
				} 
			}
		}	
		return p_sNouveauTexte;
	}

}
