package fr.pcsoft.wdjava.ui.datemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.fendenex.sam.wdgen.GWDPSAM;

import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.WDChampSaisie;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputMaskTest
{
	/** Une fenêtre du projet de l'application, avec ces champs, ouverte dans l'activité du runtime */
	public static void ouvrir(WDChampSaisie... champs)
	{
		final WDFenetre fenetre = new WDFenetre("FEN_saisie");
		for (WDChampSaisie champ : champs)
		{
			fenetre.ajouterChamp(champ);
		}
		new GWDPSAM() {
			{
				ajouterFenetre("FEN_saisie", fenetre);
			}
		};
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDActivite.class).putExtra(WDActivite.EXTRA_FENETRE, "FEN_saisie");
		Robolectric.buildActivity(WDActivite.class, intent).setup();
	}

	/** Le clavier à l'écran tape ce texte sur la sélection [debut, fin[ du champ */
	static void taper(WDChampSaisie champ, int debut, int fin, String texte)
	{
		EditText vue = (EditText) champ.getCompPrincipal();
		vue.setSelection(debut, fin);
		vue.onCreateInputConnection(new EditorInfo()).commitText(texte, 1);
	}

	static String vue(WDChampSaisie champ)
	{
		EditText vue = (EditText) champ.getCompPrincipal();
		return vue.getText() + "|" + vue.getSelectionStart() + "-" + vue.getSelectionEnd();
	}

	private static WDChampSaisie ouvrirChamp(InputMask mask)
	{
		WDChampSaisie champ = new WDChampSaisie("SAI_valeur");
		champ.setMasque(mask);
		ouvrir(champ);
		return champ;
	}

	@Test
	public void upperCaseModeFiltersTypedAndPastedText()
	{
		InputMask mask = new InputMask(InputMask.MODE_2);
		WDChampSaisie champ = ouvrirChamp(mask);
		taper(champ, 0, 0, "ab");
		assertEquals("AB|2-2", vue(champ));
		assertEquals("ab", mask.getLastInput());
		taper(champ, 2, 2, "\u00e9");
		assertEquals("ABE|3-3", vue(champ));
		assertEquals("ABE", champ.getString());
		// pasted over the selection
		taper(champ, 0, 2, "xyz");
		assertEquals("XYZE|3-3", vue(champ));
	}

	@Test
	public void wordComposedByTheKeyboardIsFilteredOnce()
	{
		for (int mode : new int[] { InputMask.MODE_2, InputMask.MODE_0 })
		{
			WDChampSaisie champ = ouvrirChamp(new InputMask(mode));
			InputConnection clavier = ((EditText) champ.getCompPrincipal()).onCreateInputConnection(new EditorInfo());
			for (String mot : new String[] { "h", "he", "hel", "hell", "hello" })
			{
				clavier.setComposingText(mot, 1);
			}
			clavier.finishComposingText();
			assertEquals(mode == InputMask.MODE_2 ? "HELLO|5-5" : "hello|5-5", vue(champ));
		}
	}

	@Test
	public void phoneModeRegroupsPasteAndRefusesTypedKey()
	{
		InputMask mask = new InputMask(InputMask.MODE_21);
		assertEquals(14, mask.getMaxLength());
		WDChampSaisie champ = ouvrirChamp(mask);
		taper(champ, 0, 0, "0123456789");
		assertEquals("01.23.45.67.89|14-14", vue(champ));
		assertEquals("0123456789", mask.getLastInput());
		taper(champ, 0, 14, "1 23-45");
		assertEquals("1.23.45|7-7", vue(champ));
		// the dot would go in after the digit; the mode's pattern is a hidden literal, so the key is refused
		taper(champ, 0, 7, "01");
		taper(champ, 2, 2, "2");
		assertEquals("01|2-2", vue(champ));
	}

	@Test
	public void checkDigitModeAppendsKeyAndSelectsIt()
	{
		InputMask mask = new InputMask(InputMask.MODE_24);
		WDChampSaisie champ = ouvrirChamp(mask);
		taper(champ, 0, 0, "1234567");
		// the key would select the check digit that it appends; the mode's pattern is a hidden literal, so the key is refused
		taper(champ, 7, 7, "8");
		assertEquals(8, mask.getStart());
		assertEquals(9, mask.getEnd());
		assertEquals("1234567|7-7", vue(champ));
		// six digits typed: no key yet
		taper(champ, 0, 7, "123456");
		taper(champ, 6, 6, "7");
		assertEquals(-1, mask.getStart());
	}

	@Test
	public void modesWithoutPatternOrFilterKeepTextAndValidation()
	{
		InputMask mask = new InputMask(InputMask.MODE_0);
		WDChampSaisie champ = ouvrirChamp(mask);
		taper(champ, 0, 0, "x1");
		assertEquals("x1|2-2", vue(champ));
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
