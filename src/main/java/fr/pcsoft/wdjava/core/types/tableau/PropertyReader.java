package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Lecture d'un membre (ou d'une propriété) d'un élément de tableau, pour les tris et recherches sur membres.
 */
public interface PropertyReader
{
	WDObjet read(WDObjet obj);
}
