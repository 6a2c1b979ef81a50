/*
 * Rebuilds an EmptyRecord from a parcel by returning the shared EmptyRecord.EMPTY instance,
 * reading nothing from the source parcel.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyRecordCreator implements Parcelable.Creator<EmptyRecord> {
	@Override
	public EmptyRecord createFromParcel(Parcel source)
	{
		return EmptyRecord.EMPTY;
	}

	@Override
	public EmptyRecord[] newArray(int size)
	{
		return new EmptyRecord[size];
	}
}
