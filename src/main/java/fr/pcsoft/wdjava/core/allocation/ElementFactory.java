package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

/** Allocation des éléments d'un tableau (même rôle qu'AllocationFactory) */
public final class ElementFactory
{
	private ElementFactory()
	{
	}

	public static WDObjet create(int typeWL, IWDAllocateur allocateur)
	{
		return Allocator.create(typeWL, allocateur);
	}
}
