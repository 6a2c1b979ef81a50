/*
 * Reads a tag's NDEF data on a background thread, then on the UI thread calls the owning
 * listener's action with that data wrapped in a WDNFCTag. If the action returns true, the
 * listener's dispatch is turned off. A null tag or a read error gives null data, which is still
 * passed to the action.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.Tag;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

class ForegroundTagReadTask extends AsyncTask<Tag, Void, NdefTagData> {

	/**
	 * Log tag for read errors, built once when the class loads.
	 */
	private static final String s = decryptString(prepareChars(""));

	final NfcForegroundListener owner;

	ForegroundTagReadTask(NfcForegroundListener in_lecteur) {
		owner = in_lecteur;
	}

	@Override
	protected NdefTagData doInBackground(Tag... params) {
		Tag tag = params[0];
		NdefTagData result;
		if (tag != null) {
			try {
				result = NdefTagData.fromTag(tag);
			} catch (NfcException e) {
				DebugLog.logException(s, e);
				result = null;
			}
		} else {
			result =null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(NdefTagData in_tagData) {
		int n;
		// The argument array is sized to the action's parameter count, so an action with no
		// parameter is called with an empty array and gets no tag.
		n = owner.action.getParameterCount();
		WDObjet[] args = new WDObjet[n];

		if (n >= 1) {
			args[0] = new WDNFCTag(in_tagData);

		}

		try {
			WDObjet result = owner.action.call(args, 0);
			// A null or false result keeps dispatch on; only true disables it.
			if (null != result) {
				if (result.getBoolean()) {
					owner.disableDispatch();
				}
			}
		} catch (Exception e) {
			// Any failure of the action is reported through the error manager instead of being
			// thrown on the UI thread.
			WDErreurManager.reportError(e.getMessage());
		}
	}

	/**
	 * Changes the array in place: each char is XORed with one of five values chosen by its index
	 * modulo 5, and the resulting string is interned.
	 */
	private static String decryptString(char[] tcs) {
		int len = tcs.length;
		for (int i=0; len > i; i++) {
			char c = tcs[i];
			int m;
			switch (i % 5) {
			case 0: {
				m = 125;
				break;
			}
			case 1: {
				m = 55;
				break;
			}
			case 2: {
				m = 69;
				break;
			}
			case 3: {
				m = 94;
				break;
			}
			default: {
				m = 52;
				break;
			}
			}
			tcs[i] = (char)(c ^ m);
		}
		return (new String(tcs)).intern();
	}
	
	/**
	 * Only a one-char array has its char XORed here; empty or longer arrays pass through
	 * unchanged.
	 */
	private static char[] prepareChars(String _s) {
		char[] ts = _s.toCharArray();
		if (ts.length == 1) {
			ts[0] = (char)(ts[0] ^ 52);
		}
		return ts;
	}
	

}
