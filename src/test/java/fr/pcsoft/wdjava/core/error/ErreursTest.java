/*
 * Tests the error layer of the runtime. Raising an error throws a WDException that carries the
 * message and the detail. Showing an error opens an alert dialog on the current activity. The
 * exception subclasses expose their code, detail, context or component. FocusError focuses a field
 * either at once or through the main looper, depending on a state held in the shared call context.
 */
package fr.pcsoft.wdjava.core.error;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.ui.Component;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ErreursTest
{
	/**
	 * Test field with a fixed name: each prendreFocus call adds one to focus, so a test can count
	 * when focus was requested.
	 */
	static final class Champ extends Component
	{
		int focus = 0;

		@Override
		public String _getNom()
		{
			return "SAI_nom";
		}

		@Override
		public void prendreFocus()
		{
			focus++;
		}
	}

	@Test
	public void leverArreteAfficherContinue()
	{
		try
		{
			WDErreurManager.raiseErrorWithDetail("Erreur 12", "détail");
			fail();
		}
		catch (WDException e)
		{
			assertEquals("Erreur 12", e.getMessage());
			assertEquals("détail", e.getMessageDetail());
		}
		try
		{
			// The array's lines are joined with a newline into one message, so {"un","deux"} gives
			// "un\ndeux".
			WDErreurManager.raiseError(new String[] { "un", "deux" });
			fail();
		}
		catch (WDException e)
		{
			assertEquals("un\ndeux", e.getMessage());
		}
		// The dialogs need an activity to attach to, so a Robolectric activity is built and made
		// current before either display call.
		ActivityHolder.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
		WDErreurManager.afficherErreurDetail("Fichier", "absent");
		assertEquals("Fichier\nabsent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		WDErreurManager.showError(new String[] { "Services" });
		assertEquals("Services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void exceptionsAvecCodeDetailEtContexte()
	{
		// The code-only constructor leaves the detail as an empty string, not null.
		CodedException c = new CodedException("m", 7);
		assertEquals(7, c.getCode());
		assertEquals("", c.getDetail());
		assertEquals("d", new CodedException("m", "d").getDetail());
		ContextException x = new ContextException(AndroidVersion.HONEYCOMB);
		assertSame(AndroidVersion.HONEYCOMB, x.getContext());
		assertNotNull(x.getMessage());
		// messages masqués : le texte est vide, mais le message se construit pour chaque code
		ObjectException o = new ObjectException(new WDChaine("v"));
		assertNotNull(o.buildMessage(1000));
		assertNotNull(o.buildMessage(42));
		// With a null object the built message is empty.
		assertEquals("", new ObjectException(null).buildMessage(1000));
		assertNotNull(new DefaultError().getMessage());
		Champ champ = new Champ();
		assertSame(champ, new ComponentError(champ).getComponent());
	}

	@Test
	public void focusImmediatOuDiffere()
	{
		Champ champ = new Champ();
		new FocusError(champ).focusComponent();
		assertEquals(1, champ.focus);
		// While this state is set for the field, focusComponent posts the request instead of
		// calling it, so the count stays at 1 until the main looper is idled.
		WDAppelContexte.getContexte().setState(16, champ, true);
		new FocusError(champ).focusComponent();
		assertEquals(1, champ.focus);
		ShadowLooper.idleMainLooper();
		assertEquals(2, champ.focus);
		// The state is cleared so that later code using the same context gets immediate focus
		// again.
		WDAppelContexte.getContexte().setState(16, champ, false);
	}
}
