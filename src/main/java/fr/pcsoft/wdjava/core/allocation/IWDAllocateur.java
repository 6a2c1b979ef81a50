package fr.pcsoft.wdjava.core.allocation;

/** Décrit le type des éléments à allouer (tableaux) */
public interface IWDAllocateur
{
	int getTypeWL();

	/** Classe Java des instances (type 36) */
	Class getClasseWD();
}
