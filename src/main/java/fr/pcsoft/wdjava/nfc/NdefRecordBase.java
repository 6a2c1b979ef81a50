/*
 * Parcelable base for the NFC record kinds, with fromType as its factory: TEXTE, URI and MEDIA get
 * a new TextRecord, UriRecord or MediaRecord, while VIDE and any other type get shared singleton
 * instances.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefRecord;
import android.os.Parcelable;

public abstract class NdefRecordBase	implements Parcelable {

	public	static	final	NdefRecordBase fromType(RecordType type)	{
			NdefRecordBase r = null;
			switch	(type) {
					case TEXTE:
							r = new TextRecord();
							break;
					case URI:
							r = new UriRecord();
							break;
					case MEDIA:
							r = new MediaRecord();
							break;
					// VIDE returns the shared EMPTY instance instead of a new object, so several
					// callers may hold the same record.
					case VIDE:
							r = EmptyRecord.EMPTY;

							break;
					// Any type not matched above, INCONNU included, falls here and yields
					// UnknownRecord.INSTANCE.
					default:
							r = UnknownRecord.INSTANCE;
							break;
			}
			return	r;
	}

	protected	abstract	NdefRecordBase copy();

	protected	abstract	void	reset();

	@Override
	public	int	describeContents()	{
			return 0;
	}
	public	abstract	void clear();

	public	abstract	NdefRecord	toNdefRecord();

	public abstract	RecordType getType();

}
