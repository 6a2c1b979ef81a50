/*
 * Writes or sends one tag through WDNFCActivity. runTask registers an NfcStateReceiver for the
 * entry 0 broadcast action, then starts the activity with request code 4105, passing the mode
 * under entry 2 and the tag under entry 1. The task has no result value. The receiver's on*
 * methods either set an error, which NfcManager.sendTag turns into an NfcException, or finish the
 * task.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.dateutil.BackgroundTask;

final class NfcTagWriteTask extends BackgroundTask<Void> {
	static final String[]	strings	= {
	/* 0 */decryptChars(prepareChars("")),
	/* 1 */decryptChars(prepareChars("")),
	/* 2 */decryptChars(prepareChars("")), };

	final Activity			activity;

	final NdefTagData		tag;

	/**
	 * True selects mode 3 and false selects mode 2 in the intent sent to WDNFCActivity.
	 */
	final boolean			send;

	NfcTagWriteTask(Activity activity, boolean bEnvoi, NdefTagData tag) {
		this.activity = activity;
		this.send = bEnvoi;
		this.tag = tag;
	}

	private static final String decryptChars(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 54;
				break;
			}
			chars[i] ^= key;
		}

		return new String(chars).intern();
	}

	private static final char[] prepareChars(String text) {
		char[] textContent = text.toCharArray();
		if (textContent.length == 1)
			textContent[0] ^= 54;

		return textContent;
	}

	@Override
	protected void runTask() {
		NfcStateReceiver receiver = new NfcStateReceiver(this);
		// The receiver is registered before the activity starts, so no state broadcast from it is
		// missed.
		activity.registerReceiver(receiver, new IntentFilter(strings[0]));
		Intent oIntent = WDNFCActivity.creerIntent(activity);
		// Example: sendTag(tag, true) puts 3 under the entry 2 extra, and sendTag(tag, false) puts
		// 2.
		oIntent.putExtra(strings[2], send ? 3 : 2);
		oIntent.putExtra(strings[1], tag);
		activity.startActivityForResult(oIntent, 4105);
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
