/*
 * Checks EmailSender under Robolectric, using the shared WDAPIEmail fields that setUp fills with
 * one recipient, a subject, a body and two empty attachment files, and with a Robolectric activity
 * made current. When an app resolves the mail intent, the started intent carries both attachment
 * URIs, and the three-argument send puts its body in the next started intent. When no app is
 * registered, send throws CodedException and nothing is started.
 */
package fr.pcsoft.wdjava.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.error.CodedException;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmailSenderTest {
	private Activity activite;

	@Before
	public void setUp() throws Exception {
		WDAppManager.setContext(RuntimeEnvironment.getApplication());
		activite = Robolectric.setupActivity(Activity.class);
		ActivityHolder.setCurrentActivity(activite);
		// The fields are static and shared, and their lists are indexed from 1.
		WDAPIEmail.NbDestinataire.setValeur(1);
		WDAPIEmail.Destinataire.get(1).setValeur("a@exemple.fr");
		WDAPIEmail.Sujet.setValeur("Sujet");
		WDAPIEmail.Message.setValeur("Texte");
		WDAPIEmail.NbAttache.setValeur(2);
		for (int i = 1; i <= 2; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pj" + i + ".txt");
			// The return value is ignored, so a file left by an earlier run is simply reused.
			f.createNewFile();
			WDAPIEmail.Attache.get(i).setValeur(f.getAbsolutePath());
		}
	}

	@Test
	public void composeStartsTheMailAppWithTheAttachments() throws Exception {
		// application de messagerie : action et type cachés (vides)
		ResolveInfo messagerie = new ResolveInfo();
		messagerie.activityInfo = new ActivityInfo();
		messagerie.activityInfo.packageName = "mail";
		messagerie.activityInfo.name = "mail.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("").setType(""), messagerie);

		EmailSender.send();
		Intent mail = shadowOf(activite).getNextStartedActivity();
		// toutes les données sont sous la même clé cachée : les pièces jointes, écrites en dernier, y restent
		ArrayList<Uri> pj = mail.getParcelableArrayListExtra("");
		// The attachments keep their order, pj1 before pj2, checked by file name.
		assertEquals(Arrays.asList("pj1.txt", "pj2.txt"), Arrays.asList(pj.get(0).getLastPathSegment(), pj.get(1).getLastPathSegment()));

		EmailSender.send("b@exemple.fr", "Objet", "Corps");
		assertEquals("Corps", shadowOf(activite).getNextStartedActivity().getStringExtra(""));
	}

	@Test
	public void noMailAppGivesItsError() {
		try {
			EmailSender.send();
			fail();
		} catch (CodedException e) {
			// No activity may be started when send fails.
			assertNull(shadowOf(activite).getNextStartedActivity());
		}
	}
}
