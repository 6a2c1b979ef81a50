/*
 * Holds an android.net.Uri and converts it to and from an NDEF URI record. On reading, the
 * constructor takes the whole payload as text in the absolute form; otherwise it expands a
 * one-byte prefix code and appends the rest. On writing, toNdefRecord asks detectPrefixCode for a
 * code and emits either TNF_ABSOLUTE_URI with the full string or TNF_WELL_KNOWN with the code byte
 * and the shortened string. detectPrefixCode and prefixForCode share one table of codes 1 to 35
 * held in D.
 */
package fr.pcsoft.wdjava.nfc;

import android.net.Uri;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.CoreUtils;

public class UriRecord extends NdefRecordBase {

	/**
	 * Filled by the static initializer: indices 2 to 36 form the prefix table, 37 is the charset
	 * name for every byte/string conversion, and 0 and 1 are pieces joined by toString.
	 */
	private static final String[] D;

	public static final Parcelable.Creator<UriRecord> CREATOR = new UriRecordCreator();
	private Uri		uri;

	protected UriRecord() {
		uri = null;
	}

	private UriRecord(Parcel source) {
		uri = source.readParcelable(UriRecord.class.getClassLoader());
	}

	/**
	 * The marker is ignored; this package-level overload gives the creator access to the private
	 * Parcel constructor.
	 */
	UriRecord(Parcel source, AccessMarker marker) {
		this(source);
	}

	/**
	 * Copies the Uri reference, so the two records share one Uri object until one of them calls
	 * setUri.
	 */
	public UriRecord(UriRecord source) {
		uri = source.uri;
	}

	/**
	 * Precondition: payload is non-null and, in the well-known form, holds at least the prefix
	 * byte, because payload[0] is read without a check.
	 */
	public UriRecord(byte[] payload, boolean bIsTnfAbsolue) {
		// Est-ce un record de type TNF_ABSOLUTE_URI
		if (!bIsTnfAbsolue) {
			// Example: payload {0x02, plus 5 text bytes} gives prefixForCode(2), which is D[11],
			// and fullUri holds D[11]'s bytes followed by those 5 bytes. A code outside 0x01 to
			// 0x23, including bytes above 0x7F that read as negative, maps to an empty prefix, so
			// only the code byte is dropped.
			final byte prefix = payload[0];
			final byte[] prefixBytes = CoreUtils.stringToBytes(prefixForCode(prefix), D[37]);
			final byte[] fullUri = new byte[prefixBytes.length + (payload.length - 1)];
			System.arraycopy(prefixBytes, 0, fullUri, 0, prefixBytes.length);
			System.arraycopy(payload, 1, fullUri, prefixBytes.length, payload.length - 1);

			payload = fullUri;
		}
		uri = Uri.parse(CoreUtils.bytesToString(payload, D[37]));
	}

	@Override
	protected NdefRecordBase copy() {
		return new UriRecord(this);
	}

	public final void setUri(final Uri newUri) {
		uri = newUri;
	}

	@Override
	protected void reset() {
		uri = null;
	}

	@Override
	public void clear() {
		uri = null;
	}

