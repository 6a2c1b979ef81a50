package fr.pcsoft.wdjava.platform.compat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.dateutil.DeviceInfo;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.error.ContextException;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PlatformCompat {


	private static final String[] lookupNames = {
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")) };
	
	
	private static final PlatformCompat instance = null;

	protected PlatformCompat() {
	}

	public static final PlatformCompat getInstance() {
		PlatformCompat _platform = instance;
		if (_platform == null) {
			int _sdk = DeviceInfo.getSdkInt();
			if (_sdk >= AndroidVersion.JELLY_BEAN_MR1.getNumero()) {
				_platform = new RealDisplaySizeCompat();
			} else if (_sdk >= AndroidVersion.JELLY_BEAN.getNumero()) {
				_platform = new SeekBarThumbCompat();
			} else if (_sdk >= AndroidVersion.ICE_CREAM_SANDWICH.getNumero()) {
				_platform = new DisplaySizeCompat();
			} else if (_sdk >= AndroidVersion.HONEYCOMB.getNumero()) {
				_platform = new ViewLayerCompat();
			} else if (_sdk >= AndroidVersion.GINGERBREAD.getNumero()) {
				_platform = new NativeLibraryCompat();
			} else if (_sdk >= AndroidVersion.FROYO.getNumero()) {
				_platform = new ExternalCacheCompat();
			} else if (_sdk >= AndroidVersion.ECLAIR.getNumero()) {
				_platform = new ForegroundServiceCompat();
			} else {
				_platform = new PlatformCompat();
			}
		}
		return _platform;
	}


	private static String decode(final char[] pszBuffer) {
		char cKey = 0;
		final int iLenBuffer = (pszBuffer).length;
		for (int i = 0, j = 0; i < iLenBuffer; ++i) {
			switch (i % 5) {
				case 0:
					cKey = 0x7a;
					break;
				case 1:
					cKey = 0x38;
					break;
				case 2:
					cKey = 0x45;
					break;
				case 3:
					cKey = 0x61;
					break;
				default:
					cKey = 0x76;
					break;
			}
			pszBuffer[j++] ^= cKey;
		}
		return new String(pszBuffer).intern();
	}

	private static char[] toChars(final String pszBuffer) {
		final char[] src = pszBuffer.toCharArray();
		if (src.length == 1) {
			src[0] ^= 0x76;
		}
		return src;
	}

	/**
	* Permet de déterminer le type de rendu de la vue en paramètre.
	* 
	*@param _view Vue à consulter.
	*@return Le type de rendu.
	 */
	public int getLayerType( View _view ) throws ContextException {
		throw new ContextException(AndroidVersion.HONEYCOMB);
	}

	/**
	* Permet d'obtenir la taille de l'écran.
	* 
	*@param _bFull Vrai pour obtenir la taille complète de l'écran.
	*@return La taille de l'écran en pixels.
	 */
	public Point getScreenSize( boolean _bFull ) {
		Point retour = new Point();
		Activity _activite = ActivityHolder.getCurrentActivity();
		if (_activite != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			_activite.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			retour.x = metrics.widthPixels;
			retour.y = metrics.heightPixels;
		}
		return retour;
	}

	/**
	* Permet d'obtenir la miniature d'un composant SeekBar.
	* 
	*@param _seekbar Composant à consulter.
	*@return La miniature, ou null si elle n'a pas pu être obtenue.
	 */
	@SuppressWarnings( "JavaReflectionMemberAccess" )
	public Drawable getSeekBarThumb( SeekBar _seekbar ) {
		Drawable retour = null;
		try {
			Field mThumb = AbsSeekBar.class.getDeclaredField(lookupNames[3]);
			mThumb.setAccessible(true);
			retour = (Drawable)mThumb.get(_seekbar);
		} catch (Exception e) {
			DebugLog.logException(lookupNames[4],e);
		}
		return retour;
	}

	/**
	* Permet d'obtenir l'emplacement prévu par le système pour mettre en cache les données de l'application.
	* 
	*@param _context Contexte de l'application.
	*@return Emplacement pour les fichiers en cache (seulement si disponible sur la version actuelle).
	 */
	public File getCacheDir( Context _context ) {
		return null;
	}

	/**
	* Permet de définir si l'activité se termine lors d'un toucher à l'extérieur de sa fenêtre.
	 */
	public void setFinishOnTouchOutside( Activity _activite, boolean _bFinish ) {
	}

	public void stopForeground( Service _service, int _startId ) {
		try {
			Method setForeground = Service.class.getMethod(lookupNames[1], Boolean.TYPE);
			setForeground.invoke(_service, Boolean.FALSE);
		} catch (Exception e) {
			DebugLog.logException(lookupNames[2],e);
			return;
		}

		NotificationManager notificationManager = (NotificationManager)WDAppManager.getContext().getSystemService(lookupNames[0]);
		if (notificationManager != null) {
			try {
				notificationManager.cancel(_startId);
			} catch (Exception e) {
				throw e;
			}
		}
	}

	public void startForeground( Service _service, int _id,
			Notification _notification ) {

		try {
			Method setForeground = Service.class.getMethod(lookupNames[1], Boolean.TYPE);
			setForeground.invoke(_service, Boolean.TRUE);
		} catch (Exception e) {
			DebugLog.logException(lookupNames[2],e);
			return;
		}

		NotificationManager notificationManager = (NotificationManager)WDAppManager.getContext().getSystemService(lookupNames[0]);
		if (notificationManager != null) {
			try {
				_notification.flags |= Notification.FLAG_NO_CLEAR;
				notificationManager.notify(_id,_notification);
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * Permet de définir la proprité inMutable des options de traitement d'une image.
	 */
	public void setInMutable( BitmapFactory.Options _options,
			boolean _mutable ) throws ContextException {
		throw new ContextException(AndroidVersion.HONEYCOMB);
	}

	public <T> void executeTask( AsyncTask task, T... values ) {
		task.execute(values);
	}

	public void setLayerType( View view, int _layerType, Paint _paint ) throws ContextException {
		throw new ContextException(AndroidVersion.HONEYCOMB);
	}

	@SuppressWarnings("deprecation")
	public void setPluginsEnabled( WebSettings _settings, boolean _enable ) {
		_settings.setPluginsEnabled(_enable);
	}

	/**
	 * Retourne l'emplacement des librairies natives de l'application (si disponible sur la version actuelle).
	 * 
	 * @return Le chemin du répertoire où sont stockées les librairies natives de l'application.
	 */
	public String getNativeLibraryDir() throws ContextException {
		throw new ContextException(AndroidVersion.GINGERBREAD);
	}
}
