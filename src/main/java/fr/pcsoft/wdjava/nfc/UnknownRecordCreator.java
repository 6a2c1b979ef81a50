/*
 * Rebuilds an unknown record by returning the shared UnknownRecord.INSTANCE, without reading
 * anything from the parcel.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class UnknownRecordCreator implements Parcelable.Creator<UnknownRecord> {
	@Override
	public fr.pcsoft.wdjava.nfc.UnknownRecord createFromParcel(Parcel source) {
		return UnknownRecord.INSTANCE;
	}
	
	@Override
	public fr.pcsoft.wdjava.nfc.UnknownRecord[] newArray(int size) {
		return new UnknownRecord[size];
	}
}
