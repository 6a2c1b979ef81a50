package fr.pcsoft.wdjava.core.ressources.messages;

/** Messages du runtime : autres noms des lectures de MessageResources */
public final class MessageFormatter
{
	private MessageFormatter()
	{
	}

	public static String getMessage(String code)
	{
		return MessageResources.getPlainMessage(code);
	}

	public static String formatMessage(String code, String p1, String p2)
	{
		return MessageResources.getMessageText(code, p1, p2);
	}

	public static String formatMessageDetail(String code, String p1, String p2, String p3, String p4)
	{
		return MessageResources.getMessage(code, p1, p2, p3, p4);
	}
}
