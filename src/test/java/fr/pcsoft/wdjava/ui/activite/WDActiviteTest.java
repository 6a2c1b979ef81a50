/*
 * Drives WDActivite through Robolectric with an intent naming a window registered in a fresh
 * project, then checks how the window is bound to the activity and in what order listeners hear
 * each lifecycle step. The listeners are dynamic proxies that log every call and detach themselves
 * in onFinish. Finishing the activity therefore also tests that a listener removing itself during
 * notification still lets the next one be told.
 */
package fr.pcsoft.wdjava.ui.activite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * L'activité d'une fenêtre : la fenêtre y est ouverte et devient la fenêtre en cours, ses
 * écouteurs suivent le cycle de vie, même ceux qui se retirent quand on les prévient.
 */
@RunWith(RobolectricTestRunner.class)
public class WDActiviteTest {
	@Test
	public void lesEcouteursSuiventLActiviteEtPeuventSeRetirerEnFin() {
		final WDFenetre fenetre = new WDFenetre("FEN_essai");
		// The instance initializer registers the window under the same name the intent later
		// carries in EXTRA_FENETRE.
		new WDProjet() {
			{
				ajouterFenetre("FEN_essai", fenetre);
			}

			@Override
			public String getPackageRacine() {
				return "com.fendenex.sam";
			}
		}.initialiserProjet("essai", "", null);
		final List<String> appels = new ArrayList<String>();
		for (final String nom : new String[] {"a", "b"}) {
			// The proxy implements EcouteurActivite and is cast to ActivityListener; the cast only
			// succeeds if EcouteurActivite is or extends ActivityListener.
			fenetre.ajouterEcouteurActivite((ActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {EcouteurActivite.class}, (ecouteur, m, args) -> {
					// equals is answered by identity so the window's list can find this proxy when
					// removing it; otherwise the handler would log the call and return null, which
					// cannot be unboxed to a boolean.
					if (m.getName().equals("equals")) {
						return ecouteur == args[0];
					}
					appels.add(nom + ":" + m.getName());
					if (m.getName().equals("onFinish")) {
						// Removing itself from inside onFinish is the case under test: b must
						// still get onFinish after a has left the list.
						fenetre.supprimerEcouteurActivite((ActivityListener) ecouteur);
					}
					return null;
				}));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDActivite.class).putExtra(WDActivite.EXTRA_FENETRE, "FEN_essai");
		// setup runs create, start and resume, which give the first six logged calls.
		WDActivite activite = Robolectric.buildActivity(WDActivite.class, intent).setup().get();
		assertSame(activite, fenetre.getActivite());
		assertSame(fenetre, WDAppelContexte.getContexte().getCurrentWindow());
		assertTrue(fenetre.isOuverte());

		activite.finish();
		// Each event reaches a, then b, in registration order.
		assertEquals(Arrays.asList("a:onCreate", "b:onCreate", "a:onStart", "b:onStart", "a:onResume", "b:onResume", "a:onFinish",
			"b:onFinish"), appels);
		assertTrue(fenetre.getEcouteursActivite().isEmpty());
		assertTrue(!fenetre.isOuverte());
	}
}
