/*
 * Unchecked Error whose reporting is replaced by fixed text. getMessage returns one string,
 * printStackTrace on a PrintStream prints another string instead of a trace, and the no-argument
 * and PrintWriter variants print nothing. Both strings are built once, when the class loads, by
 * passing each literal through toXorChars and then decode.
 */
package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.ui.Component;

import java.io.PrintStream;
import java.io.PrintWriter;

// Error carrying the component it was raised for.
public class ComponentError extends Error {
	private static final String[] messages = { decode(toXorChars("")), decode(toXorChars("")) };

	private Component component = null;

	public ComponentError(Component component) {
		this.component = component;
	}

	/**
	 * Each char is XORed in place with one of five constants chosen by its index modulo 5, so the
	 * pattern repeats every five chars. The resulting string is interned.
	 */
	private static String decode(char[] data) {
		char c;
		int nSize = data.length;
		for (int i = 0; nSize > i; i++) {
			c = data[i];
			switch (i % 5) {
			case 0:
				c ^= 0x34;// '4';
				break;

			case 1:
				c ^= 0x3b;// ';'
				break;

			case 2:
				c ^= 0x3e;// '>'
				break;

			case 3:
				c ^= 0x69;// 'i'
				break;

			default:
				c ^= 0x4f;// 'O'
				break;
			}
			data[i] = c;
		}

		return new String(data).intern();
	}

	/**
	 * A one-char input is XORed once here before decode runs on it; longer inputs are passed to
	 * decode unchanged.
	 */
	private static char[] toXorChars(String sWizString) {
		char aCode[] = sWizString.toCharArray();
		if (aCode.length == 1)
			aCode[0] = (char) (aCode[0] ^ 0x4f);
		return aCode;
	}

	public final Component getComponent() {
		return component;
	}

	public String getMessage() {
		return messages[1];
	}

	public void printStackTrace() {
	}

	public void printStackTrace(PrintStream printstream) {
		printstream.println(messages[0]);
	}

	public void printStackTrace(PrintWriter printwriter) {
	}

}
