/*
 * Parcelable creator for NdefTagData: createFromParcel rebuilds an instance through the
 * package-level constructor with a null marker, and newArray allocates a typed array of the
 * requested size.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class NfcTagDataCreator implements Parcelable.Creator<NdefTagData> {
	@Override
	public fr.pcsoft.wdjava.nfc.NdefTagData createFromParcel(Parcel source) {
		return new NdefTagData(source, null);
	}
	
	@Override
	public fr.pcsoft.wdjava.nfc.NdefTagData[] newArray(int size) {
		return new NdefTagData[size];
	}
}
