package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Zone répétée dont les attributs sont liés aux rubriques d'un fichier.
 */
public interface ZoneRepeteeListener
{
	/**
	 * @return la valeur de chaque attribut pour l'enregistrement lu (celle de sa rubrique liée, sinon sa
	 * valeur par défaut), dans l'ordre des attributs
	 */
	public WDObjet[] getValeurCelluleLiaisonFichier();
}
