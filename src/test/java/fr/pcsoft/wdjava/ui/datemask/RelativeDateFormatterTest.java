package fr.pcsoft.wdjava.ui.datemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelativeDateFormatterTest
{
	private static String jour(LocalDate date)
	{
		return date.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	@Test
	public void todayAndOtherDaysGetTheirOwnText()
	{
		InputMaskTest.ouvrirChamp();
		RelativeDateFormatter formatter = new RelativeDateFormatter();
		LocalDate aujourdhui = LocalDate.now();
		String libelleAujourdhui = formatter.getUnitLabel(23);
		assertEquals(libelleAujourdhui, formatter.formatRelativeDate(jour(aujourdhui)));
		// a year apart is not "today", whatever the day of the year
		assertNotEquals(libelleAujourdhui, formatter.formatRelativeDate(jour(aujourdhui.minusYears(1))));
		assertNotEquals(libelleAujourdhui, formatter.formatRelativeDate(jour(aujourdhui.plusYears(2))));
		// not a date: given back as it is
		assertEquals("demain", formatter.formatRelativeDate("demain"));
	}
}
