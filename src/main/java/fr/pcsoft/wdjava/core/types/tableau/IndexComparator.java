package fr.pcsoft.wdjava.core.types.tableau;

import java.util.Comparator;

/**
 * Compare deux lignes d'un tableau à deux dimensions sur plusieurs colonnes (à partir de 1), dans l'ordre donné :
 * la première différence l'emporte. Une colonne négative est triée en ordre décroissant.
 */
class IndexComparator implements Comparator<TableauBase>
{
	private final int[] columns;

	IndexComparator(int[] columns)
	{
		this.columns = columns;
	}

	@Override
	public int compare(TableauBase row1, TableauBase row2)
	{
		for (int column : columns)
		{
			int result = new DescendingComparator(column < 0).compare(row1.get(Math.abs(column)), row2.get(Math.abs(column)));
			if (result != 0)
			{
				return result;
			}
		}
		return 0;
	}
}
