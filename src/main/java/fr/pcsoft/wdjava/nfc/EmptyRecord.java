/*
 * Represents the TNF_EMPTY NDEF record as one shared instance, EMPTY, created by the static
 * initializer through the private constructor. copy hands back that same instance, and reset and
 * clear do nothing because the record has no fields to change. toNdefRecord builds a record whose
 * type, id and payload are all zero-length, and writeToParcel writes nothing.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;

public class EmptyRecord extends NdefRecordBase {
	private final static String		s = decryptString(prepareChars(""));
	public final static EmptyRecord	EMPTY;

	public static final Parcelable.Creator<EmptyRecord>	CREATOR	= new EmptyRecordCreator();

	private EmptyRecord() {

	}

	/**
	 * XORs each char in place with 99, 9, 14, 84 or 67, chosen by its index modulo 5, then interns
	 * the result; for example, index 7 gives 7 % 5 = 2, so the value 14.
	 */
	private static String decryptString(char[] tcs) {
		int len = tcs.length;
		for (int i = 0; len > i; i++) {
			char c = tcs[i];
			int m;
			switch (i % 5) {
			case 0: {
				m = 99;
				break;
			}
			case 1: {
				m = 9;
				break;
			}
			case 2: {
				m = 14;
				break;
			}
			case 3: {
				m = 84;
				break;
			}
			default: {
				m = 67;
				break;
			}
			}
			tcs[i] = (char) (m ^ c);
		}
		return (new String(tcs)).intern();
	}

	private static char[] prepareChars(String _s) {
		char[] ts = _s.toCharArray();
		if (ts.length == 1) {
			ts[0] = (char) (ts[0] ^ 67);
		}
		return ts;
	}

	@Override
	protected NdefRecordBase copy() {
		// Singleton : il n'est pas necessaire de faire la copie.
		return EMPTY;
	}

	@Override
	protected void reset() {
		// Rien n'est necessaire.
	}

	@Override
	public void clear() {
		// Rien n'est necessaire.
	}

	@Override
	public NdefRecord toNdefRecord() {
		// One zero-length array serves as the type, the id and the payload alike.
		final byte[] type = new byte[0];
		return new NdefRecord(NdefRecord.TNF_EMPTY, type, type, type);
	}

	@Override
	public RecordType getType() {
		return RecordType.VIDE;
	}

	@Override
	public String toString() {
		return s;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	static {
		EMPTY = new EmptyRecord();
	}
}
