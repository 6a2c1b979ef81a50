package fr.pcsoft.wdjava.ui.datemask;

/**
 * Affichage d'une date ou d'une heure sans masque de saisie : la valeur est affichée telle qu'elle est
 * mémorisée (AAAAMMJJ et/ou HHMMSSmmm).
 */
public class LiteralValue
{
	public String format(String value)
	{
		return value;
	}
}
