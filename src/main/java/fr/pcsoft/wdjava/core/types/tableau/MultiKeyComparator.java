package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Comparator;

/**
 * Compare deux éléments (instances de classe ou objets à propriétés) membre par membre, dans l'ordre donné :
 * la première différence l'emporte.
 */
class MultiKeyComparator implements Comparator<WDObjet>
{
	private final PropertyReader[] readers;
	private final boolean[] ascending;

	MultiKeyComparator(PropertyReader[] readers, boolean[] ascending)
	{
		this.readers = readers;
		this.ascending = ascending;
	}

	@Override
	public int compare(WDObjet a, WDObjet b)
	{
		for (int i = 0; i < readers.length; i++)
		{
			if (readers[i] != null)
			{
				int result = new DescendingComparator(!ascending[i]).compare(readers[i].read(a), readers[i].read(b));
				if (result != 0)
				{
					return result;
				}
			}
		}
		return 0;
	}
}
