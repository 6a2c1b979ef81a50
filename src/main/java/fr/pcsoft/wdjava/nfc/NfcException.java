package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.error.DetailedException;

/**
 * Cette classe d&eacute;finie une exception sur l'usage de NFC.
 * 
 */
public class NfcException extends DetailedException
{
	/**
	 * Erreur inconnue.
	 */
	public static final int ERROR_UNKNOWN = -9;
	/**
	 * Erreur pour tout autre raison.
	 */
	public static final int ERROR_OTHER = -8;
	/**
	 * Erreur d'entr&eacute;e/Sortie pendant la lecture ou l'&eacute;criture.
	 */
	public static final int ERROR_IO = -1;
	/**
	 * Le tag est en lecture seulement.
	 */
	public static final int ERROR_NOT_WRITABLE = -2;
	/**
	 * Le tag a une taille de m&eacute;moire insuffisante pour accueillir les informations.
	 */
	public static final int ERROR_CAPACITY = -3;
	/**
	 * Le format du tag est incorrect.
	 */
	public static final int ERROR_FORMAT = -4;
	/**
	 * Le Tag n'est plus disponible.
	 */
	public static final int ERROR_TAG_LOST = -5;
	/**
	 * Le tag ne supporte pas le mode lecture seulement.
	 */
	public static final int ERROR_LOCK_UNSUPPORTED = -6;
	/**
	 * Le tag n'est pas formatable en NDEF.
	 */
	public static final int ERROR_NOT_FORMATABLE = -7;
	
	private int errorCode = ERROR_IO;

	/**
	 * Constructeur d'exception avec message.
	 * @param messagePrincipal le message de l'exception.
	 */
	public NfcException( String messagePrincipal )
	{
		super( messagePrincipal );
	}

	/**
	 * Constructeur d'exception avec message et code.
	 * @param messagePrincipal le message de l'exception.
	 * @param codeErreur le code d'erreur associ&eacute;.
	 */
	public NfcException( String messagePrincipal, int codeErreur )
	{
		super( messagePrincipal );
		errorCode = codeErreur;
	}
	/**
	 * Constructeur d'exception avec message et message de d&eacute;tail.
	 * @param messagePrincipal le message de l'exception.
	 * @param messagePlus un d&eacute;tail compl&eacute;mantaire &agrave; l'exception.
	 */
	public NfcException( String messagePrincipal, String messagePlus )
	{
		super( messagePrincipal, messagePlus );
	}

	/**
	 * Constructeur d'exception avec donn&eacute;es.
	 * @param principalMessage le message de l'exception.
	 * @param messagePlus un d&eacute;tail compl&eacute;mantaire &agrave; l'exception.
	 * @param errorCode le code d'erreur associ&eacute;.
	 */
	public NfcException( String principalMessage, String messagePlus, int errorCode )
	{
		super( principalMessage, messagePlus );
		this.errorCode = errorCode;
	}

	/**
	 * Renvoie le code d'erreur associ&eacute; &agrave; l'exception.
	 * @return le code d'erreur associ&eacute;.
	 */
	public final int getErrorCode()
	{
		return errorCode;
	}

}
