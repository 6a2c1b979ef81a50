/*
 * Abstract checked exception that adds an optional detail string to the message. getDetail returns
 * an empty string, never null, when no detail was given.
 */
package fr.pcsoft.wdjava.core.error;

public abstract class DetailedException extends Exception {

	private String detail = null;

	public DetailedException(String sMessage) {
		super(sMessage);
	}

	public DetailedException(String sMessage, String sDetail) {
		super(sMessage);
		detail = sDetail;
	}

	public String getDetail() {
		return detail != null ? detail : "";
	}

}
