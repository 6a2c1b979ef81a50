/*
 * Static entry points for NFC: querying the state, reading a tag, writing or sending a tag, and
 * starting foreground dispatch on the current window. Every entry point except getState calls
 * checkAvailable first, which throws NfcException when running in the emulator or when the adapter
 * is missing or disabled. readTag and sendTag run a BackgroundTask on the current activity and
 * convert failures into NfcException using the entry 1 message. The string table holds message
 * resource keys read through MessageResources.getPlainMessage.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.nfc.NfcAdapter;

import fr.pcsoft.wdjava.core.dateutil.BackgroundTask;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class NfcManager {
	/**
	 * Values returned by getState: -1 when no adapter can be obtained, 1 when NFC is enabled, 2
	 * when it is disabled.
	 */
	private static final int	STATE_UNKNOWN	= -1;
	private static final int	STATE_DISABLED	= 2;
	private static final int	STATE_ENABLED	= 1;

	private static final String[] strings = {
/* 0 */decryptChars(prepareChars("")),
/* 1 */decryptChars(prepareChars("")),
/* 2 */decryptChars(prepareChars("")),
/* 3 */decryptChars(prepareChars("")),
/* 4 */decryptChars(prepareChars("")),};

	/**
	 * Checks run in order: the emulator check fails with ERROR_OTHER. Then getAdapter may throw
	 * its own no-adapter exception, and a disabled adapter fails with code -9.
	 */
	protected static final void checkAvailable() throws NfcException {
		try {
			if (WDProjet.getInstance().isExecDansEmulateur()) {
				throw new NfcException(MessageResources.getPlainMessage(strings[3]), NfcException.ERROR_OTHER);
			}
		} catch (NfcException e) {
			throw e;
		}

		try {
			if (!NfcManager.getAdapter().isEnabled()) {
				throw new NfcException(MessageResources.getPlainMessage(strings[2]), -9);
			}
		} catch (NfcException e) {
			throw e;
		}
	}

	/**
	 * bEnvoi is passed to NfcTagWriteTask, which uses it to choose the mode it sends to
	 * WDNFCActivity.
	 */
	public static final void sendTag(NdefTagData tag, boolean bEnvoi) throws NfcException {
		checkAvailable();

		Activity activity = ActivityHolder.getCurrentActivity();
		BackgroundTask<Void> task = new NfcTagWriteTask(activity, bEnvoi, tag);
		try {
			task.execute(0, "", 0);
		} catch (Exception e) {
			// An NfcException raised by the task is rethrown unchanged. Any other exception is
			// wrapped with the entry 1 message, using its own message as detail.
			try {
				if (e instanceof NfcException) {
					throw (NfcException) e;
				}
			} catch (Exception e2) {
				throw e2;
			}

			throw new NfcException(MessageResources.getPlainMessage(strings[1]), e.getMessage());
		}
	}

	public static final void startForegroundDispatch(String action) throws NfcException {
		checkAvailable();

		// The window from the current call context supplies the activity that receives dispatch. A
		// null window raises an error with the entry 4 message through WDErreurManager.
		WDFenetre f = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
		if (f == null) {
			try {
				if (false) {
					throw (NfcException) null;
				}
				WDErreurManager.raiseError(new String[] { MessageResources.getPlainMessage(strings[4]) });
			} catch (NfcException e2) {
				throw e2;
			}
		}

		// Each call creates a fresh listener bound to that window.
		new NfcForegroundListener(f).startDispatch(action);
	}

	static final NfcAdapter getAdapter() throws NfcException {
		// Looked up again on every call for the current activity. A null result, which Android
		// returns when the device has no NFC, becomes an NfcException with the entry 0 message.
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(ActivityHolder.getCurrentActivity());
		if (adapter == null)
			try {
				throw new NfcException(MessageResources.getPlainMessage(strings[0]));
			} catch (NfcException e) {
				throw e;
			}

		return adapter;
	}

	public static final NdefTagData readTag() throws NfcException {
		checkAvailable();

		Activity activity = ActivityHolder.getCurrentActivity();
		BackgroundTask<NdefTagData> task = new NfcTagReadTask(activity);
		try {
			task.execute(0, "", 0);
			// Any exception here, including an NfcException from the task, is rewrapped with the
			// entry 1 message.
			return task.getResult();
		} catch (Exception e) {
			throw new NfcException(MessageResources.getPlainMessage(strings[1]), e.getMessage());
		}
	}

	/**
	 * Skips checkAvailable, so it never fails on the emulator; a missing adapter gives
	 * STATE_UNKNOWN instead of an exception.
	 */
	public static final int getState() {
		int state = STATE_UNKNOWN;

		try {
			state = NfcManager.getAdapter().isEnabled() ? STATE_ENABLED : STATE_DISABLED;
		} catch (NfcException e) {
		}

		return state;
	}

	/**
	 * Same position-mod-5 XOR scheme as the other classes in this package, with its own five
	 * values, applied in place to the array.
	 */
	private static final String decryptChars(char[] encrypted) {
		for (int i = 0, len = encrypted.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 32;
				break;
			}
			encrypted[i] ^= key;
		}

		return new String(encrypted).intern();
	}

	/**
	 * A one-char input is XORed with the position-4 value before decryptChars also applies its
	 * position-0 value.
	 */
	private static final char[] prepareChars(String original) {
		char[] result = original.toCharArray();
		if (result.length == 1)
			result[0] ^= 32;

		return result;
	}
}
