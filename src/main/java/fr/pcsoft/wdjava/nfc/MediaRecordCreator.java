/*
 * Parcelable creator for MediaRecord: createFromParcel rebuilds a record through the package-level
 * constructor with a null marker, and newArray allocates a typed array of the requested size.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaRecordCreator implements Parcelable.Creator<MediaRecord> {
	@Override
	public fr.pcsoft.wdjava.nfc.MediaRecord createFromParcel(Parcel source) {
		return new MediaRecord(source, null);
	}
	
	@Override
	public fr.pcsoft.wdjava.nfc.MediaRecord[] newArray(int size) {
		return new MediaRecord[size];
	}
}
