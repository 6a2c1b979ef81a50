package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

public class HolidayRegistry {
	private final static int KIND_EASTER = 0;
	private final static int KIND_ASCENSION = 1;
	private final static int KIND_EASTER_MONDAY = 2;
	private final static int KIND_WHIT_MONDAY = 3;
	private final static int KIND_GOOD_FRIDAY = 4;

	private final static String[] holidayStrings = new String[] { decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")) };

	private static HashSet rules = null;
	private static short cachedYear = -1;
	private static short[][] dateTable = null;

	/**
	 * Removes all holiday rules.
	 */
	public static synchronized void clear() {
		if (rules != null) {
			rules.clear();
		}
	}

	private static final void loadYear(int year) {
		if (year != cachedYear) {
			final short[] easter = DateTimeUtils.computeEaster(year);
			if (easter != null) {
				if (dateTable == null) {
					dateTable = new short[5][2];
				}
				dateTable[KIND_EASTER][0] = easter[1];
				dateTable[KIND_EASTER][1] = easter[2];

				final GregorianCalendar cal = CoreUtils.getCalendar();
				cal.set(year, DateTimeUtils.decrement(easter[1]), easter[2]);

				// Dates at -2, +1, +39 and +50 days from the reference date
				cal.add(Calendar.DAY_OF_YEAR, -2);
				dateTable[KIND_GOOD_FRIDAY][0] = (short) DateTimeUtils.increment(cal.get(Calendar.MONTH));
				dateTable[KIND_GOOD_FRIDAY][1] = (short) cal.get(Calendar.DATE);
				cal.add(Calendar.DAY_OF_YEAR, 3);
				dateTable[KIND_EASTER_MONDAY][0] = (short) DateTimeUtils.increment(cal.get(Calendar.MONTH));
				dateTable[KIND_EASTER_MONDAY][1] = (short) cal.get(Calendar.DATE);
				cal.add(Calendar.DAY_OF_YEAR, 38);
				dateTable[KIND_ASCENSION][0] = (short) DateTimeUtils.increment(cal.get(Calendar.MONTH));
				dateTable[KIND_ASCENSION][1] = (short) cal.get(Calendar.DATE);
				cal.add(Calendar.DAY_OF_YEAR, 11);
				dateTable[KIND_WHIT_MONDAY][0] = (short) DateTimeUtils.increment(cal.get(Calendar.MONTH));
				dateTable[KIND_WHIT_MONDAY][1] = (short) cal.get(Calendar.DATE);

				cachedYear = (short) year;
			} else {
				dateTable = null;
			}
		}
	}

	// { month, day } of row kind of the year's table, null outside the years of computeEaster
	static synchronized short[] movableDate(int year, int kind) {
		loadYear(year);
		return dateTable == null ? null : dateTable[kind];
	}

	/**
	 * Adds a new holiday rule; the kind of rule depends on the length of the string.
	 *
	 * @param str
	 *            String defining the rule
	 */
	public final static synchronized void addRule(String str) {
		String k;
		if (rules == null) {
			rules = new HashSet();
		}
		switch (str.length()) {
		case 2:
			int kind = KIND_EASTER;
			k = holidayStrings[1];
			if (str.equals(k)) {
				kind = KIND_EASTER;
			} else {
				k = holidayStrings[4];
				if (str.equals(k)) {
					kind = KIND_EASTER_MONDAY;
				} else {
					k = holidayStrings[6];
					if (str.equals(k)) {
						kind = KIND_ASCENSION;
					} else {
						k = holidayStrings[3];
						if (str.equals(k)) {
							kind = KIND_WHIT_MONDAY;
						} else {
							k = holidayStrings[2];
							if (str.equals(k)) {
								kind = KIND_GOOD_FRIDAY;
							} else {
								kind = -1;
							}
						}
					}
				}
			}
			if (kind >= 0) {
				rules.add(new CodeRule(str, kind));
			}
			break;
		case 4:
			k = str;
			rules.add(new FourCharRule(k));
			break;
		case 6:
			k = holidayStrings[5];
			if (str.matches(k)) {
				rules.add(new RegexRule(str));
			}
			break;
		case 8:
			k = str;
			rules.add(new LongCodeRule(k));
			break;
		default:
			break;
		}
	}

	/**
	 * Check if a DateQuery must be considered as holiday or not.
	 *
	 * @param query
	 *            the DateQuery to check
	 * @return 'true' if the date described in the query is a holiday; false otherwise.
	 */
	public static synchronized boolean matches(DateQuery query) {
		if (rules != null) {
			Iterator iterator = rules.iterator();
			while (iterator.hasNext()) {
				HolidayRule rule = (HolidayRule) iterator.next();
				if (rule.matches(query)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Check if a date must be considered as holiday or not.
	 * Returns false if no rules are defined; an error is reported in that case when notifyError is true.
	 *
	 * @param date
	 *            the WDDate to check
	 * @param notifyError
	 *            use 'true' to notify error when no rule have been added
	 * @return 'true' if date describe a holiday; false otherwise
	 */
	public static boolean isHoliday(WDDate date, boolean notifyError) {
		boolean result = false;

		if (rules == null) {
			if (notifyError) {
				WDErreurManager.signalError(MessageResources.getMessage(holidayStrings[0]));
			}
		} else if (date.isValid()) {
			result = matches(new DateQuery(date));
		}

		return result;
	}

	// XOR-decodes a string of the obfuscated string table
	private static String decrypt(char[] arr) {
		int n = arr.length;
		for (int ndx = 0; n > ndx; ++ndx) {
			byte key = 0;
			switch (ndx % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 32;
				break;
			}
			arr[ndx] = (char) (arr[ndx] ^ key);
		}
		return new String(arr).intern();
	}

	private static char[] toChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 32);
		}
		return arr;
	}
}
