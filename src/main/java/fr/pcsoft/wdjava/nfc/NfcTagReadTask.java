/*
 * Reads one tag through WDNFCActivity. runTask registers an NfcIntentReceiver for the entry 1
 * broadcast action, then starts the activity for a result with mode 1 under the entry 0 extra and
 * request code 4105. The receiver reports back through the on* methods. Received data becomes the
 * task result, failure, abort and error each become the task error, and onReceiverDone finishes
 * the task.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.dateutil.BackgroundTask;

final class NfcTagReadTask extends BackgroundTask<NdefTagData> {
	static final String[]	strings	= {
	/* 0 */decryptChars(prepareChars("")),
	/* 1 */decryptChars(prepareChars("")), };

	final Activity			activity;

	NfcTagReadTask(Activity activity) {
		this.activity = activity;
	}

	private static final String decryptChars(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 112;
				break;
			}
			chars[i] ^= key;
		}

		return new String(chars).intern();
	}

	private static final char[] prepareChars(String text) {
		char[] textContent = text.toCharArray();
		if (textContent.length == 1)
			textContent[0] ^= 112;

		return textContent;
	}

	@Override
	protected void runTask() {
		// The receiver is registered before the activity starts, so a broadcast sent as soon as
		// the activity is up still reaches it.
		NfcIntentReceiver receiver = new NfcIntentReceiver(this);
		activity.registerReceiver(receiver, new IntentFilter(strings[1]));
		Intent oIntent = WDNFCActivity.creerIntent(activity);
		oIntent.putExtra(strings[0], 1);
		activity.startActivityForResult(oIntent, 4105);
	}

	/**
	 * Stores the tag that NfcManager.readTag later fetches through getResult.
	 */
	void onTagDataReceived(NdefTagData data) {
		setResult(data);
	}

	void onFailure(NfcException e) {
		setError(e);
	}

	void onAbort(NfcException e) {
		setError(e);
	}

	void onError(NfcException e) {
		setError(e);
	}

	void onReceiverDone() {
		finish();
	}
}
