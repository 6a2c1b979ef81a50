package fr.pcsoft.wdjava.ui.datemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.ui.champs.FocusableField;
import fr.pcsoft.wdjava.ui.champs.TextControl;

import org.junit.Test;

public class InputMaskTest
{
	/** Champ de saisie minimal : texte affiché, curseur, valeur interne. */
	static class Saisie implements TextControl, FocusableField
	{
		String texte = "";
		int debut, fin;
		String valeur = "";

		Saisie(String texte)
		{
			this.texte = texte;
			this.debut = this.fin = texte.length();
		}

		public String getTexteAffiche() { return texte; }
		public int getDebutSelection() { return debut; }
		public int getFinSelection() { return fin; }
		public void modifValeurInterne(String v) { valeur = v; }
		public String getString() { return valeur; }
		public void prendreFocus() { }
		public android.view.View getCompPrincipal() { return null; }
		public <T> T checkType(Class<T> classe) { return classe.isInstance(this) ? classe.cast(this) : null; }
	}

	@Test
	public void upperCaseModeFiltersTypedAndPastedText()
	{
		InputMask mask = new InputMask(InputMask.MODE_2);
		Saisie champ = new Saisie("AB");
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
		Saisie champ = new Saisie("01");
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
		mask.filterInput(new Saisie("1234567"), "8", 7, 0, mask);
		assertEquals(8, mask.getStart());
		assertEquals(9, mask.getEnd());
		// six digits typed: no key yet
		mask.filterInput(new Saisie("123456"), "7", 6, 0, mask);
		assertEquals(-1, mask.getStart());
	}

	@Test
	public void modesWithoutPatternOrFilterKeepTextAndValidation()
	{
		InputMask mask = new InputMask(InputMask.MODE_0);
		assertEquals("x1", mask.filterInput(new Saisie(""), "x1", 0, 0, mask));
		assertTrue(mask.matchesPattern("anything"));
		assertTrue(mask.matchesSecondary("anything"));
		mask.setMode(InputMask.MODE_64);
		assertEquals(InputMask.MODE_0, mask.getMode());
		// an undescribed post filter passes the text through
		mask.setMode(InputMask.MODE_26);
		assertEquals("abc", mask.applyFilterChain("abc", 0, new Saisie("")));
		// the completeness check of a mode with a (hidden) secondary pattern refuses any text
		assertFalse(mask.matchesSecondary("12345"));
		mask.reset();
		assertTrue(mask.matchesSecondary("12345"));
	}
}
