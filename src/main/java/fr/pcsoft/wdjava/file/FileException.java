/*
 * Error for file access, carrying a message and an optional detail, both handed to
 * DetailedException.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.error.DetailedException;

/** Erreur d'accès à un fichier */
public class FileException extends DetailedException
{
	public FileException(String message)
	{
		super(message);
	}

	public FileException(String message, String detail)
	{
		super(message, detail);
	}
}
