/*
 * Unchecked Error that keeps a Component so that a handler can give it focus through
 * focusComponent, or drop it with clearComponent so that focusComponent does nothing. Reporting is
 * replaced by fixed text: getMessage returns the first of two strings built at class load,
 * printStackTrace on a PrintStream prints the second, and the other variants print nothing.
 */
package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.bitmaputil.UiThread;
import fr.pcsoft.wdjava.ui.Component;

import java.io.PrintStream;
import java.io.PrintWriter;

public class FocusError extends Error {

	private static final String[] messages = { decode(toXorChars("")), decode(toXorChars("")) };

	private Component component = null;

	public FocusError(Component c) {
		component = c;
	}

	private static String decode(char[] data) {
		char c;
		int nSize = data.length;
		for (int i = 0; nSize > i; i++) {
			c = data[i];
			switch (i % 5) {
			case 0:
				c ^= 0x68;// 'h'
				break;

			case 1:
				c ^= 0x1f;
				break;

			case 2:
				c ^= 0x3d;// '='
				break;

			case 3:
				c ^= 0x61;// 'a'
				break;

			default:
				c ^= 0x48;// 'H'
				break;
			}
			data[i] = c;
		}
		return new String(data).intern();
	}

	private static char[] toXorChars(final String sWizString) {
		char aCode[] = sWizString.toCharArray();
		if (aCode.length == 1)
			aCode[0] = (char) (aCode[0] ^ 0x48);
		return aCode;
	}

	public void clearComponent() {
		component = null;
	}

	/**
	 * Does nothing if no component was given or if clearComponent has already run.
	 */
	public void focusComponent() {
		if (component != null) {
			// In state 16 the focus change is deferred instead of being applied immediately
			if ((WDAppelContexte.getContexte().hasState(16, component) || WDAppelContexte.getContexte().hasState(16, component))) {
				// The field is copied into a final local so that the posted Runnable still holds
				// the component if clearComponent runs before the task executes.
				final Component componentFinal = component;
				UiThread.post(new Runnable() {
					public void run() {
						componentFinal.prendreFocus();
					}
				});
			} else {
				// Outside state 16, focus is taken right away on the calling thread.
				component.prendreFocus();
			}

		}
	}
	
	public String getMessage() {
		return messages[0];
	}

	public void printStackTrace() {
	}

	public void printStackTrace(PrintStream printstream) {
		printstream.println(messages[1]);
	}

	public void printStackTrace(PrintWriter printwriter) {
	}

}
