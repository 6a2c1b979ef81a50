/*
 * Android calls this when an NDEF push completes, possibly off the UI thread, so finishing the
 * activity is posted to its UI thread through ActivityFinisher.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

final class NfcPushCompleteCallback implements NfcAdapter.OnNdefPushCompleteCallback {
	final WDNFCActivity	activity;

	NfcPushCompleteCallback(WDNFCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNdefPushComplete(NfcEvent event) {
		activity.runOnUiThread(new ActivityFinisher(this));
	}
}
