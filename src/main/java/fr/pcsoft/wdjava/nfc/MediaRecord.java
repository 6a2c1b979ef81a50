/*
 * Holds a MIME type and a raw byte payload and turns them into a TNF_MIME_MEDIA NDEF record. The
 * type is the MIME string encoded with the charset named by D[3], and the payload is carried
 * as-is. Records come from raw bytes, from a Parcel or as copies; the copy constructor duplicates
 * the payload array, while the byte[] constructor and setPayload keep the caller's array. reset
 * returns to an empty MIME type with no payload, and clear sets both to null.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.CoreUtils;

public class MediaRecord extends NdefRecordBase {

	/**
	 * D[3] is the charset name used for the MIME type in both directions; D[0] to D[2] are pieces
	 * joined by toString.
	 */
	private static final String[] D = { decryptString(prepareChars("")), decryptString(prepareChars("")),
			decryptString(prepareChars("")), decryptString(prepareChars("")) };

	public static final Parcelable.Creator<MediaRecord> CREATOR = new MediaRecordCreator();
	private String	mimeType;
	private byte[]	payload;

	protected MediaRecord() {
		mimeType = "";
		this.payload = null;
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them.
	 */
	private MediaRecord(Parcel source) {
		mimeType = source.readString();
		payload = source.createByteArray();
	}

	/**
	 * The marker is ignored; MediaRecordCreator passes null here to reach the private Parcel
	 * constructor.
	 */
	MediaRecord(Parcel source, AccessMarker marker) {
		this(source);
	}

	/**
	 * A null source payload leaves this payload null rather than an empty array.
	 */
	public MediaRecord(MediaRecord source) {
		mimeType = source.mimeType;
		if (source.payload != null) {
			// Il faut effectuer une copie du tableau des données.
			this.payload = new byte[source.payload.length];

			System.arraycopy(source.payload, 0, this.payload, 0, this.payload.length);
		}
	}

	/**
	 * The type bytes are decoded with D[3], the same charset toNdefRecord encodes with; the
	 * payload array is stored by reference, not copied.
	 */
	public MediaRecord(byte[] type, byte[] payload) {
		mimeType = CoreUtils.bytesToString(type, D[3]);
		this.payload = payload;
	}

	/**
	 * XORs each char in place with 19, 32, 46, 65 or 24, chosen by its index modulo 5, then
	 * interns the result.
	 */
	private static String decryptString(char[] tcs) {
		int len = tcs.length;
		for (int i = 0; len > i; i++) {
			char c = tcs[i];
			int m;
			switch (i % 5) {
			case 0: {
				m = 19;
				break;
			}
			case 1: {
				m = 32;
				break;
			}
			case 2: {
				m = 46;
				break;
			}
			case 3: {
				m = 65;
				break;
			}
			default: {
				m = 24;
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
			ts[0] = (char) (ts[0] ^ 24);
		}
		return ts;
	}

	@Override
	protected NdefRecordBase copy() {
		return new MediaRecord(this);
	}

	public final void setMimeType(String nfcMimeType) {
		this.mimeType = nfcMimeType;
	}

	public final void setPayload(byte[] newPayload) {
		payload = newPayload;
	}

	@Override
	protected void reset() {
		mimeType = "";
		payload = null;
	}

	@Override
	public void clear() {
		mimeType = null;
		payload = null;
	}

	@Override
	public NdefRecord toNdefRecord() {
		// A null payload is written as a zero-length array, and the record id is always empty.
		final byte[] type = CoreUtils.stringToBytes(mimeType, D[3]);

		return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, type, new byte[0], payload != null ? payload : new byte[0]);
	}

	@Override
	public RecordType getType() {
		return RecordType.MEDIA;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public byte[] getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		// Shows the payload length, 0 when there is no payload, rather than the bytes themselves.
		return new StringBuilder(D[1]).append(D[2]).append(mimeType).append(D[0]).append(payload != null ? payload.length : 0).append("").toString();

	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mimeType);
		parcel.writeByteArray(payload);
	}

}