	@Override
	public NdefRecord toNdefRecord() {
		// A null Uri is encoded as the empty string rather than failing.
		final String stringUri = (uri != null) ? uri.toString() : "";
		final NdefRecord result;

		final byte prefix = detectPrefixCode(stringUri);
		// A string matching no table entry gets code 0 and is written whole as TNF_ABSOLUTE_URI,
		// still with the RTD_URI type.
		if (prefix == 0) {
			// On ne reconnais pas ce header.
			// On doit utiliser un record TNF_ABSOLUTE_URI
			final byte[] payload = CoreUtils.stringToBytes(stringUri, D[37]);
			result = new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, NdefRecord.RTD_URI, new byte[0], payload);
		} else {
			// On connait le header alors on va supprimer ce header de l'url.
			final int headerLength = prefixForCode(prefix).length();
			String uri = (stringUri.length() >= headerLength) ? stringUri.substring(headerLength) : stringUri;

			final byte[] uriField = CoreUtils.stringToBytes(uri, D[37]);
			final byte[] payload = new byte[uriField.length + 1]; // Add 1 for the URI prefix byte
			payload[0] = prefix;
			System.arraycopy(uriField, 0, payload, 1, uriField.length);

			result = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, new byte[0], payload);
		}
		return result;
	}

	@Override
	public RecordType getType() {
		return RecordType.URI;
	}

	public final Uri getUri() {
		return uri;
	}

	@Override
	public String toString() {
		return new StringBuilder(D[0]).append(D[1]).append(uri != null ? uri.toString() : "").append("").toString();

	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The Uri is written as a Parcelable with the caller's flags, which readParcelable in the
		// Parcel constructor reads back.
		parcel.writeParcelable(uri, flags);
	}

	/**
	 * Only the first 26 characters are tested, lowercased, and the first match in this fixed order
	 * wins, so reordering the tests can change the code a string gets when entries share a start.
	 * Each code from 1 to 35 maps to the same D index here as in prefixForCode, and the two must
	 * stay in step. Returns 0 when nothing matches.
	 */
	private final byte detectPrefixCode(String inputUri) {
		byte prefix = 0;
		final String prefixHeader = (inputUri.length() > 26) ? inputUri.substring(0, 26) : inputUri;
		final String uri = prefixHeader.toLowerCase();

		if (uri.startsWith(D[25])) {
			prefix = 1;
		} else if (uri.startsWith(D[11])) {
			prefix = 2;
		} else if (uri.startsWith(D[28])) {
			prefix = 3;
		} else if (uri.startsWith(D[26])) {
			prefix = 4;
		} else if (uri.startsWith(D[9])) {
			prefix = 5;
		} else if (uri.startsWith(D[10])) {
			prefix = 6;
		} else if (uri.startsWith(D[31])) {
			prefix = 7;
		} else if (uri.startsWith(D[2])) {
			prefix = 8;
		} else if (uri.startsWith(D[16])) {
			prefix = 9;
		} else if (uri.startsWith(D[35])) {
			prefix = 10;
		} else if (uri.startsWith(D[6])) {
			prefix = 11;
		} else if (uri.startsWith(D[21])) {
			prefix = 12;
		} else if (uri.startsWith(D[33])) {
			prefix = 13;
		} else if (uri.startsWith(D[24])) {
			prefix = 14;
		} else if (uri.startsWith(D[5])) {
			prefix = 15;
		} else if (uri.startsWith(D[12])) {
			prefix = 16;
		} else if (uri.startsWith(D[17])) {
			prefix = 17;
		} else if (uri.startsWith(D[18])) {
			prefix = 18;
		} else if (uri.startsWith(D[4])) {
			prefix = 19;
		} else if (uri.startsWith(D[23])) {
			prefix = 20;
		} else if (uri.startsWith(D[3])) {
			prefix = 21;
		} else if (uri.startsWith(D[20])) {
			prefix = 22;
		} else if (uri.startsWith(D[30])) {
			prefix = 23;
		} else if (uri.startsWith(D[15])) {
			prefix = 24;
		} else if (uri.startsWith(D[36])) {
			prefix = 25;
		} else if (uri.startsWith(D[22])) {
			prefix = 26;
		} else if (uri.startsWith(D[7])) {
			prefix = 27;
		} else if (uri.startsWith(D[32])) {
			prefix = 28;
		} else if (uri.startsWith(D[8])) {
			prefix = 29;
		} else if (uri.startsWith(D[34])) {
			prefix = 30;
		} else if (uri.startsWith(D[14])) {
			prefix = 31;
		} else if (uri.startsWith(D[19])) {
			prefix = 32;
		} else if (uri.startsWith(D[29])) {
			prefix = 33;
		} else if (uri.startsWith(D[13])) {
			prefix = 34;
		} else if (uri.startsWith(D[27])) {
			prefix = 35;
		}
		return prefix;
	}

	/**
	 * Inverse of detectPrefixCode for codes 0x01 to 0x23; any other value, including 0, gives the
	 * empty string.
	 */
	private final String prefixForCode(byte prefixCode) {
		String prefix;
		switch (prefixCode) {
			case 0x01: {
				prefix = D[25];
				break;
			}
			case 0x02: {
				prefix = D[11];
				break;
			}
			case 0x03: {
				prefix = D[28];
				break;
			}
			case 0x04: {
				prefix = D[26];
				break;
			}
			case 0x05: {
				prefix = D[9];
				break;
			}
			case 0x06: {
				prefix = D[10];
				break;
			}
			case 0x07: {
				prefix = D[31];
				break;
			}
			case 0x08: {
				prefix = D[2];
				break;
			}
			case 0x09: {
				prefix = D[16];
				break;
			}
			case 0x0a: {
				prefix = D[35];
				break;
			}
			case 0x0b: {
				prefix = D[6];
				break;
			}
			case 0x0c: {
				prefix = D[21];
				break;
			}
			case 0x0d: {
				prefix = D[33];
				break;
			}
			case 0x0e: {
				prefix = D[24];
				break;
			}
			case 0x0f: {
				prefix = D[5];
				break;
			}
			case 0x10: {
				prefix = D[12];
				break;
			}
			case 0x11: {
				prefix = D[17];
				break;
			}
			case 0x12: {
				prefix = D[18];
				break;
			}
			case 0x13: {
				prefix = D[4];
				break;
			}
			case 0x14: {
				prefix = D[23];
				break;
			}
			case 0x15: {
				prefix = D[3];
				break;
			}
			case 0x16: {
				prefix = D[20];
				break;
			}
			case 0x17: {
				prefix = D[30];
				break;
			}
			case 0x18: {
				prefix = D[15];
				break;
			}
			case 0x19: {
				prefix = D[36];
				break;
			}
			case 0x1a: {
				prefix = D[22];
				break;
			}
			case 0x1b: {
				prefix = D[7];
				break;
			}
			case 0x1c: {
				prefix = D[32];
				break;
			}
			case 0x1d: {
				prefix = D[8];
				break;
			}
			case 0x1e: {
				prefix = D[34];
				break;
			}
			case 0x1f: {
				prefix = D[14];
				break;
			}
			case 0x20: {
				prefix = D[19];
				break;
			}
			case 0x21: {
				prefix = D[29];
				break;
			}
			case 0x22: {
				prefix = D[13];
				break;
			}
			case 0x23: {
				prefix = D[27];
				break;
			}
			default: {
				prefix = "";
				break;
			}
		}
		return prefix;
	}

	/**
	 * XORs each char in place with 78, 90, 20, 1 or 17, chosen by its index modulo 5, then interns
	 * the result; for example, index 6 gives 6 % 5 = 1, so the value 90.
	 */
	private static String decryptString(char[] tcs) {
		int len = tcs.length;
		for (int i = 0; len > i; i++) {
			char c = tcs[i];
			int m;
			switch (i % 5) {
			case 0: {
				m = 78;
				break;
			}
			case 1: {
				m = 90;
				break;
			}
			case 2: {
				m = 20;
				break;
			}
			case 3: {
				m = 1;
				break;
			}
			default: {
				m = 17;
				break;
			}
			}
			tcs[i] = (char) (m ^ c);
		}
		return (new String(tcs)).intern();
	}

	/**
	 * Only a one-character input is changed, XORed with 17 before decryptString runs; longer
	 * inputs come back as plain char copies.
	 */
	private static char[] prepareChars(String _s) {
		char[] ts = _s.toCharArray();
		if (ts.length == 1) {
			ts[0] = (char) (ts[0] ^ 17);
		}
		return ts;
	}

	static {
		// Slots are filled in a scattered order, but all 38 are set before the array is published
		// as D, ahead of any instance use.
		String[] strings = new String[38];
		strings[0] = decryptString(prepareChars(""));
		strings[1] = decryptString(prepareChars(""));
		strings[37] = decryptString(prepareChars(""));
		strings[5] = decryptString(prepareChars(""));
		strings[15] = decryptString(prepareChars(""));
		strings[24] = decryptString(prepareChars(""));
		strings[33] = decryptString(prepareChars(""));
		strings[21] = decryptString(prepareChars(""));
		strings[6] = decryptString(prepareChars(""));
		strings[35] = decryptString(prepareChars(""));
		strings[16] = decryptString(prepareChars(""));
		strings[2] = decryptString(prepareChars(""));
		strings[31] = decryptString(prepareChars(""));
		strings[7] = decryptString(prepareChars(""));
		strings[27] = decryptString(prepareChars(""));
		strings[13] = decryptString(prepareChars(""));
		strings[22] = decryptString(prepareChars(""));
		strings[36] = decryptString(prepareChars(""));
		strings[25] = decryptString(prepareChars(""));
		strings[11] = decryptString(prepareChars(""));
		strings[9] = decryptString(prepareChars(""));
		strings[10] = decryptString(prepareChars(""));
		strings[28] = decryptString(prepareChars(""));
		strings[26] = decryptString(prepareChars(""));
		strings[17] = decryptString(prepareChars(""));
		strings[18] = decryptString(prepareChars(""));
		strings[4] = decryptString(prepareChars(""));
		strings[23] = decryptString(prepareChars(""));
		strings[3] = decryptString(prepareChars(""));
		strings[20] = decryptString(prepareChars(""));
		strings[30] = decryptString(prepareChars(""));
		strings[12] = decryptString(prepareChars(""));
		strings[32] = decryptString(prepareChars(""));
		strings[8] = decryptString(prepareChars(""));
		strings[34] = decryptString(prepareChars(""));
		strings[14] = decryptString(prepareChars(""));
		strings[19] = decryptString(prepareChars(""));
		strings[29] = decryptString(prepareChars(""));
		D = strings;

	}

}
