package fr.pcsoft.wdjava.core.types;

/** Marque des types entiers */
public interface IntType
{
}
