/*
 * Turns on NFC foreground dispatch for one window's activity, so that tag intents reach that
 * activity while it is in front, and starts a ForegroundTagReadTask for each matching intent.
 * startDispatch must run first: it fetches the adapter, builds the callback, enables dispatch and
 * then registers this object as a listener on the window. After that, onPause disables dispatch
 * and onResume enables it again. onFinish disables dispatch and also removes the listener from the
 * window. onNewIntent checks the incoming action against the string table and passes the intent's
 * Tag extra to a new read task.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.MenuItem;

import fr.pcsoft.wdjava.core.ProcedureCallback;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

class NfcForegroundListener implements ActivityListener {
	/**
	 * Built once at class load through prepareChars then decryptChars. Entries 1, 2 and 3 are the
	 * accepted intent actions, entry 2 is the only action registered with the adapter, and entry 0
	 * names the Tag extra.
	 */
	private static final String[] strings = {
	/* 0 */decryptChars(prepareChars("")),
	/* 1 */decryptChars(prepareChars("")),
	/* 2 */decryptChars(prepareChars("")),
	/* 3 */decryptChars(prepareChars("")), };

	/**
	 * Set in startDispatch from the procedure name passed in, with -1 as the second argument to
	 * ProcedureCallback.create.
	 */
	ProcedureCallback	action;

	/**
	 * Null until startDispatch runs. disableDispatch checks for null, but onPause and onResume use
	 * the adapter directly, so they rely on startDispatch having run first; startDispatch is also
	 * where this listener gets added to the window.
	 */
	private NfcAdapter		adapter;

	private WDFenetre		fenetre;

	NfcForegroundListener(WDFenetre fenetre) {
		this.fenetre = fenetre;
	}

	/**
	 * Stops dispatch on the window's activity, then detaches this listener so later lifecycle
	 * calls no longer re-enable it. Does nothing when startDispatch never set the adapter.
	 */
	void disableDispatch() {
		if (adapter != null) {
			try {
				adapter.disableForegroundDispatch(fenetre.getActivite());
				fenetre.supprimerEcouteurActivite(this);
			} catch (IllegalStateException e) {
				throw e;
			}
		}
	}

	/**
	 * XORs each char in place with a value picked by its position modulo 5, so the pattern repeats
	 * every five chars, then returns the interned String. The array passed in is changed.
	 */
	private static final String decryptChars(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] ^= key;
		}

		return new String(chars).intern();
	}

	/**
	 * For a one-char text, the char is XORed here with the value decryptChars uses at positions
	 * where index mod 5 is 4, and then again by decryptChars with its position-0 value.
	 */
	private static final char[] prepareChars(String text) {
		char[] textContent = text.toCharArray();
		if (textContent.length == 1)
			textContent[0] ^= 56;

		return textContent;
	}

	@Override
	public void onConfigurationChanged(Activity activite, Configuration newConfig) {
	}

	@Override
	public void onCreate(Activity activite, Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy(Activity activite) {
	}

	@Override
	public void onFinish(Activity activite) {
		// Leaving the activity both disables dispatch and unregisters, unlike onPause, which only
		// disables it.
		disableDispatch();
	}

	@Override
	public void onLowMemory(Activity activite) {
	}

	@Override
	public void onNewIntent(Activity activite, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			try {
				// Null actions and any action other than entries 1, 3 or 2 are ignored.
				if (action != null && (action.equals(strings[1]) ||
						action.equals(strings[3])
						||
						action.equals(strings[2]))) {
					// Each matching intent gets its own ForegroundTagReadTask bound to this
					// listener, fed with the Tag stored under the entry 0 extra.
					Tag tag = intent.getParcelableExtra(strings[0]);
					new ForegroundTagReadTask(this).execute(tag);
				}
			} catch (IllegalStateException e) {
				throw e;
			}
		}
	}

	@Override
	public void onPause(Activity activite) {
		// Android requires foreground dispatch to be off before the activity pauses; onResume
		// turns it back on.
		adapter.disableForegroundDispatch(activite);
	}

	@Override
	public void onResume(Activity activite) {
		// SINGLE_TOP on an intent for the activity's own class makes the running instance receive
		// the tag through onNewIntent instead of a new instance being started.
		PendingIntent contentIntent = PendingIntent.getActivity(activite, 0, new Intent(
				activite, activite.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		adapter.enableForegroundDispatch(activite, contentIntent, new IntentFilter[] { new IntentFilter(
				strings[2]) }, null);
	}

	@Override
	public void onSaveInstanceState(Activity activite, Bundle outState) {
	}

	@Override
	public void onSelectOption(Activity activite, MenuItem itemMenu) {
	}

	@Override
	public void onStart(Activity activite) {
	}

	@Override
	public void onStop(Activity activite) {
	}

	/**
	 * Order matters: getAdapter throws NfcException before any state changes if there is no
	 * adapter, and registration comes last so that later onPause, onResume and onFinish calls
	 * reach this listener.
	 */
	public final void startDispatch(String action) throws NfcException {
		adapter = NfcManager.getAdapter();
		this.action = ProcedureCallback.create(action, -1);
		try {
			Activity activity = this.fenetre.getActivite();
			PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, activity
					.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			adapter.enableForegroundDispatch(activity, contentIntent, new IntentFilter[] { new IntentFilter(strings[2]) }, null);
		} catch (IllegalStateException e) {
		}

		// Runs even when enabling threw IllegalStateException, which Android raises when the
		// activity is not in the foreground; onResume then enables dispatch later.
		this.fenetre.ajouterEcouteurActivite(this);
	}
}
