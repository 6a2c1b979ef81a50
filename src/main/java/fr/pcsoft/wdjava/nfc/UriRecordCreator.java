/*
 * Rebuilds UriRecord objects from a parcel through UriRecord's parcel constructor, passing null as
 * its second argument.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class UriRecordCreator implements Parcelable.Creator<UriRecord> {
	@Override
	public UriRecord createFromParcel(Parcel source)
	{
		return new UriRecord(source, null);
	}

	@Override
	public UriRecord[] newArray(int size)
	{
		return new UriRecord[size];
	}
}
