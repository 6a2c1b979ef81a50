/*
 * Checks date arithmetic, UTC conversion and duration and mask formatting in DateTimeUtils against
 * known calendar facts, such as the 2024 leap year and 3 January 2024 falling on a Wednesday. A
 * project instance is created before each test. Month 13 raises a WDException.
 */
package fr.pcsoft.wdjava.core.dateutil;

import static org.junit.Assert.*;

import com.fendenex.sam.wdgen.GWDPSAM;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest
{
	@Before
	public void projet()
	{
		new GWDPSAM();
	}

	@Test
	public void calculsSurLesDates()
	{
		// 2024 is a leap year, so 31 days of January plus 29 of February give 60.
		assertEquals(60, DateTimeUtils.daysBetween(new WDDate("20240101"), new WDDate("20240301")));
		// One hour and thirty minutes is 5,400,000 ms.
		assertEquals(5400000, DateTimeUtils.timeDifference(new WDHeure("080000"), new WDHeure("093000")));
		// 2023 is not a leap year, so February ends on the 28th.
		assertEquals("20230228", DateTimeUtils.newMonthEnd(2023, 2).getString());
		assertEquals("20240201", DateTimeUtils.startOfMonth(new WDDate("20240229")).getString());
		// 3 January 2024 is a Wednesday, so its week runs from Monday 1 to Sunday 7 January.
		assertEquals("20240101", DateTimeUtils.startOfWeek(new WDDate("20240103")).getString());
		assertEquals("20240107", DateTimeUtils.endOfWeek(new WDDate("20240103")).getString());
		assertEquals("20240331", DateTimeUtils.endOfMonth(new WDDate("20240310")).getString());
		assertEquals("20240331", DateTimeUtils.easterDate(2024));
		// jour de fin avant le jour de début : emprunt sur le mois précédent
		assertEquals("00000124", DateTimeUtils.dateDifference(new WDDate("20240115"), new WDDate("20240310")));
		// mois précédent plus court que le jour de début : un mois (jusqu'au 29 février) et un jour
		assertEquals("00000101", DateTimeUtils.dateDifference(new WDDate("20240131"), new WDDate("20240301")));
	}

	@Test
	public void utcEtDurees()
	{
		TimeZone paris = TimeZone.getTimeZone("Europe/Paris");
		long t = 1719835200000L; // 2024-07-01 12:00 UTC
		// Converting to UTC and back with the same zone must give back the starting instant.
		assertEquals(t, DateTimeUtils.fromUtcMillis(DateTimeUtils.toUtcMillis(t, paris), paris));
		WDDateHeure debut = new WDDateHeure("20240101000000000");
		WDDateHeure fin = new WDDateHeure("20240102013005500");
		// The gap is 1 day, 1 h, 30 min and 5.5 s; swapping the bounds changes only the sign.
		assertEquals("+000000101300550", DateTimeUtils.formatDuration(debut, fin));
		assertEquals("-000000101300550", DateTimeUtils.formatDuration(fin, debut));
	}

	@Test
	public void nomsEtMasques()
	{
		// le projet de l'application ne donne pas de noms : ceux du runtime sont des chaînes cachées (vides)
		assertEquals("", DateTimeUtils.monthName(3));
		assertEquals("", new WDDate("20240103").getDayName());
		// JJ is the day of the month, so "AAAA-JJ" on 3 March gives 2024-03.
		assertEquals("2024-03", DateTimeUtils.formatDate(new WDDate("20240103"), "AAAA-JJ"));
		// 90,061,010 ms is 1 day, 1 h, 1 min and 1.01 s, so the pattern keeps only the signed day
		// count.
		assertEquals("-1 j", DateTimeUtils.formatDurationPattern(new WDDuree(-90061010L), "+J j"));
	}

	@Test(expected = WDException.class)
	public void moisInvalide()
	{
		DateTimeUtils.newMonthStart(2024, 13);
	}
}
