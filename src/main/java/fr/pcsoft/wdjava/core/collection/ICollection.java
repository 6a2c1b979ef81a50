package fr.pcsoft.wdjava.core.collection;

/** Type qui contient des éléments (tableaux, listes) */
public interface ICollection
{
}
