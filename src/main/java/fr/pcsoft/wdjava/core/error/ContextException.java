/*
 * Checked exception that records the AndroidVersion in effect when it was raised. If the caller
 * passes an empty message, the constructor uses a default text instead, which it fetches from
 * MessageResources with a key built at class load by toXorChars and decode. The one-argument
 * constructor always passes an empty message, so it always gets this default.
 */
package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

public class ContextException extends DetailedException { 

	private static final String defaultMessage = decode(toXorChars(""));

	private AndroidVersion context = null;

	public ContextException(AndroidVersion context) {
		this("", context);
	}

	public ContextException(String message, AndroidVersion context) {
		// The fallback is chosen inside the super call because a constructor can run no statement
		// before super; MessageResources is consulted only when the message is empty.
		super(StringUtils.isEmpty(message) ? MessageResources.getPlainMessage(defaultMessage) : message);
		this.context = context;
	}

	private static String decode(char[] data) {
		char c;
		int limit = data.length;
		for (int i = 0; limit > i; i++) {
			c = data[i];
			switch (i % 5) {
			case 0:
				c ^= 0x3b;// ';'

				break;

			case 1:
				c ^= 0x6a;// 'j'

				break;

			case 2:
				c ^= 0xe;

				break;

			case 3:
				c ^= 0x36;// '6'

				break;

			default:
				c ^= 0xf;
				break;
			}

			data[i] = c;
		}

		return new String(data).intern();
	}

	/**
	 * A one-char input is XORed once here before decode runs; longer inputs pass through
	 * unchanged.
	 */
	private static char[] toXorChars(final String sWizString) {
		char aCode[] = sWizString.toCharArray();
		if (aCode.length == 1)
			aCode[0] = (char) (aCode[0] ^ 0xf);

		return aCode;
	}

	public final AndroidVersion getContext() {
		return context;
	}
	
}
