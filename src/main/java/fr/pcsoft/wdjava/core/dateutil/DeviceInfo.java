package fr.pcsoft.wdjava.core.dateutil;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.ui.dialogue.ErrorDialogManager;

import java.io.File;

/**
 * Informations sur un appareil.
 * 
 */
public class DeviceInfo {
	private static final String[]	lookupStrings		= {
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars(""))};

	/**
	 * 
	 * Return the total or free amount of disk space of the external storage
	 * 
	 * @param p_nInfo
	 *            4 for the total amount, any other value for the free amount
	 * 
	 * @return long amount of disk space, 0 if the external storage is unavailable
	 */
	public static final long getStorageBytes(final int p_nInfo) {
		long lReturn = 0;
		File fpDirectory = getExternalStorageDir();
		if(fpDirectory != null) {
			if(fpDirectory.exists()) {
				StatFs fsData = new StatFs(fpDirectory.getPath());
				if(fsData != null) {
					lReturn = (p_nInfo == 4)?((long)fsData.getBlockCount() * (long)fsData.getBlockSize()):((long)fsData.getAvailableBlocks() * (long)fsData.getBlockSize());
				}
			}
		}
		return lReturn;
	}

	/**
	 * Affiche un message dans le LOGCat Android de l'appareil.
	 * 
	 * @param msg
	 *            message à afficher.
	 * @param nLevel
	 *            niveau de log:
	 *            <ul>
	 *            <li>2: verbose</li>
	 *            <li>3: debug</li>
	 *            <li>4: information</li>
	 *            <li>5: warning</li>
	 *            <li>6: error</li>
	 *            </ul>
	 *            Tout autre niveau est signalé puis traité comme verbose.
	 */
	public static final void logMessage(final String msg, final int nLevel) {
		String msgTmp = msg;
		final String appName = WDProjet.getInstance().getNomApplication();
		if(msgTmp == null) {
			msgTmp = "";
		}

		switch(nLevel) {
			case Log.VERBOSE:
				Log.v(appName, msgTmp);
				break;

			case Log.DEBUG:
				Log.d(appName, msgTmp);
				break;

			case Log.INFO:
				Log.i(appName, msgTmp);
				break;

			case Log.WARN:
				Log.w(appName, msgTmp);
				break;

			case Log.ERROR:
				Log.e(appName, msgTmp);
				break;

			default:
				DebugLog.reportError(lookupStrings[2]);
				Log.v(appName, msgTmp);
		}

	}

	/**
	 * Indique si une première classe optionnelle est présente dans l'application.
	 * 
	 * @return true si la classe est présente.
	 */
	public static final boolean isFirstOptionalClassPresent() {
		boolean bPresent = false;
		try {
			Class.forName(lookupStrings[8]);
			bPresent = true;
		} catch(ClassNotFoundException e) {
			// ignorer
		}
		return bPresent;
	}

	/**
	 * Indique si l'empreinte appareil correspond à un modèle de tablette donné.
	 * 
	 * @param dt
	 *            constante désignant une tablette connue.
	 * 
	 * @return {@code true} si la tablette correspond au {@link WDDeviceType} spécifié.
	 */
	public static final boolean isDeviceModel(final WDDeviceType dt) {
		boolean bRet = false;

		switch(dt) {
			default:
				bRet = false;
				break;

			case VELOCITYMICRO_VMJ506:
				bRet = DeviceInfo.getDeviceFingerprint().equals(lookupStrings[5]);
				break;

			case EPOS_SP7:
				bRet = android.os.Build.MODEL.equals(lookupStrings[6]);
				break;

			case SAMSUNG_GTN8000:
				bRet = android.os.Build.MODEL.equals(lookupStrings[7]);
				break;

			case SAMSUNG_GTN8010:
				bRet = android.os.Build.MODEL.equals(lookupStrings[4]);
				break;
		}
		return bRet;
	}

	/**
	 * Retourne le répertoire du stockage externe.
	 * 
	 * @return le répertoire du stockage externe.
	 */
	public static final File getExternalStorageDir() {
		return Environment.getExternalStorageDirectory();
	}

	/** Répertoire des données de l'application. */
	public static final File getDataDirectory() {
		return WDAppManager.getContext().getFilesDir();
	}

	/**
	 * Retourne le nom de code de la version Android associée au SDK {@code nSdkVersion}.
	 * 
	 * @param nSdkVersion
	 *            version SDK associée à une version Android.
	 * 
	 * @return le nom de code de la version Android, ou une valeur par défaut si version SDK non référencée.
	 */
	public static final String codenameForSdk(final int nSdkVersion) {
		final String sRet;
		switch(nSdkVersion) {
			case 3:
				sRet = lookupStrings[14];
				break;
			case 4:
				sRet = lookupStrings[15];
				break;
			case 5:
			case 6:
			case 7:
				sRet = lookupStrings[10];
				break;
			case 8:
				sRet = lookupStrings[13];
				break;
			case 9:
			case 10:
				sRet = lookupStrings[11];
				break;
			case 11:
			case 12:
			case 13:
				sRet = lookupStrings[16];
				break;
			case 14:
			case 15:
				sRet = lookupStrings[17];
				break;
			case 16:
			case 17:
			case 18:
				sRet = lookupStrings[19];
				break;
			case 19:
				sRet = lookupStrings[18];
				break;
			default:
				sRet = lookupStrings[12];
		}
		return sRet;
	}

	/**
	 * Lit un paramètre système de l'appareil.
	 * 
	 * @return la valeur du paramètre, ou une chaine vide si indisponible.
	 */
	public static final String getSystemSetting() {
		final ContentResolver resolver = WDAppManager.getContentResolver();
		String sValue;
		if(resolver != null) {
			sValue = Settings.System.getString(resolver, lookupStrings[20]);
			if(sValue == null) {
				sValue = "";
			}
		} else {
			sValue = "";
		}
		return sValue;
	}

	public static final void checkPlayServices() {
		final Context ctx = WDAppManager.getContext();
		final int nCodeStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		if(nCodeStatus != ConnectionResult.SUCCESS) {
			if(GooglePlayServicesUtil.isUserRecoverableError(nCodeStatus)) {
				if(!ErrorDialogManager.getInstance().showErrorDialog(nCodeStatus, GooglePlayServicesUtil.getErrorString(nCodeStatus))) {
					WDProjet.getInstance().terminerApplication();
				}
			} else {
				WDErreurManager.showError(new String[] { GooglePlayServicesUtil.getErrorString(nCodeStatus) });
			}
		}
	}

	/**
	 * Renvoie l'état du stockage externe.
	 * 
	 * @return un code attestant de l'état du stockage externe (1, 2, ou 0 pour tout autre état).
	 */
	public static final int getExternalStorageStatus() {
		final String sState = Environment.getExternalStorageState();
		return(lookupStrings[1].equals(sState))?1:(lookupStrings[0].equals(sState))?2:0;
	}

	/**
	 * Retourne la version du système Android.
	 * 
	 * @return la version du système Android.
	 */
	public static final String getOsRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static final String getDeviceFingerprint() {
		StringBuffer sbRetour = new StringBuffer();

		sbRetour.append(Build.BRAND);
		sbRetour.append("");
		sbRetour.append(Build.PRODUCT);
		sbRetour.append("");
		sbRetour.append(Build.DEVICE);

		return sbRetour.toString();
	}

	/**
	 * Retourne le nom de code de la version du système Android.
	 * 
	 * @return le nom de code de la version du système Android.
	 */
	public static final String getCurrentCodename() {
		return codenameForSdk(getSdkInt());
	}

	/**
	 * Retourne le numéro de version du SDK.
	 * 
	 * @return le numéro de version du SDK.
	 */
	public static final int getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static final String getImei() {
		TelephonyManager tm = (TelephonyManager)WDAppManager.getContext().getSystemService(lookupStrings[3]);
		return(tm == null)?"":tm.getDeviceId();
	}

	/**
	 * Indique si une seconde classe optionnelle est présente dans l'application.
	 * 
	 * @return {@code true} si la classe est présente.
	 */
	public static final boolean isSecondOptionalClassPresent() {
		boolean bPresent = false;
		try {
			Class.forName(lookupStrings[9]);
			bPresent = true;
		} catch(ClassNotFoundException e) {
			// ignorer
		}
		return bPresent;
	}

	private static String decryptChars(final char chars[]) {
		int LI = 0b1110101;
		int IT = 0x0000001d;
		int EX = 41;
		int TO = 27;
		int TE = 00000000000000000000000000000000000000000000000000000000000000000000000000000000004;

		int length = chars.length;
		for(int i = 0; length > i; i++) {
			int tmp_key;
			switch(i % 5) {
				case 0:
					tmp_key = LI;
					break;
				case 1:
					tmp_key = IT;
					break;
				case 2:
					tmp_key = EX;
					break;
				case 3:
					tmp_key = TO;
					break;
				default:
					tmp_key = TE;
			}
			chars[i] ^= tmp_key;
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(final String string) {
		char[] tmp = string.toCharArray();
		if(tmp.length == 1) {
			tmp[0] ^= 4;
		}
		return tmp;
	}

}
