/*
 * Singleton record for record types that fromType does not recognise. It holds no data, so copy
 * returns the same instance, reset and clear do nothing, toNdefRecord returns null and
 * writeToParcel writes nothing.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;

public class UnknownRecord extends NdefRecordBase {
	/**
	 * Decoded once at class load and returned by toString.
	 */
	private static final String name = decode(toXorChars(""));
	private UnknownRecord() {
		super();
	}

	public static final UnknownRecord			INSTANCE	=	new UnknownRecord();

	@Override
	protected NdefRecordBase copy()
	{
		// Copying returns the singleton itself, because the record has no state that a copy could
		// change.
		return INSTANCE;
	}
	@Override
	protected void reset()
	{
	}

	@Override
	public void clear()
	{
	}

	@Override
	public NdefRecord toNdefRecord()
	{
		// The record has no NDEF form, so callers get null here and must not pass it on as a real
		// record.
		return	null;
	}

	@Override
	public RecordType getType()
	{
		// Matches the INCONNU case, which fromType maps back to this singleton.
		return	RecordType.INCONNU;
	}

	@Override
	public String toString()
	{
		return (name);
	}

	@Override
	public void writeToParcel(Parcel dest, int flag)
	{
	}
	/**
	 * Paired with the empty writeToParcel, so unparcelling has nothing to read.
	 */
	public static final Parcelable.Creator<UnknownRecord> CREATOR = new UnknownRecordCreator(); 

	/**
	 * XORs each character in place with a key character chosen by its index modulo 5 and returns
	 * the interned string.
	 */
	private static String decode(char[] Array)	{
			for(int	N=Array.length,I=0;I	<	N;I++)	{
					char	C=Array[I];
					char	K0=(char)0;
					switch(I	%	5){
							case	0:
									K0=(char)23;
									break;
							case	1:
									K0=(char)3;
									break;
							case	2:
									K0=(char)9;
									break;
							case	3:
									K0=(char)109;
									break;
							default:
									K0=(char)90;
									break;
					}
					Array[I]=(char)(C	^	K0);
			}
			return	new	String(Array).intern();
	}

	private static char[]	toXorChars(String value)	{
			char[]	encodeBytes=value.toCharArray();
			if(encodeBytes.length==1){
					encodeBytes[0]=(char)(encodeBytes[0]^90);
			}
			return	encodeBytes;
	}

}
