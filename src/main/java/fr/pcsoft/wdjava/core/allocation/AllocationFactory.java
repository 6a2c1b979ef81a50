/*
 * Forwards element creation to Allocator.create, passing the type code and allocator through
 * unchanged.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

/** Allocation des éléments d'un tableau */
public final class AllocationFactory
{
	private AllocationFactory()
	{
	}

	public static WDObjet create(int typeWL, IWDAllocateur allocateur)
	{
		return Allocator.create(typeWL, allocateur);
	}
}
