/*
 * Rebuilds TextRecord objects from a parcel through TextRecord's parcel constructor, passing null
 * as its second argument.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class TextRecordCreator implements Parcelable.Creator<TextRecord> {
	@Override
	public TextRecord createFromParcel(Parcel source)
	{
		return new TextRecord(source, null);
	}

	@Override
	public TextRecord[] newArray(int size)
	{
		return new TextRecord[size];
	}
}
