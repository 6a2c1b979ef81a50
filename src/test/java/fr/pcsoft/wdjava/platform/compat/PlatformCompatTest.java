package fr.pcsoft.wdjava.platform.compat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest
{
	public static class ServiceTest extends Service
	{
		@Override
		public IBinder onBind(Intent intent)
		{
			return null;
		}
	}

	private Activity activite;

	@Before
	public void setUp()
	{
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityHolder.setCurrentActivity(activite);
		WDAppManager.setContext(activite);
	}

	@Test
	public void implementationSelonSdk() throws Exception
	{
		PlatformCompat compat = PlatformCompat.getInstance();
		assertSame(RealDisplaySizeCompat.class, compat.getClass());

		Point reelle = compat.getScreenSize(true);
		Point utile = compat.getScreenSize(false);
		assertEquals(320, reelle.x);
		assertEquals(470, reelle.y);
		assertTrue(utile.y <= reelle.y);

		SeekBar barre = new SeekBar(activite);
		assertSame(barre.getThumb(), compat.getSeekBarThumb(barre));

		View vue = new View(activite);
		compat.setLayerType(vue, ViewLayerCompat.LAYER_TYPE_SOFTWARE, null);
		assertEquals(View.LAYER_TYPE_SOFTWARE, compat.getLayerType(vue));

		compat.setFinishOnTouchOutside(activite, true);
		Field fermeture = Window.class.getDeclaredField("mCloseOnTouchOutside");
		fermeture.setAccessible(true);
		assertTrue(fermeture.getBoolean(activite.getWindow()));
		BitmapFactory.Options options = new BitmapFactory.Options();
		compat.setInMutable(options, true);
		assertTrue(options.inMutable);

		assertEquals(activite.getApplicationInfo().nativeLibraryDir, compat.getNativeLibraryDir());
		assertEquals(activite.getExternalCacheDir(), compat.getCacheDir(activite));

		WebSettings reglages = new WebView(activite).getSettings();
		compat.setPluginsEnabled(reglages, true);
		assertEquals(WebSettings.PluginState.ON, reglages.getPluginState());
	}

	@Test
	public void tacheParallele() throws Exception
	{
		AsyncTask<String, Void, String> tache = new AsyncTask<String, Void, String>()
		{
			@Override
			protected String doInBackground(String... valeurs)
			{
				return valeurs[0] + Thread.currentThread().getName();
			}
		};
		PlatformCompat.getInstance().executeTask(tache, "x");
		assertTrue(tache.get(5, TimeUnit.SECONDS).startsWith("x"));
	}

	@Test
	public void servicePremierPlan()
	{
		ServiceTest service = Robolectric.setupService(ServiceTest.class);
		Notification notification = new Notification.Builder(service, "canal").build();
		PlatformCompat compat = PlatformCompat.getInstance();
		compat.startForeground(service, 7, notification);
		assertSame(notification, shadowOf(service).getLastForegroundNotification());
		compat.stopForeground(service, 7);
		assertTrue(shadowOf(service).isForegroundStopped());
		assertTrue(shadowOf(service).getNotificationShouldRemoved());
	}
}
