package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthPrefixedInputStream extends DataInputStream {
	private final static String[] strings = new String[] { decrypt(toChars("")), decrypt(toChars("")) };

	/**
	 * Creates a LengthPrefixedInputStream that uses the specified underlying InputStream.
	 *
	 * @param in the specified input stream
	 */
	public LengthPrefixedInputStream(InputStream in) {
		super(in);
	}

	// XOR-decodes a string of the obfuscated string table
	private static String decrypt(char[] arr) {
		int n = arr.length;
		for (int ndx = 0; n > ndx; ++ndx) {
			byte key = 0;
			switch (ndx % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 42;
				break;
			}
			arr[ndx] = (char) (arr[ndx] ^ key);
		}
		return new String(arr).intern();
	}

	private static char[] toChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 42);
		}
		return arr;
	}

	/**
	 * Reads a string stored as a length (including a trailing byte) followed by its bytes.
	 */
	public final String readString() throws IOException {
		String result = null;

		int nbOctet = readInt();

		if (nbOctet <= 0) {
			DebugLog.assertTrue(nbOctet == 0, strings[1]);
		} else {
			if (nbOctet == 1) {
				read();
				result = "";
			} else {
				byte[] bytes = new byte[nbOctet -= 1];
				readFully(bytes, 0, nbOctet);
				read();

				result = CoreUtils.decodeString(bytes, strings[0]);
			}
		}
		return result;
	}
}
