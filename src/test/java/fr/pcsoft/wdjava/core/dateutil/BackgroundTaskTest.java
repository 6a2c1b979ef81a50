/*
 * Exercises BackgroundTask through Calcul, a task that finishes on its own thread. After 100 ms it
 * reports a result, an error or both, or it never finishes at all. Each test calls execute, which
 * blocks until the task finishes or the timeout runs out. The tests then check the result, the
 * rethrown error or the timeout, and whether the progress dialog was showing while the task ran.
 */
package fr.pcsoft.wdjava.core.dateutil;

import static org.junit.Assert.*;

import android.app.Activity;

import com.fendenex.sam.wdgen.GWDPSAM;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.error.CodedException;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.progress.ProgressDialogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest
{
	/** Tache qui finit sur un autre thread, avec un résultat ou une erreur, ou jamais */
	static final class Calcul extends BackgroundTask<String>
	{
		final String resultat;
		final Exception erreur;
		/**
		 * Written by the worker thread while the task runs, and read by the test only after
		 * execute returns.
		 */
		boolean dialogueVu = false;

		Calcul(String resultat, Exception erreur)
		{
			this.resultat = resultat;
			this.erreur = erreur;
		}

		@Override
		protected void runTask()
		{
			// With neither a result nor an error, the task never calls finish; the timeout test
			// relies on this.
			if (resultat == null && erreur == null)
			{
				return;
			}
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						return;
					}
					// Records whether the progress dialog is up while the task is still running,
					// before finish is called.
					dialogueVu = ProgressDialogManager.getInstance().isShowing();
					if (erreur != null)
					{
						// The error is set before the result and finish, and execute then rethrows
						// it to the caller.
						setError(erreur);
					}
					setResult(resultat);
					finish();
				}
			}).start();
		}
	}

	@Before
	public void demarrer()
	{
		new GWDPSAM();
		WDAppManager.setContext(RuntimeEnvironment.getApplication());
		ActivityHolder.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Test
	public void resultatAttenduAvecFenetreDAttente() throws Exception
	{
		Calcul t = new Calcul("fait", null);
		// With FLAG_SHOW_DIALOG and a 0 timeout, execute returns only after finish, and the dialog
		// has been hidden again by then.
		t.execute(BackgroundTask.FLAG_SHOW_DIALOG | BackgroundTask.FLAG_THROW_ON_ERROR, "Calcul", 0);
		assertEquals("fait", t.getResult());
		assertTrue(t.isFinished());
		assertTrue(t.dialogueVu);
		assertFalse(ProgressDialogManager.getInstance().isShowing());
	}

	@Test
	public void erreurDeLaTacheRelancee() throws Exception
	{
		IOException e = new IOException("disque");
		try
		{
			// Even with no flags, the task's own IOException reaches the caller as the same
			// instance.
			new Calcul("x", e).execute(0, "", 0);
			fail();
		}
		catch (IOException lue)
		{
			assertSame(e, lue);
		}
	}

	@Test
	public void delaiDepasse() throws Exception
	{
		Calcul t = new Calcul(null, null);
		long debut = System.currentTimeMillis();
		try
		{
			// A 300 ms timeout makes execute give up with a CodedException after at least 300 ms,
			// and the task stays unfinished.
			t.execute(BackgroundTask.FLAG_THROW_ON_ERROR, "", 300);
			fail();
		}
		catch (CodedException e)
		{
			assertTrue(System.currentTimeMillis() - debut >= 300);
		}
		assertFalse(t.isFinished());
	}
}
