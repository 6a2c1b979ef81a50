package fr.pcsoft.wdjava.core.error;

import static org.junit.Assert.*;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.ui.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErreursTest
{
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
			WDErreurManager.raiseError(new String[] { "un", "deux" });
			fail();
		}
		catch (WDException e)
		{
			assertEquals("un\ndeux", e.getMessage());
		}
		final List<String> vus = new ArrayList<String>();
		WDErreurManager.setAfficheur(new WDErreurManager.Afficheur()
		{
			@Override
			public void afficher(String message, String detail)
			{
				vus.add(message + "|" + detail);
			}
		});
		WDErreurManager.afficherErreurDetail("Fichier", "absent");
		WDErreurManager.showError(new String[] { "Services" });
		WDErreurManager.setAfficheur(null);
		assertEquals("[Fichier|absent, Services|]", vus.toString());
	}

	@Test
	public void exceptionsAvecCodeDetailEtContexte()
	{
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
		WDAppelContexte.getContexte().setState(16, champ, true);
		new FocusError(champ).focusComponent();
		assertEquals(1, champ.focus);
		ShadowLooper.idleMainLooper();
		assertEquals(2, champ.focus);
		WDAppelContexte.getContexte().setState(16, champ, false);
	}
}
