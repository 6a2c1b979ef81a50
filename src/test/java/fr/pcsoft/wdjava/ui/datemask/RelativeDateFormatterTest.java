package fr.pcsoft.wdjava.ui.datemask;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.application.WDProjet;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;

public class RelativeDateFormatterTest
{
	private static String jour(LocalDate date)
	{
		return date.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** Un projet qui donne ses textes de durée relative : "aujourd'hui", sinon années et mois */
	@Before
	public void projet()
	{
		new WDProjet() {
			@Override
			public String getPackageRacine()
			{
				return "com.fendenex.sam";
			}

			@Override
			public String getFormatMasqueDureeRelative(int id)
			{
				return id == 23 ? "aujourd'hui" : id + ": %1 %2";
			}
		};
	}

	@Test
	public void storedDateIsShownRelativeToToday()
	{
		RelativeDateFormatter formatter = new RelativeDateFormatter();
		LocalDate aujourdhui = LocalDate.now();
		assertEquals("aujourd'hui", formatter.formatRelativeDate(jour(aujourdhui)));
		// the keywords of the texts are hidden literals: every text takes years then months
		assertEquals("1: 1 0", formatter.formatRelativeDate(jour(aujourdhui.minusYears(1))));
		assertEquals("1: 1 2", formatter.formatRelativeDate(jour(aujourdhui.minusMonths(14))));
		// a date-time minutes ago: the same text on a new formatter's first and later calls (now is taken with its time)
		String avant = LocalDateTime.now().minusMinutes(2).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"));
		RelativeDateFormatter nouveau = new RelativeDateFormatter();
		assertEquals(nouveau.formatRelativeDate(avant), nouveau.formatRelativeDate(avant));
		// not a date: given back as it is
		assertEquals("demain", formatter.formatRelativeDate("demain"));
	}

	@Test
	public void onlyWholeYearsAndMonthsAreCounted()
	{
		RelativeDateFormatter formatter = new RelativeDateFormatter();
		LocalDate aujourdhui = LocalDate.now();
		// a day short of one year, past or future, and across New Year: the months' text, 11 months
		assertEquals("2: 0 11", formatter.formatRelativeDate(jour(aujourdhui.minusYears(1).plusDays(1))));
		assertEquals("20: 0 11", formatter.formatRelativeDate(jour(aujourdhui.plusYears(1).minusDays(1))));
		// a day short of two years: 1 year and 11 months
		assertEquals("1: 1 11", formatter.formatRelativeDate(jour(aujourdhui.minusYears(2).plusDays(1))));
		assertEquals("21: 1 11", formatter.formatRelativeDate(jour(aujourdhui.plusYears(2).minusDays(1))));
	}
}
