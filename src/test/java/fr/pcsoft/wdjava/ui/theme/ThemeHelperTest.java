/*
 * Checks, under Robolectric, which Holo theme resource an activity ends up with in two cases. The
 * first is an activity opened through WDActivite for a window of the generated project. The second
 * is a plain activity that ThemeHelper.applyTheme gives a window that is not maximised.
 */
package fr.pcsoft.wdjava.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.fendenex.sam.wdgen.GWDPSAM;

import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest
{
	/**
	 * getThemeResId is called by name through ReflectionHelpers because it is not part of
	 * Activity's public API.
	 */
	private static int theme(Activity activite)
	{
		return (Integer) ReflectionHelpers.callInstanceMethod(activite, "getThemeResId");
	}

	@Test
	public void windowTemplateAndFrameChooseTheHoloTheme()
	{
		// FEN_menu opened as the program opens it: no template name, so the (hidden, empty) "Holo Light"
		// template name matches it; maximised without action bar
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDActivite.class).putExtra(WDActivite.EXTRA_FENETRE, "FEN_menu");
		// The project is built before the activity so that the window named by the extra can be
		// its mWD_FEN_menu instance, as the assertSame expects.
		GWDPSAM projet = new GWDPSAM();
		WDActivite menu = Robolectric.buildActivity(WDActivite.class, intent).create().get();
		assertSame(projet.mWD_FEN_menu, menu.getFenetre());
		assertEquals(HoloThemeIds.themeHoloLight, theme(menu));

		// The instance initialiser makes the window non-maximised, and for that case the dialog
		// variant of the theme is expected.
		WDFenetre dialogue = new WDFenetre("FEN_dialogue") {
			{
				setMaximisee(false);
			}
		};
		Activity activite = Robolectric.buildActivity(Activity.class).create().get();
		ThemeHelper.applyTheme(activite, dialogue);
		assertEquals(HoloThemeIds.themeHoloLightDialog, theme(activite));
	}
}
