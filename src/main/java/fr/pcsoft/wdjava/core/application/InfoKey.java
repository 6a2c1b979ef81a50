package fr.pcsoft.wdjava.core.application;

/** Informations de l'application */
public enum InfoKey
{
	BUILD
}
