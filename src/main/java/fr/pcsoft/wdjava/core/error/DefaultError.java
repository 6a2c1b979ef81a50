/*
 * Unchecked Error with fixed text and no state. getMessage returns the first of two strings built
 * at class load, printStackTrace on a PrintStream prints the second, and the other printStackTrace
 * variants print nothing.
 */
package fr.pcsoft.wdjava.core.error;

import java.io.PrintStream;
import java.io.PrintWriter;

public class DefaultError extends Error {

	private static final String[] messages = { decode(toXorChars("")), decode(toXorChars("")) };

	private static String decode(char[] data) {
		char c;
		int nSize = data.length;
		for (int i = 0; nSize > i; i++) {
			c = data[i];
			switch (i % 5) {
			case 0:
				c ^= 0x63;// 'c'
				break;

			case 1:
				c ^= 0x11;
				break;

			case 2:
				c ^= 0xb;
				break;

			case 3:
				c ^= 0x3f;// '?'
				break;

			default:
				c ^= 0x5c;// '\\'
				break;
			}
			data[i] = c;
		}

		return new String(data).intern();
	}

	private static char[] toXorChars(String sWizString) {
		char aCode[] = sWizString.toCharArray();
		if (aCode.length == 1)
			aCode[0] = (char) (aCode[0] ^ 0x5c);
		return aCode;
	}


	/**
	 * Index 0 is the message text; index 1 is the line printed in place of a stack trace, so
	 * swapping the array entries swaps these two outputs.
	 */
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
