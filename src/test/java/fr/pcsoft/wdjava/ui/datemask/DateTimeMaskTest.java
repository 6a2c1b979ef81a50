package fr.pcsoft.wdjava.ui.datemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.ui.champs.WDChampSaisie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeMaskTest
{
	private final WDChampSaisie champ = new WDChampSaisie("SAI_date");

	@Before
	public void ouvrir()
	{
		InputMaskTest.ouvrir(champ);
	}

	@Test
	public void storedDateIsLoadedShownAndStoredBack()
	{
		DateTimeMask mask = new DateTimeMask(champ, true);
		mask.setFormat("DDDD MMMM");
		assertEquals("20240315", mask.setText("20240315", true));
		// day and month names are the project's (see DateTimeUtils)
		WDDate date = new WDDate("20240315");
		assertEquals(StringUtils.capitalize(date.getDayName()) + " " + StringUtils.capitalize(date.getMonthName()), mask.formatValue(null));
		assertEquals("03", mask.getText());
		assertEquals("2024-03-15", mask.getDate().getYear() + "-" + mask.getDate().getMonth() + "-" + mask.getDate().getDay());

		// invalid date: no day name, nothing thrown
		assertEquals("20251345", mask.setText("20251345", true));
		assertEquals(" ", mask.formatValue(null));

		// incomplete value: nothing stored, the placeholders come back
		assertEquals("", mask.loadValue("202403", true, null));
		assertEquals("", champ.getString());
		assertNull(mask.getDate());
		assertEquals("__", mask.getText());

		// a second format on the same mask: its placeholders only, whatever the first one was
		mask.setFormat("MMMM");
		assertEquals("__", mask.getText());
		mask.setFormat("DDDD MMMM");
		assertEquals("__", mask.getText());
	}

	@Test
	public void typingAMonthChecksEachDigitMovesTheCursorAndWritesTheValue()
	{
		DateTimeMask mask = new DateTimeMask(champ, true);
		mask.setFormat("DDDD MMMM");
		champ.setMasque(mask);
		champ.modifValeurInterne("20240315");
		InputMaskTest.taper(champ, 0, 0, "1");
		assertEquals("1_|1-2", InputMaskTest.vue(champ));
		// each key writes the value: the day's mask letters are hidden literals, so the date typed has no day and the value is empty
		assertEquals("", champ.getString());
		// month 13 and a letter are refused, the selection stays
		InputMaskTest.taper(champ, 1, 2, "3");
		assertEquals("1_|1-2", InputMaskTest.vue(champ));
		InputMaskTest.taper(champ, 1, 2, "x");
		assertEquals("1_|1-2", InputMaskTest.vue(champ));
		InputMaskTest.taper(champ, 1, 2, "2");
		assertEquals("12|2-2", InputMaskTest.vue(champ));
		// erasing gives the placeholder back
		InputMaskTest.taper(champ, 1, 2, "");
		assertEquals("1_|1-1", InputMaskTest.vue(champ));

		// several characters go through the mask one after the other, a refused one is skipped
		EditText vue = (EditText) champ.getCompPrincipal();
		vue.setText("07");
		assertEquals("07", vue.getText().toString());
		InputMaskTest.taper(champ, 0, 2, "1x1");
		assertEquals("11|2-2", InputMaskTest.vue(champ));
		// pasted over the text
		vue.getText().replace(0, 2, "12");
		assertEquals("12|2-2", InputMaskTest.vue(champ));
	}

	@Test
	public void storedTimeIsLoadedShownAndStoredBack()
	{
		DateTimeMask mask = new DateTimeMask(champ, false);
		mask.setFormat("HHMMSS");
		assertEquals("______", mask.getText());
		assertEquals("143005", mask.loadValue("143005", true, null));
		assertEquals("143005", champ.getString());
		assertEquals("143005", mask.getText());
		assertEquals("", mask.loadValue("1", true, null));
		assertNull(mask.getTime());
	}
}
