/*
 * Checks, under Robolectric, how style objects keep values by Style id, fill a partial font from a
 * parent style, unwrap a filled frame and give everything up on reset. In these calls, getValue
 * with true is expected to resolve the font, falling back to a default one when the style has
 * none, while false returns only what is stored.
 */
package fr.pcsoft.wdjava.ui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.cadre.BorderWithFill;
import fr.pcsoft.wdjava.ui.font.FontFactory;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.font.ResolvedFont;
import fr.pcsoft.wdjava.ui.format.StyleDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleTest
{
	@Test
	public void valuesAreSetAndReadByIdAndReset()
	{
		StyleDef format = new StyleDef() { };
		FontSpec police = FontFactory.getFont("Arial", 10, false, false);
		// Values of any type go in by id: the font, a StyleDef under ID_FONT_SIZE and an Integer
		// under ID_SIZE, and each is expected back as it was stored.
		SizedStyle style = new SizedStyle();
		style.setValue(Style.ID_STYLE_OBJECT, police);
		style.setValue(Style.ID_FONT_SIZE, format);
		style.setValue(Style.ID_SIZE, Integer.valueOf(40));
		assertSame(police, style.getValue(Style.ID_STYLE_OBJECT, true));
		assertSame(format, style.getValue(Style.ID_FONT_SIZE, false));
		assertEquals(40, style.getValue(Style.ID_SIZE, false));
		// An id that was never set reads as null.
		assertNull(style.getValue(Style.ID_CADRE, false));
		style.reset();
		assertNull(style.getValue(Style.ID_SIZE, false));
		assertNull(style.getValue(Style.ID_STYLE_OBJECT, false));
		// no font of its own and no parent: the default font
		assertSame(ResolvedFont.getDefault(), style.getValue(Style.ID_STYLE_OBJECT, true));

		// The colour given to the constructor, 0xFF0000, is expected back under
		// ID_STYLE_BACKGROUND_COLOR until reset clears it.
		TextStyle texte = new TextStyle(police, format, 0xFF0000);
		assertEquals(0xFF0000, texte.getValue(Style.ID_STYLE_BACKGROUND_COLOR, false));
		texte.reset();
		assertNull(texte.getValue(Style.ID_STYLE_BACKGROUND_COLOR, false));
	}

	@Test
	public void partialFontTakesTheRestFromTheParentStyle()
	{
		final ValueStyle parent = new ValueStyle(FontFactory.getFont("serif", 10, false, true), null, null);
		ValueStyle style = new ValueStyle() {
			@Override
			public Style getParent()
			{
				return parent;
			}
		};
		// size (32) and bold (2) set; name and italic come from the parent
		style.setValue(Style.ID_STYLE_OBJECT, FontFactory.createFont("", 20, true, false, false, false, 32 | 2));
		ResolvedFont font = (ResolvedFont) style.getValue(Style.ID_STYLE_OBJECT, true);
		assertEquals("serif", font.getName());
		assertTrue(font.isBold() && font.isItalic());
		// The delta of 0 asks for the exact pixel value of the requested size 20, not the parent's
		// 10.
		assertEquals(FontFactory.toPixels(20), font.getSize(), 0);
	}

	@Test
	public void filledFrameIsUnwrappedAndReleasedOnReset()
	{
		// A one-element array lets the anonymous Border record the call to release(), because a
		// local captured by an inner class must be effectively final.
		final boolean[] libere = { false };
		Border cadre = new Border() {
			@Override
			public void release()
			{
				libere[0] = true;
			}
		};
		FrameStyle style = new FrameStyle(new BorderWithFill(cadre), null, null, null);
		// ID_CADRE is expected to give the inner Border, not the BorderWithFill that wraps it.
		assertSame(cadre, style.getValue(Style.ID_CADRE, false));
		assertEquals(Boolean.TRUE, style.getValue(Style.ID_FRAME_VALUE, false));
		style.reset();
		assertTrue(libere[0]);
		assertNull(style.getValue(Style.ID_CADRE, false));
	}
}
