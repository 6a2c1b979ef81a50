package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.ComparisonProcedure;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Comparator;

/**
 * Compare deux éléments en appelant la procédure de comparaison fournie par l'appelant
 * (résultat négatif, nul ou positif).
 */
public class ElementComparator implements Comparator<WDObjet>
{
	private final ComparisonProcedure procedure;

	public ElementComparator(ComparisonProcedure procedure)
	{
		this.procedure = procedure;
	}

	@Override
	public int compare(WDObjet a, WDObjet b)
	{
		return procedure.compare(a, b);
	}
}
