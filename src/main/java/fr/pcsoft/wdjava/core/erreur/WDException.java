package fr.pcsoft.wdjava.core.erreur;

/** Erreur du runtime : arrête le traitement en cours (non vérifiée) */
public class WDException extends RuntimeException
{
	private final String detail;

	public WDException(String message)
	{
		this(message, (String) null);
	}

	public WDException(String message, String detail)
	{
		super(message);
		this.detail = detail;
	}

	public WDException(String message, Throwable cause)
	{
		super(message, cause);
		this.detail = null;
	}

	/** Détail de l'erreur, null s'il n'y en a pas */
	public String getMessageDetail()
	{
		return detail;
	}
}
