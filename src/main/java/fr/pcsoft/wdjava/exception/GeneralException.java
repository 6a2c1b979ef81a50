/*
 * General error carrying a message and an optional detail, both handed to DetailedException.
 */
package fr.pcsoft.wdjava.exception;

import fr.pcsoft.wdjava.core.error.DetailedException;

/** Erreur générale (vérifiée) */
public class GeneralException extends DetailedException
{
	public GeneralException(String message)
	{
		super(message);
	}

	public GeneralException(String message, String detail)
	{
		super(message, detail);
	}
}
