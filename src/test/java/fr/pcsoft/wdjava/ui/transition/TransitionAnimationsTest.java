/*
 * Tests, under Robolectric with native graphics, how TransitionAnimations requests activity
 * transitions and plays overlay animations over a field. Each test registers a one-window project,
 * opens it through WDActivite with ouvrir and idles the main looper before acting. The checks
 * cover the window's activity listeners: one is expected while a transition applies, and none
 * after finish or when no transition applies. They also cover the position, size and pixels of the
 * overlay view added to the decor view. The @After method clears the current element of the call
 * context so that a later test does not start with one.
 */
package fr.pcsoft.wdjava.ui.transition;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.activite.ActivityHost;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.zr.ChampZR;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitionAnimationsTest
{
	/**
	 * The constructor registers the given window under FEN_Transition, the name that ouvrir puts
	 * in the intent extra.
	 */
	static class Projet extends WDProjet
	{
		Projet(WDFenetre fenetre)
		{
			ajouterFenetre("FEN_Transition", fenetre);
		}

		@Override
		public String getPackageRacine()
		{
			return "com.fendenex.sam";
		}
	}

	static class Fenetre extends WDFenetre
	{
		Fenetre(boolean maximisee)
		{
			super("FEN_Transition");
			setMaximisee(maximisee);
		}
	}

	/** Champ affiché par une vue verte de 40 x 30 */
	static class ChampVert extends Champ
	{
		/**
		 * The view is stored in compPrincipal so that getCompPrincipal() returns it later, which
		 * animationSurUnChamp relies on for the location check.
		 */
		@Override
		public View creerVue(Context c)
		{
			compPrincipal = new View(c);
			compPrincipal.setBackgroundColor(Color.GREEN);
			compPrincipal.setLayoutParams(new LinearLayout.LayoutParams(40, 30));
			return compPrincipal;
		}
	}

	/**
	 * A green field that also implements ChampZR; when it is the current element, TRANSITION_NONE
	 * is expected to still add a transition listener.
	 */
	static class Boucle extends ChampVert implements ChampZR
	{
	}

	private WDActivite ouvrir(WDFenetre fenetre)
	{
		// The Projet is built only so that its constructor registers the window; the instance
		// itself is not kept.
		new Projet(fenetre);
		Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		WDActivite activite = Robolectric.buildActivity(WDActivite.class,
				new Intent(ctx, WDActivite.class).putExtra(WDActivite.EXTRA_FENETRE, "FEN_Transition")).setup().get();
		// Idling the main looper runs the work posted during startup before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
		return activite;
	}

	@After
	public void finir()
	{
		// The call context is reached through a static call rather than per test instance, so an
		// element set by one test would otherwise still be current in the next.
		WDAppelContexte.getContexte().setCurrentElement(null);
	}

	@Test
	public void ouvertureEtFermeture()
	{
		WDFenetre fenetre = new Fenetre(false);
		WDActivite activite = ouvrir(fenetre);
		TransitionAnimations.applyActivityTransition(activite, TransitionAnimations.TRANSITION_B);
		// the animations' names are hidden literals: none is found, no transition is asked
		assertEquals(-1, shadowOf(activite).getPendingTransitionEnterAnimationResourceId());
		// One activity listener is expected while the transition is pending, and finishing the
		// activity is expected to remove it.
		assertEquals(1, fenetre.getEcouteursActivite().size());
		activite.finish();
		assertTrue(fenetre.getEcouteursActivite().isEmpty());
		assertEquals(-1, shadowOf(activite).getPendingTransitionExitAnimationResourceId());

		// no window: nothing to listen to
		final Activity seule = Robolectric.buildActivity(Activity.class).setup().get();
		// The test passes if this call returns without throwing, since a window-less host has no
		// listener list to check.
		TransitionAnimations.applyActivityTransition(new ActivityHost()
		{
			public WDFenetre getFenetre() { return null; }
			public Activity getActivity() { return seule; }
		}, TransitionAnimations.TRANSITION_A);
	}

	@Test
	public void sansTransitionSaufDepuisUneBoucle()
	{
		WDFenetre fenetre = new Fenetre(true);
		Champ champ = new ChampVert();
		Boucle boucle = new Boucle();
		fenetre.ajouterChamp(champ);
		fenetre.ajouterChamp(boucle);
		WDActivite activite = ouvrir(fenetre);
		WDAppelContexte.getContexte().setCurrentElement(champ);
		// With TRANSITION_NONE and an ordinary field as the current element, no listener is
		// expected.
		TransitionAnimations.applyActivityTransition(activite, TransitionAnimations.TRANSITION_NONE);
		assertTrue(fenetre.getEcouteursActivite().isEmpty());
		// a maximised window opened from a looper slides in and out
		WDAppelContexte.getContexte().setCurrentElement(boucle);
		TransitionAnimations.applyActivityTransition(activite, TransitionAnimations.TRANSITION_NONE);
		assertEquals(1, fenetre.getEcouteursActivite().size());
	}

	/**
	 * Looks only at the direct children of the decor view and returns null when no overlay is
	 * attached, which the last assertion uses to see that the overlay was removed.
	 */
	private static TransitionOverlayView overlay(Activity activite)
	{
		ViewGroup decor = (ViewGroup) activite.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++)
		{
			if (decor.getChildAt(i) instanceof TransitionOverlayView)
			{
				return (TransitionOverlayView) decor.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void animationSurUnChamp()
	{
		WDFenetre fenetre = new Fenetre(false);
		Champ champ = new ChampVert();
		fenetre.ajouterChamp(champ);
		WDActivite activite = ouvrir(fenetre);
		// Playing an animation before any overlay is shown is expected to throw WDException.
		assertThrows(WDException.class, () -> TransitionAnimations.playOverlayAnimation(1, 10));

		// Passing -1 for every bound is expected to cover the field itself: the checks below
		// expect the overlay at the field's position and 40 pixels wide.
		TransitionAnimations.showOverlay(champ, -1, -1, -1, -1);
		// A second showOverlay while one is already shown is expected to throw.
		assertThrows(WDException.class, () -> TransitionAnimations.showOverlay(champ, -1, -1, -1, -1));
		TransitionOverlayView overlay = overlay(activite);
		shadowOf(Looper.getMainLooper()).idle();
		int[] position = new int[2];
		champ.getCompPrincipal().getLocationInWindow(position);
		int[] positionOverlay = new int[2];
		overlay.getLocationInWindow(positionOverlay);
		assertArrayEquals(position, positionOverlay);
		assertEquals(40, overlay.getWidth());
		// The overlay's drawable is drawn into a 40 x 30 bitmap; a green bottom-right pixel at
		// (39, 29) shows that the capture covers the whole field.
		Bitmap capture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		overlay.getDrawable().draw(new Canvas(capture));
		assertEquals(Color.GREEN, capture.getPixel(39, 29));

		// fade is not named by a hidden literal: it plays, then the overlay leaves
		TransitionAnimations.playOverlayAnimation(1, 10);
		assertNotNull(overlay.getParent());
		// One second of looper time is expected to be enough for the fade to end and the overlay
		// to be detached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(overlay.getParent());

		// an area of the window; an animation named by a hidden literal: the overlay leaves at once
		TransitionAnimations.showOverlay(champ, 5, 6, 20, 10);
		overlay = overlay(activite);
		shadowOf(Looper.getMainLooper()).idle();
		fenetre.getCompConteneur().getLocationInWindow(position);
		overlay.getLocationInWindow(positionOverlay);
		assertArrayEquals(new int[] { position[0] + 5, position[1] + 6 }, positionOverlay);
		assertEquals(10, overlay.getHeight());
		// No idle comes before the check, because the overlay is expected to be removed during the
		// call itself.
		TransitionAnimations.playOverlayAnimation(2, 10);
		assertNull(overlay(activite));
	}
}
