/*
 * Tests conversion, comparison and assignment between the basic value types, and the string
 * storage forms of date, time, date-time and duration values, including calendar arithmetic and
 * invalid dates. It also tests that the unallocated-variable singleton refuses assignment.
 */
package fr.pcsoft.wdjava.core.types;

import static org.junit.Assert.*;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.erreur.WDException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ValeursTest
{
	@Test
	public void convertitComparerEtAffecte()
	{
		assertEquals(12, new WDEntier("12").getInt());
		// A null string converts to 0, and the string form of true converts to 1.
		assertEquals(0, new WDEntier((String) null).getInt());
		assertEquals(1, new WDEntier(new WDChaine(true).getString()).getInt());
		assertTrue(new WDEntier(9).opInf(new WDEntier(10)));
		assertTrue(new WDChaine("b").opSup(new WDChaine("a")));
		assertTrue(new WDBooleen(true).opEgal(new WDEntier(1)));
		WDChaine c = new WDChaine("x");
		c.setValeur(new WDEntier(5));
		assertEquals("5", c.getString());
	}

	@Test
	public void dateEnStockageEtCalendrier()
	{
		WDDate d = new WDDate("20240131");
		// Moving 31 January 2024 to February clamps the day to 29, since 2024 is a leap year.
		// Adding one day then crosses into March.
		d.setMonth(2);
		assertEquals("20240229", d.getString());
		d.opIncProp(EWDPropriete.PROP_JOUR, new WDEntier(1));
		assertEquals("20240301", d.getString());
		// 1 March 2024 is a Friday, and 5 is expected for it. An invalid date such as month 13
		// gives 0.
		assertEquals(5, d.getDayOfWeek());
		assertFalse(new WDDate("20241345").isValid());
		assertEquals(0, new WDDate("20241345").getDayOfWeek());
		assertEquals(CoreUtils.formatDate(new Date()), ((WDDate) Allocator.create(24)).getString());
	}

	@Test
	public void heureDateHeureEtDuree()
	{
		WDHeure h = new WDHeure("123015");
		h.setMillis(250);
		// The time storage form is hhmmss followed by three millisecond digits.
		assertEquals("123015250", h.getString());
		// A date-only value compares as earlier than noon on the same day.
		assertTrue(new WDDateHeure("20240101").compare(new WDDateHeure("20240101120000000")) < 0);
		assertThrows(WDException.class, () -> new WDDateHeure("20240101").compare(new WDDateHeure("20250230")));
		// -90061010 ms is 1 day + 1 h + 1 min + 1 s + 10 ms (86400000 + 3600000 + 60000 + 1000 +
		// 10). It is stored as a sign, seven day digits, then hours, minutes, seconds and
		// hundredths: "-" "0000001" "01" "01" "01" "01". Parsing that string back gives the same
		// millisecond value.
		WDDuree duree = new WDDuree(-90061010L);
		assertEquals("-000000101010101", duree.toStorageString());
		assertEquals(-90061010L, CoreUtils.parseDuration(duree.toStorageString(), "").getDuree());
	}

	@Test(expected = WDException.class)
	public void variableNonAlloueeRefuseLAffectation()
	{
		WDVarNonAllouee.ref.setValeur("x");
	}
}
