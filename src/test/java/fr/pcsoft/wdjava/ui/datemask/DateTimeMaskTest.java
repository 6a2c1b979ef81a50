package fr.pcsoft.wdjava.ui.datemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.ui.champs.ChampDeSaisie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeMaskTest
{
	private ChampDeSaisie champ;

	@Before
	public void ouvrir()
	{
		champ = InputMaskTest.ouvrirChamp();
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

		// incomplete value: nothing stored, the placeholders come back
		assertEquals("", mask.loadValue("202403", true, null));
		assertEquals("", champ.getString());
		assertNull(mask.getDate());
		assertEquals("__", mask.getText());
	}

	@Test
	public void typingAMonthChecksEachDigitAndMovesTheCursor()
	{
		DateTimeMask mask = new DateTimeMask(champ, true);
		mask.setFormat("DDDD MMMM");
		assertEquals("__", mask.getText());
		champ.saisir("__", 0, 1);
		assertEquals("1_", mask.applyInput(champ, "1", 0, 1, mask));
		assertEquals(1, mask.getSelectionStart());
		assertEquals(2, mask.getSelectionEnd());
		champ.saisir("1_", 1, 2);
		// month 13 and a letter are refused, the selection stays where the field has it
		assertEquals("1_", mask.applyInput(champ, "3", 1, 2, mask));
		assertEquals("1_", mask.applyInput(champ, "x", 1, 2, mask));
		assertEquals(1, mask.getSelectionStart());
		assertEquals("12", mask.applyInput(champ, "2", 1, 2, mask));
		assertEquals(3, mask.getSelectionStart());
		// erasing gives the placeholder back
		assertEquals("1_", mask.applyInput(champ, "", 1, 2, mask));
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
