/*
 * Error raised by the SMS code. It carries a message and, optionally, a details string, both
 * passed on to DetailedException.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.error.DetailedException;

@SuppressWarnings("serial")
public class SmsException extends DetailedException
{

	public SmsException(String message)
	{
		super(message);
	}

	public SmsException(String message, String details)
	{
		super(message, details);
	}

}
