package fr.pcsoft.wdjava.ui.datemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fendenex.sam.wdgen.GWDPSAM;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.ui.champs.ChampDeSaisie;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputMaskTest
{
	private ChampDeSaisie champ;

	/** Un champ de saisie dans une fenêtre ouverte */
	static ChampDeSaisie ouvrirChamp()
	{
		// the application's project is the current project
		new GWDPSAM();
		WDFenetre fenetre = new WDFenetre("FEN_saisie");
		ChampDeSaisie champ = new ChampDeSaisie("SAI_valeur");
		fenetre.ajouterChamp(champ);
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		WDAppManager.setContext(activite);
		fenetre.attacher(activite);
		return champ;
	}

	@Before
	public void ouvrir()
	{
		champ = ouvrirChamp();
	}

	@Test
	public void upperCaseModeFiltersTypedAndPastedText()
	{
		InputMask mask = new InputMask(InputMask.MODE_2);
		champ.saisir("AB", 2, 2);
		assertEquals("E", mask.filterInput(champ, "\u00e9", 2, 0, mask));
		assertEquals("ABC", mask.filterInput(champ, "abc", 0, 2, true, false, mask));
		assertEquals("abc", mask.getLastInput());
		assertEquals(-1, mask.getStart());
	}

	@Test
	public void phoneModeInsertsDotsMovesCursorAndRegroupsPaste()
	{
		InputMask mask = new InputMask(InputMask.MODE_21);
		assertEquals(14, mask.getMaxLength());
		champ.saisir("01", 2, 2);
		// the dot goes in and the cursor jumps after it; the mode's pattern is a hidden literal, so the key is refused
		assertEquals(InputMask.REJECT_VALUE, mask.filterInput(champ, "2", 2, 0, mask));
		assertEquals(4, mask.getStart());
		assertEquals(4, mask.getEnd());
		assertEquals("01.23.45.67.89", mask.applyFilterChain("0123456789", 0, champ));
		assertEquals("0123456789", mask.getLastInput());
		assertEquals("1.23.45", mask.applyFilterChain("1 23-45", 0, champ));
	}

	@Test
	public void checkDigitModeAppendsKeyAndSelectsIt()
	{
		InputMask mask = new InputMask(InputMask.MODE_24);
		champ.saisir("1234567", 7, 7);
		mask.filterInput(champ, "8", 7, 0, mask);
		assertEquals(8, mask.getStart());
		assertEquals(9, mask.getEnd());
		// six digits typed: no key yet
		champ.saisir("123456", 6, 6);
		mask.filterInput(champ, "7", 6, 0, mask);
		assertEquals(-1, mask.getStart());
	}

	@Test
	public void modesWithoutPatternOrFilterKeepTextAndValidation()
	{
		InputMask mask = new InputMask(InputMask.MODE_0);
		assertEquals("x1", mask.filterInput(champ, "x1", 0, 0, mask));
		assertTrue(mask.matchesPattern("anything"));
		assertTrue(mask.matchesSecondary("anything"));
		mask.setMode(InputMask.MODE_64);
		assertEquals(InputMask.MODE_0, mask.getMode());
		// an undescribed post filter passes the text through
		mask.setMode(InputMask.MODE_26);
		assertEquals("abc", mask.applyFilterChain("abc", 0, champ));
		// the completeness check of a mode with a (hidden) secondary pattern refuses any text
		assertFalse(mask.matchesSecondary("12345"));
		mask.reset();
		assertTrue(mask.matchesSecondary("12345"));
	}
}
