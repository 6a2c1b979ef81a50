/*
 * Holds a text, a Locale and a UTF-16 flag, and converts them to and from the payload of a
 * well-known RTD_TEXT NDEF record. The payload is a status byte, then the language-code bytes,
 * then the text bytes. The status byte's low six bits give the language length, and its 0x80 bit
 * selects charset D[3] over D[4]. The byte[] constructor parses this layout and toNdefRecord
 * builds it. The no-argument constructor and reset take the locale from the project's current
 * language, while clear sets the text and locale to null.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.dateutil.CharsetLocaleMap;

import java.util.Locale;

public class TextRecord extends NdefRecordBase {

	/**
	 * D[3] and D[4] are the two charset names for the text, D[5] is the charset for the language
	 * code, and D[0] to D[2] are pieces joined by toString.
	 */
	private static final String[] D = { decryptString(prepareChars("")), decryptString(prepareChars("")),
			decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")),
			decryptString(prepareChars("")) };

	public static final Parcelable.Creator<TextRecord> CREATOR = new TextRecordCreator();
	private String	text;
	private Locale	locale;
	private boolean	utf16;

	protected TextRecord() {
		utf16 = false;
		// La locale suit la langue courante du projet.
		locale = CharsetLocaleMap.localeFor(CharsetLocaleMap.toLanguageCode(WDProjet.getInstance().getLangueCourante(), -1), -1);
	}

	/**
	 * Reads the three fields in the order writeToParcel writes them; the flag comes back true only
	 * for the int 1.
	 */
	private TextRecord(Parcel source) {
		text = source.readString();
		locale = (Locale) source.readSerializable();
		utf16 = source.readInt() == 1;
	}

	TextRecord(Parcel source, AccessMarker marker) {
		this(source);
	}

	public TextRecord(TextRecord source) {
		text = source.text;
		// La locale est une classe final alors on peut se contenter de copier la reference.
		locale = source.locale;
		utf16 = source.utf16;
	}

	/**
	 * Precondition: payload holds at least the status byte, because payload[0] is read
	 * unconditionally.
	 */
	public TextRecord(byte[] payload) {
		// Runs first so that the project-language locale stays in place when the payload carries
		// no usable language code.
		this();
		String charsetName = ((payload[0] & 0x80) == 0) ? D[4] : D[3];
		utf16 = charsetName.equals(D[3]);

		// Bit 0x40 is masked out and ignored, so languageSize ranges from 0 to 63. Example: status
		// 0x82 in a 10-byte payload selects D[3], sets utf16 and gives languageSize 2, so bytes 1
		// and 2 become the locale and the remaining 10 - 2 - 1 = 7 bytes become the text.
		final int languageSize = payload[0] & 0x3F;
		// A length that overruns the payload keeps the default locale and reads every byte after
		// the status byte as text.
		if (languageSize > payload.length - 1) {
			// Il n'y a pas de locale dans le texte.
			// Il n'est pas normal mais on reste tolerant.
			final byte[] textBytes = new byte[payload.length - 1];
			System.arraycopy(payload, 1, textBytes, 0, textBytes.length);

			this.text = CoreUtils.bytesToString(textBytes, charsetName);
		} else {
			// Il y a une locale coherente de decrite dans le texte.
			final byte[] languageBytes = new byte[languageSize];
			System.arraycopy(payload, 1, languageBytes, 0, languageBytes.length);

			// Retrieve the locale code.
			locale = new Locale(CoreUtils.bytesToString(languageBytes, D[5]));

			final byte[] textBytes = new byte[payload.length - languageSize - 1];
			System.arraycopy(payload, languageSize + 1, textBytes, 0, textBytes.length);

			this.text = CoreUtils.bytesToString(textBytes, charsetName);
		}
	}

	/**
	 * XORs each char in place with 95, 48, 78, 54 or 76, chosen by its index modulo 5, then
	 * interns the result.
	 */
	private static String decryptString(char[] tcs) {
		int len = tcs.length;
		for (int i = 0; len > i; i++) {
			char c = tcs[i];
			int m;
			switch (i % 5) {
			case 0: {
				m = 95;
				break;
			}
			case 1: {
				m = 48;
				break;
			}
			case 2: {
				m = 78;
				break;
			}
			case 3: {
				m = 54;
				break;
			}
			default: {
				m = 76;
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
			ts[0] = (char) (ts[0] ^ 76);
		}
		return ts;
	}

	@Override
	protected NdefRecordBase copy() {
		return new TextRecord(this);
	}

	public final void setText(String value, boolean isFormatUtf16) {
		text = value;
		utf16 = isFormatUtf16;
	}

	public final void setLocale(Locale newLocale) {
		locale = newLocale;
	}

	/**
	 * Restores the defaults of the no-argument constructor, with the text set to empty rather than
	 * null.
	 */
	@Override
	protected void reset() {
		text = "";
		locale = CharsetLocaleMap.localeFor(CharsetLocaleMap.toLanguageCode(WDProjet.getInstance().getLangueCourante(), -1), -1);
		utf16 = false;
	}

	@Override
	public void clear() {
		// Unlike reset, this leaves the text and locale null and keeps the utf16 flag unchanged.
		text = null;
		locale = null;
	}

	@Override
	public NdefRecord toNdefRecord() {
		// The parser reads only the low six bits of the status byte as the length, so the encoded
		// language code must stay under 64 bytes.
		final byte[] languageBytes = CoreUtils.stringToBytes(locale.getLanguage(), D[5]);
		final String charsetName = utf16 ? D[3] : D[4];
		final byte[] textBytes = CoreUtils.stringToBytes(text, charsetName);

		// Example: a 2-byte language code with utf16 set gives status 2 + 0x80 = 0x82, which the
		// byte[] constructor reads back as length 2 with charset D[3].
		int status = languageBytes.length;
		if (utf16) {
			status += 0x80;
		}

		// The data payload is a status byte followed by the language bytes and the text bytes.
		final byte[] data = new byte[languageBytes.length + textBytes.length + 1];
		data[0] = (byte) status;
		System.arraycopy(languageBytes, 0, data, 1, languageBytes.length);
		System.arraycopy(textBytes, 0, data, languageBytes.length + 1, textBytes.length);

		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
	}

	@Override
	public RecordType getType() {
		return RecordType.TEXTE;
	}

	public final boolean isUtf16() {
		return utf16;
	}

	public Locale getLocale() {
		return locale;
	}

	public final String getText() {
		return text;
	}

	@Override
	public String toString() {
		return new StringBuilder(D[2]).append(D[1]).append(text).append(D[0]).append(locale.getLanguage()).append("").toString();

	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order must match the Parcel constructor: text, then the serialized locale, then the
		// flag as 1 or 0.
		parcel.writeString(text);
		parcel.writeSerializable(locale);
		parcel.writeInt(utf16 ? 1 : 0);
	}

}
