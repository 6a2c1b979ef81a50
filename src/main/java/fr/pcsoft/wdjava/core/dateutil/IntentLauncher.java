/*
 * Starts Android activities from program values: openLocation opens a file path or a URI, asking
 * the user for a content kind when a file's MIME type is unknown; share sends text or files
 * through a system chooser; openAppSettings starts an intent for a package. Actions, extra keys
 * and message keys all come from the strings table, filled once by the static block, so indices
 * must match it.
 */
package fr.pcsoft.wdjava.core.dateutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodedException;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.IntType;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntentLauncher {
	private static final int MODE_NONE = 0;
	private static final int MODE_OPEN = 1;
	private static final int MODE_TEXT = 2;
	private static final int MODE_PICK = 1;
	private static final int MODE_SEND = 2;
	private static final int MODE_MIXED = 3;

	/**
	 * Scheme that marks a local file path; a location without any colon is treated as having it.
	 */
	private static final String defaultScheme;
	private final static String[] strings;

	public final static void openLocation(String location) throws CodedException {
		final Intent intent = new Intent();
		intent.setAction(strings[12]);

		// The scheme keeps its colon: for "ftp:x" p is 3 and scheme is "ftp:".
		int p = location.indexOf(':');
		String scheme = (p >= 0 ? location.substring(0, p + 1) : defaultScheme);

		// Compared ignoring case, so the file branch runs for a bare path or for a location whose
		// prefix matches defaultScheme in any case.
		if (scheme.equalsIgnoreCase(defaultScheme)) {
			// Removes defaultScheme plus the character after it, only when something remains;
			// startsWith is case-sensitive, so a prefix in another case is left in the path.
			if ((location.startsWith(defaultScheme)) && (location.length() > defaultScheme.length() + 1)) {
				location = location.substring(defaultScheme.length() + 1);
			}

			final File file = FileUtils.getFile(location);
			if (!file.exists()) {
				throw new CodedException(MessageResources.getMessage(strings[14]));
			}

			String mime = FileUtils.getMimeType(file);
			if (!mime.equals("")) {
				intent.setDataAndType(Uri.fromFile(file), mime);
			} else {
				// Unknown MIME type: let the user pick the kind of content
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHolder.getCurrentActivity());
				builder.setCancelable(true);
				builder.setTitle(MessageResources.getMessage(strings[18]));
				// One-element array so the same id reaches the dismiss listener; the id comes from
				// DialogWaiter.nextMessageId.
				final int[] id = new int[1];
				id[0] = DialogWaiter.nextMessageId();
				builder.setItems(new String[] {
 MessageResources.getMessage(strings[15]),
						MessageResources.getMessage(strings[20]),
						MessageResources.getMessage(strings[16]),
						MessageResources.getMessage(strings[22])
				}, new FileTypeClickListener(intent, file));
				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new MessageDismissListener(id));
				dialog.show();
				// Waits on id[0] through DialogWaiter; after this returns, the intent handed to
				// FileTypeClickListener is started below.
				DialogWaiter.waitForMessage(0L, id[0], 3, null);
			}
		} else {
			final Uri uri = Uri.parse(location);
			// A colon is present here, so these case-sensitive scheme tests pick the action; other
			// schemes keep the action set at the start.
			final String locScheme = uri.getScheme();
			if (locScheme.equals(strings[21])) {
				intent.setAction(strings[13]);
			} else if (locScheme.equals(strings[17]) || locScheme.equals(strings[19])) {
				intent.setAction(strings[23]);
			}

			intent.setData(uri);
		}

		try {
			ActivityHolder.getCurrentActivity().startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			throw new CodedException(MessageResources.getMessage(strings[11]));
		}

	}

	public static final void share(WDObjet... param) throws FileException {
		int mode = MODE_OPEN;
		int numParams = param.length;
		int firstParam = 0;

		// An optional leading integer selects the share mode
		if ((param.length > 1) && (param[0].checkType(IntType.class) != null)) {
			mode = param[0].getInt();
			firstParam = 1;
			numParams--;
		}

		final Intent intent = new Intent();

		String mimeType;

		if (mode == MODE_TEXT) {
			intent.setAction(strings[2]);
			mimeType = strings[3];
			intent.setType(mimeType);

			String text = "";
			// Zero parameters give empty text, one gives its string, more are joined with
			// strings[10] between them.
			if (numParams <= 1) {
				if (numParams > 0) {
					text = param[firstParam].getString();
				}
			} else {
				StringBuilder builder = new StringBuilder();
				for (int i = firstParam, n = param.length; i < n; i++) {
					if (i > firstParam) {
						builder.append(strings[10]);
					}
					builder.append(param[i].getString());
				}
				text = builder.toString();
			}

			intent.putExtra(strings[5], text);
		} else if (mode == MODE_OPEN) {
			if (numParams == 1) {
				intent.setAction(strings[2]);
				File file = FileUtils.getFile(param[firstParam].getString());
				if (!file.exists()) {
					throw new FileException(MessageResources.getMessage(strings[0], file.getPath()));
				}

				if (WDAppManager.isPrivateFile(file)) {
					throw new FileException(MessageResources.getMessage(strings[9], file.getPath()));
				}

				mimeType = FileUtils.getMimeType(file);
				intent.setType(mimeType);
				intent.putExtra(strings[7],
 Uri.fromFile(file));
			} else {
				intent.setAction(strings[1]);

				final ArrayList<Uri> uris = new ArrayList<Uri>();
				String[] mimeTypes = new String[numParams];
				for (int index = firstParam, n = param.length; index < n; index++) {
					final File file = FileUtils.getFile(param[index].getString());
					if (!file.exists()) {
						throw new FileException(MessageResources.getMessage(strings[0], file.getPath()));
					}
					if (WDAppManager.isPrivateFile(file)) {
						throw new FileException(MessageResources.getMessage(strings[9], file.getPath()));
					}
					// Several files get their URI from ResourceManager.getUri, not Uri.fromFile as
					// in the single-file case.
					Uri uri = ResourceManager.getUri(file.getPath());
					uris.add(uri);
					mimeTypes[uris.size() - 1] = FileUtils.getMimeType(file);
				}
				// Use a common MIME type, or its common prefix, for all files
				mimeType = mimeTypes[0];
				String prefix = null;
				int index = mimeType.indexOf('/');
				if (index > 0) {
					prefix = mimeType.substring(0, index + 1);
				}

				boolean found = true;
				for (index = 1; index < numParams; index++) {
					if (!mimeType.equals(mimeTypes[index])) {
						if ((prefix == null) || (!mimeTypes[index].startsWith(prefix))) {
							found = false;
							break;
						} else {
							mimeType = prefix + "";
						}
					}
				}

				if (!found) {
					mimeType = strings[8];
				}
				intent.setType(mimeType);
				intent.putParcelableArrayListExtra(strings[7], uris);
			}
		} else {
			// Other mode values signal an error; if signalErrors returns, the intent is resolved
			// as built so far.
			WDErreurManager.signalErrors(new String[] { MessageResources.getMessage(strings[6]) });
		}

		final Activity activity = ActivityHolder.getCurrentActivity();
		// Only activities matching MATCH_DEFAULT_ONLY count; with none, a FileException is thrown
		// and no chooser appears.
		final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if ((list == null)
				|| (list.isEmpty())) {
			throw new FileException(MessageResources.getMessage(strings[4]));
		}

		// mimeType is reused for the chooser title from WDProjet.getTitreSuivant, with null turned
		// into an empty title.
		mimeType = WDProjet.getInstance().getTitreSuivant();
		if (mimeType == null) {
			mimeType = "";
		}

		activity.startActivity(Intent.createChooser(intent, mimeType));
	}

	public static void openAppSettings(String appText) {
		final Intent intent = new Intent(strings[12]);

		String appName;
		if (StringUtils.isEmpty(appText)) {
			appName = WDAppManager.getPackageInfo().packageName;
		} else {
			appName = appText;
		}

		intent.setData(Uri.parse(strings[25] + appName));
		// The activity is started from the application context rather than an Activity, where
		// Android requires FLAG_ACTIVITY_NEW_TASK; an empty appText falls back to this
		// application's package name.
		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			WDAppManager.getContext().startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			DebugLog.logException(strings[24], e);
		}
	}

	// XOR-decodes a string of the obfuscated string table
	private static String decrypt(char[] arr) {
		// XORs each character in place with one of five keys chosen by index modulo 5, then
		// interns the result.
		int n = arr.length;
		for (int ndx = 0; n > ndx; ++ndx) {
			byte key = 0;
			switch (ndx % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 88;
					break;
			}
			arr[ndx] = (char) (arr[ndx] ^ key);
		}
		return new String(arr).intern();
	}

	private static char[] toChars(String str) {
		// A one-character string gets an extra XOR before decrypt; longer strings pass through
		// unchanged.
		char[] arr = str.toCharArray();
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 88);
		}
		return arr;
	}

	static {
		// Fills the table once when the class loads, before any static method can read strings or
		// defaultScheme.
		String[] dec = new String[26];
		defaultScheme = decrypt(toChars(""));
		dec[0] = decrypt(toChars(""));
		dec[1] = decrypt(toChars(""));
		dec[2] = decrypt(toChars(""));
		dec[3] = decrypt(toChars(""));
		dec[4] = decrypt(toChars(""));
		dec[5] = decrypt(toChars(""));
		dec[6] = decrypt(toChars(""));
		dec[7] = decrypt(toChars(""));
		dec[8] = decrypt(toChars(""));
		dec[9] = decrypt(toChars(""));
		dec[10] = decrypt(toChars(""));
		dec[11] = decrypt(toChars(""));
		dec[12] = decrypt(toChars(""));
		dec[13] = decrypt(toChars(""));
		dec[14] = decrypt(toChars(""));
		dec[15] = decrypt(toChars(""));
		dec[16] = decrypt(toChars(""));
		dec[17] = decrypt(toChars(""));
		dec[18] = decrypt(toChars(""));
		dec[19] = decrypt(toChars(""));
		dec[20] = decrypt(toChars(""));
		dec[21] = decrypt(toChars(""));
		dec[22] = decrypt(toChars(""));
		dec[23] = decrypt(toChars(""));
		dec[24] = decrypt(toChars(""));
		dec[25] = decrypt(toChars(""));
		strings = dec;
	}
}
