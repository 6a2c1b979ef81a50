/*
 * Checks HolidayRegistry rules: a month-and-day rule repeats every year, while a full-date rule
 * matches one day only. Rules that move with Easter follow the year's Easter date. A registry
 * whose rule list is null reports a WDException.
 */
package fr.pcsoft.wdjava.core.dateutil;

import static org.junit.Assert.*;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolidayRegistryTest
{
	@Test
	public void reglesFixesEtDatees()
	{
		// The registry is static, so it is cleared first to keep rules from other tests out.
		HolidayRegistry.clear();
		// A four-digit rule matches 1 May in every year, while the eight-digit rule matches only
		// 26 December 2024.
		HolidayRegistry.addRule("0501");
		HolidayRegistry.addRule("20241226");
		assertTrue(HolidayRegistry.isHoliday(new WDDate("20250501"), true));
		assertTrue(HolidayRegistry.isHoliday(new WDDate("20241226"), true));
		assertFalse(HolidayRegistry.isHoliday(new WDDate("20251226"), true));
		HolidayRegistry.clear();
		assertFalse(HolidayRegistry.isHoliday(new WDDate("20250501"), true));
	}

	@Test
	public void reglesMobilesSuiventPaques()
	{
		// lundi de Pâques 2024 : 1er avril ; Ascension : 9 mai
		assertTrue(new CodeRule("xx", 2).matches(new DateQuery(new WDDate("20240401"))));
		assertTrue(new CodeRule("xy", 1).matches(new DateQuery(new WDDate("20240509"))));
		// Easter moves each year, so the same rule no longer matches 1 April 2025.
		assertFalse(new CodeRule("xx", 2).matches(new DateQuery(new WDDate("20250401"))));
	}

	@Test(expected = WDException.class)
	public void sansRegleErreurSignalee() throws Exception
	{
		// Setting the static rule list to null through reflection makes isHoliday raise a
		// WDException.
		java.lang.reflect.Field f = HolidayRegistry.class.getDeclaredField("rules");
		f.setAccessible(true);
		f.set(null, null);
		HolidayRegistry.isHoliday(new WDDate("20250501"), true);
	}
}
