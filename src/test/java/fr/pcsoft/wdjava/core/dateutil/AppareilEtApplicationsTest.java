/*
 * Checks device queries and intent launching under Robolectric. Each test first builds a project,
 * sets the application context and registers a fresh activity as the current one. Launched intents
 * are then read back from the activity's shadow or the application's shadow. Tests that involve a
 * dialog or a missing file inspect the latest shadow dialog or expect an exception.
 */
package fr.pcsoft.wdjava.core.dateutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

import com.fendenex.sam.wdgen.GWDPSAM;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.error.CodedException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class AppareilEtApplicationsTest
{
	private Activity activite;

	@Before
	public void demarrer()
	{
		// The project instance is created for its side effects only; DeviceInfo and IntentLauncher
		// need it to be present.
		new GWDPSAM();
		WDAppManager.setContext(RuntimeEnvironment.getApplication());
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		// IntentLauncher starts activities from this registered activity, which is why the tests
		// read intents from its shadow.
		ActivityHolder.setCurrentActivity(activite);
	}

	@Test
	public void informationsAppareil()
	{
		// The expected level is the SDK that the Robolectric runner emulates here.
		assertEquals(35, DeviceInfo.getSdkInt());
		assertEquals(Build.VERSION.RELEASE, DeviceInfo.getOsRelease());
		assertNotNull(DeviceInfo.getCurrentCodename());
		// Only the order of the two storage figures is checked, not their values.
		assertTrue(DeviceInfo.getStorageBytes(4) >= DeviceInfo.getStorageBytes(0));
		// The fingerprint is brand, product and device joined with no separator.
		assertEquals(Build.BRAND + Build.PRODUCT + Build.DEVICE, DeviceInfo.getDeviceFingerprint());
		assertFalse(DeviceInfo.isDeviceModel(WDDeviceType.KINDLE_FIRE));
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), DeviceInfo.getDataDirectory());
	}

	@Test
	public void servicesGoogleAbsentsSignales()
	{
		// Running the check must leave a dialog behind in this environment.
		DeviceInfo.checkPlayServices();
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void ouvrirUnLienEtLesParametres() throws Exception
	{
		IntentLauncher.openLocation("https://example.com/doc");
		Intent i = shadowOf(activite).getNextStartedActivity();
		assertEquals("https://example.com/doc", i.getDataString());

		// This intent is started through the application context, so it is read from the
		// Application shadow; its data ends with the package name.
		IntentLauncher.openAppSettings("");
		Intent p = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(p.getDataString().endsWith(activite.getPackageName()));
	}

	@Test
	public void ouvrirUnFichierAuTypeChoisi() throws Exception
	{
		// le préfixe de schéma par défaut est masqué (vide) : le premier caractère de l'emplacement est retiré
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doc.zzq");
		f.createNewFile();
		// openLocation waits for a type to be chosen. After 300 ms, a helper thread posts to the
		// main looper a click on the first item of the latest alert dialog, then closes that
		// dialog.
		final Handler principal = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					return;
				}
				principal.post(new Runnable()
				{
					@Override
					public void run()
					{
						AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
						shadowOf(choix).clickOnItem(0);
						choix.dismiss();
					}
				});
			}
		}).start();
		// The intent must carry the file created above, and the choice dialog must be closed when
		// the call returns.
		IntentLauncher.openLocation("/doc.zzq");
		Intent ouvrir = shadowOf(activite).getNextStartedActivity();
		assertEquals(Uri.fromFile(f), ouvrir.getData());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * A path to a file that does not exist raises a CodedException.
	 */
	@Test(expected = CodedException.class)
	public void fichierAbsentRefuse() throws Exception
	{
		IntentLauncher.openLocation("/nulle/part.txt");
	}

	@Test
	public void partagerDuTexteEtDesFichiers() throws Exception
	{
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "autre.appli";
		ri.activityInfo.name = "Partage";
		// action et type du partage de texte : leurs noms sont masqués, donc vides
		shadowOf(activite.getPackageManager()).addResolveInfoForIntent(new Intent("").setType(""), ri);
		// The two texts are joined with no separator into the extra stored under the empty key of
		// the wrapped intent.
		IntentLauncher.share(new WDEntier(2), new WDChaine("un"), new WDChaine("deux"));
		Intent choix = shadowOf(activite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
		assertEquals("un" + "deux", ((Intent) choix.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(""));
		try
		{
			// Sharing a path to a missing file raises a FileException.
			IntentLauncher.share(new WDChaine("/nulle/part.txt"));
			fail();
		}
		catch (FileException e)
		{
			// fichier absent
		}
	}
}
