/*
 * Checked exception tied to a WDObjet owner that turns an error code into readable text through
 * buildMessage. The constructor leaves the exception message empty, so the text exists only when
 * buildMessage is called. It resolves one of twenty message keys through MessageResources and
 * fills in the owner's type name, its name when it is a Component, or its string value.
 */
package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.ui.Component;

public class ObjectException extends DetailedException { 

	/**
	 * The keys are built once at class load and buildMessage reads them by position, so reordering
	 * the entries changes which message each code gets.
	 */
	private static final String[] messages = { decode(toXorChars("")),

			decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),

			decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),

			decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),

			decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),

			decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),

			decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),

			decode(toXorChars("")) };
	
	private WDObjet owner = null;

	public ObjectException(WDObjet wdobjet) {
		super("");
		owner = wdobjet;
	}

	private static String decode(char[] ac) {
		char c;
		int i = ac.length;
		for (int l = 0; i > l; l++) {
			c = ac[l];
			switch (l % 5) {
			case 0:
				c ^= 0x44;// 'D'

				break;

			case 1:
				c ^= 0x76;
				break;

			case 2:
				c ^= 0xc;
				break;

			case 3:
				c ^= 0x3;
				break;

			default:
				c ^= 0x73;// 's'
				break;
			}
			ac[l] = c;
		}

		return new String(ac).intern();
	}

	private static char[] toXorChars(final String sWizString) {
		char aCode[] = sWizString.toCharArray();
		if (aCode.length == 1)
			aCode[0] = (char) (aCode[0] ^ 0x73);
		return aCode;
	}

	/**
	 * With no owner it returns an empty string, after DebugLog.verify has reported the missing
	 * owner. Codes outside the range get the generic type message: for example, code 500 yields
	 * messages[18] filled with the type name and CoreUtils.formatCode(500).
	 */
	public String buildMessage(int iIndexErreur) {
		DebugLog.verify(owner != null, messages[6]);
		String sMessage = "";
		if (owner == null)
			return sMessage;
		// Only codes 1000-1999 have dedicated messages
		if (iIndexErreur < 1000 || iIndexErreur >= 2000)
			return MessageResources.getMessageText(messages[18], owner.getNomType(), CoreUtils.formatCode(iIndexErreur));
		// An owner that is not an isObjetAPCode object gets the generic type message with a fixed
		// second text, whatever its code is.
		if (!owner.isObjetAPCode())
			return MessageResources.getMessageText(messages[18], owner.getNomType(), MessageResources.getMessageText(messages[12]));
		switch (iIndexErreur) {
		case 1000:
			// Code 1000 uses only the owner's string value, so it is the one case here that does
			// not cast the owner.
			sMessage = MessageResources.getMessage(messages[0], owner.getString());
			break;

		// From here on, each case casts the owner to Component to get its name. For these codes
		// the owner must be a Component, or a ClassCastException is thrown.
		case 1001:
			sMessage = MessageResources.getMessageText(messages[1], ((Component) (owner))._getNom(), MessageResources.getMessageText(messages[15]));
			break;

		// Code 1004 joins two lines with a newline: a name-based message followed by a type-based
		// message.
		case 1004:
			sMessage = (new StringBuilder()).append(MessageResources.getMessage(messages[5], ((Component) (owner))._getNom()))
					.append("\n")
					.append(MessageResources.getMessage(messages[2], owner.getNomType()))
					.toString();
			break;

		case 1005:
			sMessage = MessageResources.getMessage(messages[4], ((Component) (owner))._getNom());
			break;

		case 1007:
			sMessage = MessageResources.getMessageText(messages[1], ((Component) (owner))._getNom(), MessageResources.getMessageText(messages[19]));
			break;

		case 1008:
			sMessage = MessageResources.getMessage(messages[3], ((Component) (owner))._getNom());
			break;

		case 1010:
			sMessage = MessageResources.getMessageText(messages[1], ((Component) (owner))._getNom(), MessageResources.getMessageText(messages[7]));
			break;

		// Codes 1011, 1019 and 1020 share one message built from the name and the type name.
		case 1011:
		case 1019:
		case 1020:
			sMessage = MessageResources.getMessageText(messages[17], ((Component) (owner))._getNom(), owner.getNomType());
			break;

		case 1012:
			sMessage = MessageResources.getMessageText(messages[1], ((Component) (owner))._getNom(), MessageResources.getMessageText(messages[16]));
			break;

		case 1014:
			sMessage = MessageResources.getMessageText(messages[8], ((Component) (owner))._getNom(), owner.getNomType());
			break;

		case 1015:
			sMessage = MessageResources.getMessageText(messages[11], ((Component) (owner))._getNom(), owner.getNomType());
			break;

		case 1016:
			sMessage = MessageResources.getMessageText(messages[14], ((Component) (owner))._getNom(), owner.getNomType());
			break;

		case 1017:
			sMessage = MessageResources.getMessageText(messages[9], ((Component) (owner))._getNom(), MessageResources.getMessageText(messages[13]));
			break;

		case 1018:
			sMessage = MessageResources.getMessageText(messages[10], ((Component) (owner))._getNom(), owner.getNomType());
			break;

		// An in-range code without its own case, for example 1002, falls back to the generic name
		// message with the formatted code as its second argument.
		default:
			sMessage = MessageResources.getMessageText(messages[1], ((Component) (owner))._getNom(), CoreUtils.formatCode(iIndexErreur));
			break;
		}
		return sMessage;
	}

}
