package fr.pcsoft.wdjava.core;

/** Constantes de langue (aucun membre n'est utilisé) */
public interface LocaleConstants
{
}
