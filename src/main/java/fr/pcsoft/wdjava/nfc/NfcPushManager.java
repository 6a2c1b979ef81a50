/*
 * Registers, for the given activity, both a push-complete callback that finishes it and a message
 * callback that supplies the tag to push.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NfcAdapter;

public class NfcPushManager extends NfcManager {
	public static final void enablePush(NfcAdapter adapter, NdefTagData tag, WDNFCActivity activite) {
		adapter.setOnNdefPushCompleteCallback(new NfcPushCompleteCallback(activite), activite);
		adapter.setNdefPushMessageCallback(new NfcMessageCallback(activite, tag), activite);
	}
}
