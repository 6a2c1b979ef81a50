/*
 * Checks how the font factory resolves a family, size and style into a cached font, applies it to
 * a Paint and a TextView, builds font specs from a mask of set properties, and derives new sizes
 * and styles.
 */
package fr.pcsoft.wdjava.ui.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.bitmaputil.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontFactoryTest
{
	@Test
	public void fontIsResolvedCachedAndAppliedToPaintAndTextView()
	{
		// 12 points at the fixed 184 dpi are 31 pixels
		ResolvedFont font = FontFactory.getFont("Arial", 12, true, false);
		assertEquals(31.0, font.getSize(), 0);
		assertEquals("Arial", font.getName());
		assertSame(font, FontFactory.getFont("Arial", 12, true, false));
		// the family is not mapped to a system family: the default typeface of the style is used
		assertSame(Typeface.defaultFromStyle(Typeface.BOLD), font.getTypeface());

		// The last two flags turn on underline and strike-through, as the Paint and TextView flags
		// below show; 10 points are 10*184/72 = 25.6, rounded to 26 pixels.
		ResolvedFont trait = FontFactory.obtainFont("Arial", 10, false, false, true, true);
		Paint paint = new Paint();
		trait.applyToPaint(paint);
		assertTrue(paint.isUnderlineText());
		assertTrue(paint.isStrikeThruText());
		assertEquals(26f * BitmapUtils.density, paint.getTextSize(), 0.01f);
		assertTrue(trait.measureTextWidth("Bonjour", null) > 0);

		TextView vue = new TextView(RuntimeEnvironment.getApplication());
		trait.applyToTextView(vue);
		assertEquals(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG, vue.getPaintFlags() & (Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
		assertEquals(26f * vue.getResources().getDisplayMetrics().density, vue.getTextSize(), 0.01f);
	}

	@Test
	public void fontsAreCreatedFromTheSetPropertiesAndDerived()
	{
		// The last argument is the mask of properties set: 0 gives no font, 63 a complete one, and
		// 1|2 one still pending.
		assertNull(FontFactory.createFont("Arial", 12, false, false, false, false, 0));
		assertFalse(FontFactory.createFont("Arial", 12, false, false, false, false, 63).isPending());
		FontSpec partielle = FontFactory.createFont("Arial", 12, true, false, false, false, 1 | 2);
		assertTrue(partielle.isPending());

		ResolvedFont font = FontFactory.getFont("Arial", 12, false, false);
		// 14 points are 14*184/72 = 35.8, rounded to 36 pixels; asking for the current size gives
		// back the same object.
		assertEquals(36.0, font.withSize(14).getSize(), 0);
		assertSame(font, font.withSize(12));
		ResolvedFont gras = font.withFlags(FontSpec.BOLD_FLAG | FontSpec.ITALIC_FLAG);
		assertTrue(gras.isBold() && gras.isItalic() && !gras.isUnderline());
		// 12 points go to 31 pixels and back to 12, and a size of 0 maps to the default font's
		// size.
		assertEquals(12, FontFactory.toPoints(FontFactory.toPixels(12)));
		assertEquals(ResolvedFont.getDefault().getSize(), FontFactory.toPixels(0), 0);
	}
}
