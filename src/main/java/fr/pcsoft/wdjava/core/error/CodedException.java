/*
 * Checked exception pairing a message, an optional inherited detail and an integer code; only the
 * message-and-code constructor sets the code, otherwise getCode returns 0.
 */
package fr.pcsoft.wdjava.core.error;

public class CodedException extends DetailedException {
	private int code = 0;

	public CodedException() {
		super("");
	}

	public CodedException(String sMessage) {
		super(sMessage);
	}

	public CodedException(String sMessage, int iCode) {
		super(sMessage);
		code = iCode;
	}

	public CodedException(String sMessage, String sDetail) {
		super(sMessage, sDetail);

	}

	public final int getCode() {
		return code;
	}
	

}
