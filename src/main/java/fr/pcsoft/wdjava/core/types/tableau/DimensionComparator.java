package fr.pcsoft.wdjava.core.types.tableau;

import java.util.Comparator;

/**
 * Compare deux lignes d'un tableau à deux dimensions sur une colonne (à partir de 1).
 */
class DimensionComparator implements Comparator<TableauBase>
{
	private final int column;
	private final DescendingComparator comparator;

	DimensionComparator(int column, boolean descending)
	{
		this.column = column;
		comparator = new DescendingComparator(descending);
	}

	@Override
	public int compare(TableauBase row1, TableauBase row2)
	{
		return comparator.compare(row1.get(column), row2.get(column));
	}
}
