/*
 * Builds the NDEF message the system pushes to a peer by returning the held tag's message, and
 * posts a ShowErrorRunnable that updates the activity's view.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

final class NfcMessageCallback implements NfcAdapter.CreateNdefMessageCallback {

	final NdefTagData tag;
	final WDNFCActivity activite;

	NfcMessageCallback(WDNFCActivity activite,
			NdefTagData tag) {
		this.activite = activite;
		this.tag = tag;
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		// View work is posted through runOnUiThread because this callback is not guaranteed to run
		// on the UI thread.
		activite.runOnUiThread(new ShowErrorRunnable(this));
		return tag.toNdefMessage();
	}
}
