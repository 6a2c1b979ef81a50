/*
 * Builds an intent for composing an email and starts it from the current activity. Called with no
 * arguments, send reads recipients, copies, blind copies, subject, message and attachments from
 * WDAPIEmail state. It uses the multiple-send action when more than one attachment is set and some
 * activity handles that action. Called with arguments, it takes recipient, subject and text from
 * them and attaches nothing. Both paths throw a CodedException when no activity handles the
 * single-send action.
 */
package fr.pcsoft.wdjava.email;

import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.error.CodedException;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

import java.io.File;
import java.util.ArrayList;

public class EmailSender
{
	/**
	 * Decoded at class load; the entries serve as the intent action, the extra keys and a message
	 * resource key, in the order send indexes them.
	 */
	private static final String[] strings = new String[] {
			// 0
			decrypt(toChars("")),
			// 1
			decrypt(toChars("")),
			// 2
			decrypt(toChars("")),
			// 3
			decrypt(toChars("")),
			// 4
			decrypt(toChars("")),
			// 5
			decrypt(toChars("")),
			// 6
			decrypt(toChars("")),
			// 7
			decrypt(toChars("")) };

	private static final String mimeType = decrypt(toChars(""));
	private static final String sendMultipleAction = decrypt(toChars(""));

	public static final void send(String... _param)
			throws CodedException
	{
		final Intent oEmailIntent = new Intent();
		// Par défaut, l'intent est rempli pour faire appel à un éditeur de mail

		oEmailIntent.setType(mimeType);

		// Stays false unless the multiple-send action is tried and resolves; when true it also
		// selects the attachment-list branch below.
		boolean bSendMultipleAvailable = false;

		if (_param == null || _param.length <= 0) {
			// Multiple send is tried only for two or more attachments; one attachment goes through
			// the single action.
			if (WDAPIEmail.NbAttache.getInt() > 1) {
				// teste si le sendMultiple est possible
				oEmailIntent.setAction(sendMultipleAction);
				bSendMultipleAvailable = oEmailIntent
						.resolveActivity(WDAppManager.getPackageManager()) != null;
			}
			// S'il n'est pas possible, on utilise l'envoi simple
			if (!bSendMultipleAvailable) {
				oEmailIntent.setAction(strings[1]);
				// resolveActivity returns null when no activity handles the intent, so the error
				// is raised before any extras are filled.
				if (oEmailIntent.resolveActivity(WDAppManager.getPackageManager()) == null) {
					// si pas d'application présente pour faire
					// intent
					throw new CodedException(MessageResources
							.getPlainMessage(strings[3]));
				}
			}

			// Recherche de la liste des destinataires
			int nbDest = 0;
			// destinataires
			nbDest = WDAPIEmail.NbDestinataire.getInt();
			if (nbDest > 0) {
				String[] adrs = new String[nbDest];

				// WDAPIEmail lists are 1-based, hence the i - 1 slot.
				for (int i = 1; i <= nbDest; i++) {
					adrs[i - 1] = WDAPIEmail.Destinataire.get(i).getString();
				}
				// On l'empile avec les destinataires
				oEmailIntent.putExtra(strings[6], adrs);
			}
			// CC
			nbDest = WDAPIEmail.NbCc.getInt();
			if (nbDest > 0) {
				String[] adrs = new String[nbDest];

				for (int i = 1; i <= nbDest; i++) {
					adrs[i - 1] = WDAPIEmail.Cc.get(i).getString();
				}
				// On l'empile avec les copies
				oEmailIntent.putExtra(strings[5], adrs);
			}
			// BCC + CCI
			nbDest = 0;
			nbDest += WDAPIEmail.NbCci.getInt();
			nbDest += WDAPIEmail.NbBcc.getInt();
			// Both blind-copy lists share one array. With 2 Cci and 1 Bcc, the Cci addresses fill
			// slots 0 and 1, and the Bcc address fills slot i + nbCci - 1 = 2.
			if (nbDest > 0) {
				String[] adrs = new String[nbDest];

				final int nbCci = WDAPIEmail.NbCci.getInt();
				for (int i = 1; i <= nbCci; i++) {
					adrs[i - 1] = WDAPIEmail.Cci.get(i).getString();
				}
				final int Count = WDAPIEmail.NbBcc.getInt();
				for (int i = 1; i <= Count; i++) {
					adrs[i + nbCci - 1] = WDAPIEmail.Bcc.get(i).getString();
				}
				// On l'empile avec les copies cachées
				oEmailIntent.putExtra(strings[0], adrs);
			}
			// sujet
			String sujet = WDAPIEmail.Sujet.getString();
			// An empty subject, like an empty message below, adds no extra.
			if (!sujet.equals("")) {
				oEmailIntent.putExtra(strings[2], sujet);
			}
			// Message
			String message = WDAPIEmail.Message.getString();
			if (!message.equals("")) {
				oEmailIntent.putExtra(strings[4], message);
			}

			// Gestion des pièces jointes
			if (bSendMultipleAvailable) {
				// L'envoi multiple permet d'envoyer plusieurs pièces
				// jointes.
				final int Count = WDAPIEmail.NbAttache.getInt();
				ArrayList<Uri> listeFichier = new ArrayList<Uri>(Count);
				String szFichier = "";
				File oFile;
				// Empty names and files that do not exist are skipped, so the list can end up
				// shorter than Count, or empty.
				for (int i = 1; i <= Count; i++) {
					szFichier = WDAPIEmail.Attache.get(i).getString();
					// On ne tient pas compte des fichiers dont le nom est vide
					if (!szFichier.equals("")) {
						oFile = FileUtils.getFile(szFichier);
						if (oFile.exists()) {
							listeFichier.add(Uri.fromFile(oFile));
						}
					}
				}

				// The extra is added only when at least one file survived.
				if (listeFichier.size() > 0) {
					oEmailIntent.putParcelableArrayListExtra(strings[7],
							listeFichier);
				}
			}
			else {
				// The single action carries only one file, so only the first attachment is
				// considered; the rest are ignored.
				if (WDAPIEmail.NbAttache.getInt() > 0) {
					String szFile = WDAPIEmail.Attache.get(1).getString();
					if (!szFile.equals("")) {
						final File oFichier = FileUtils.getFile(szFile);
						if (oFichier.exists()) {
							// Envoi d'une SEULE pièce jointe
							oEmailIntent.putExtra(strings[7], Uri.fromFile(oFichier));
						}
					}
				}
			}
		}
		else {
			// The argument path uses only the single action and makes the same availability check
			// as above.
			oEmailIntent.setAction(strings[1]);
			if (oEmailIntent.resolveActivity(WDAppManager.getPackageManager()) == null) {
				throw new CodedException(MessageResources.getPlainMessage(strings[3]));
			}
			final int Count = _param.length;
			// The recipient is wrapped in a one-element array; a null first argument becomes an
			// empty string.
			oEmailIntent.putExtra(strings[6], new String[] { _param[0] != null ? _param[0] : "" });
			// Subject and text are each read only when that many arguments were given; a null or
			// empty value adds no extra.
			if (Count > 1 && _param[1] != null) {
				final String sujet = _param[1];
				if (!sujet.equals("")) {
					oEmailIntent.putExtra(strings[2], sujet);
				}
			}
			if (Count > 2 && _param[2] != null) {
				final String txt = _param[2];
				if (!txt.equals("")) {
					oEmailIntent.putExtra(strings[4], txt);
				}
			}
		}

		// On lance la saisie de l'email
		ActivityHolder.getCurrentActivity().startActivity(oEmailIntent);
	}

	/**
	 * XORs each char in place with one of five keys chosen by position modulo 5, then interns the
	 * result.
	 */
	private static final String decrypt(char _chars[]) {
		final int n = _chars.length;
		for (int i = 0; n > i; i++) {
			switch (i % 5) {
				case 0 :
					_chars[i] = (char) (_chars[i] ^ 110);
					break;
				case 1 :
					_chars[i] = (char) (_chars[i] ^ 26);
					break;
				case 2 :
					_chars[i] = (char) (_chars[i] ^ 58);
					break;
				case 3 :
					_chars[i] = (char) (_chars[i] ^ 126);
					break;
				default :
					_chars[i] = (char) (_chars[i] ^ 5);
					break;
			}
		}
		return new String(_chars).intern();
	}

	/**
	 * A one-char input gets one extra XOR before decrypt runs.
	 */
	private static final char[] toChars(final String str) {
		final char[] charArray = str.toCharArray();
		if (charArray.length == 1) { // chaîne d'un seul caractère : masque supplémentaire
			charArray[0] ^= 0x05;
		}
		return charArray;
	}
}
