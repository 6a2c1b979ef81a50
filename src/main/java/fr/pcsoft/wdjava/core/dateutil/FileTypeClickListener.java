/*
 * Sets the data and type of a held intent when a dialog item is picked. onClick maps the chosen
 * index to one of four strings decoded once at class load, and pairs it with a URI built from the
 * held file. Starting the intent is left to the caller.
 */
package fr.pcsoft.wdjava.core.dateutil;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Listener du choix du type de fichier : renseigne les données et le type de l'intent.
 */
final class FileTypeClickListener implements DialogInterface.OnClickListener {

	/**
	 * Each literal goes through toChars and then decrypt; the entry order differs from the dialog
	 * indices, see onClick.
	 */
	private static final String	strings[]	= new String[] {
			// 0
			decrypt(toChars("")),
			// 1
			decrypt(toChars("")),
			// 2
			decrypt(toChars("")),
			// 3
			decrypt(toChars("")) };

	final Intent intent;
	final File		file;

	FileTypeClickListener(final Intent intent, final File file)
	{
		this.intent = intent;
		this.file = file;
	}

	/**
	 * XORs each char in place with a key picked by its position modulo 5, then interns the result.
	 */
	private static final String decrypt(char _chars[]) {
		final int n = _chars.length;
		for (int i = 0; n > i; i++) {
			switch (i % 5) {
				case 0 :
					_chars[i] = (char) (_chars[i] ^ 7);
					break;
				case 1 :
					_chars[i] = (char) (_chars[i] ^ 38);
					break;
				case 2 :
					_chars[i] = (char) (_chars[i] ^ 115);
					break;
				case 3 :
					_chars[i] = (char) (_chars[i] ^ 9);
					break;
				default :
					_chars[i] = (char) (_chars[i] ^ 28);
					break;
			}
		}
		return new String(_chars).intern();
	}

	private static final char[] toChars(final String str) {
		final char[] charArray = str.toCharArray();
		if (charArray.length == 1) { // chaîne d'un seul caractère : masque supplémentaire
			charArray[0] ^= 0x1C;
		}
		return charArray;
	}

	/**
	 * Index 3 takes entry 0, 0 takes 1, 2 takes 2 and 1 takes 3; any other index passes an empty
	 * type.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which){
		String retour="";
		switch (which) {
			case 3: {
				retour= strings[0];
				break;
			}
			case 0: {
				retour= strings[1];
				break;
			}
			case 2: {
				retour= strings[2];
				break;
			}
			case 1: {
				retour= strings[3];
				break;
			}
		}
		intent.setDataAndType(Uri.fromFile(file), retour);
	}
}
