/*
 * Tests SmsFunctions.envoyer under Robolectric's SmsManager shadow, with a project whose root
 * package is set in setUp. The send blocks its caller until a result arrives, so envoyer runs it
 * on a daemon thread and pumps the main looper until that thread is parked in waitForMessage. Each
 * test then answers through the sent intent or by ending the project, and reads the value the
 * thread stored in resultat.
 */
package fr.pcsoft.wdjava.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;

@RunWith(RobolectricTestRunner.class)
public class SmsFunctionsTest {
	/**
	 * One-slot array so the lambda can write the result; MIN_VALUE means nothing came back yet and
	 * MAX_VALUE marks an SmsException.
	 */
	private final int[] resultat = { Integer.MIN_VALUE };

	@Before
	public void setUp() {
		WDAppManager.setContext(RuntimeEnvironment.getApplication());
		// Anonymous project whose only change is the root package; the instance itself is not
		// kept.
		new WDProjet() {
			@Override
			public String getPackageRacine() {
				return "fr.pcsoft.wdjava";
			}
		};
	}

	/** Envoi depuis un thread de l'application, qui attend le résultat de l'envoi */
	private Thread envoyer(String message) throws InterruptedException {
		Thread t = new Thread(() -> {
			try {
				resultat[0] = SmsFunctions.envoyer("0601020304", message);
			} catch (SmsException e) {
				resultat[0] = Integer.MAX_VALUE;
			}
		});
		// Daemon, so a thread still waiting after a failed test cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		long fin = System.currentTimeMillis() + 5000;
		// Idling the main looper lets queued work run while the thread prepares the send; the loop
		// stops once the thread waits, or after five seconds.
		while (!attendResultat(t) && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return t;
	}

	private static boolean attendResultat(Thread t) {
		for (StackTraceElement e : t.getStackTrace()) {
			// The thread counts as waiting only with waitForMessage on its stack and a WAITING or
			// TIMED_WAITING state; a runnable or blocked thread there keeps the loop going.
			if (e.getMethodName().equals("waitForMessage")) {
				return t.getState() == Thread.State.WAITING || t.getState() == Thread.State.TIMED_WAITING;
			}
		}
		return false;
	}

	@Test
	public void sendSmsGivesTheSentResult() throws Exception {
		Thread t = envoyer("bonjour");
		ShadowSmsManager.TextSmsParams envoi = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("0601020304", envoi.getDestinationAddress());
		assertEquals("bonjour", envoi.getText());

		// Firing the sent PendingIntent with RESULT_OK and idling the looper delivers the value
		// the waiting thread returns.
		envoi.getSentIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		t.join(5000);
		assertEquals(Activity.RESULT_OK, resultat[0]);
	}

	@Test
	public void emptyMessageGivesItsError() {
		try {
			SmsFunctions.envoyer("0601020304", "");
			fail();
		} catch (SmsException e) {
			// Only a non-empty message is required, not its wording.
			assertTrue(e.getMessage().length() > 0);
		}
	}

	@Test
	public void projectCloseEndsTheWait() throws Exception {
		Thread t = envoyer("bonjour");
		// Ending the application releases the waiting thread without a sent result, and envoyer
		// then returns 0.
		WDProjet.getInstance().terminerApplication();
		shadowOf(Looper.getMainLooper()).idle();
		t.join(5000);
		assertEquals(0, resultat[0]);
	}
}
