package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Comparator;

/**
 * Compare deux éléments selon l'ordre du runtime (opInf/opSup), inversé pour un tri décroissant.
 */
class DescendingComparator implements Comparator<WDObjet>
{
	private final boolean descending;

	DescendingComparator(boolean descending)
	{
		this.descending = descending;
	}

	@Override
	public int compare(WDObjet a, WDObjet b)
	{
		int result = a.opInf(b) ? -1 : (a.opSup(b) ? 1 : 0);
		return descending ? -result : result;
	}
}
