/*
 * Static helpers for the platform's date, time and duration types. They format dates, times and
 * durations against masks, compute calendar values such as month and week bounds, date differences
 * and Gregorian Easter, give day and month names, and shift millisecond timestamps between the
 * default zone and UTC or another zone. Name lookups read the project settings from the WDProjet
 * singleton and fall back to message resources. Every method reads the shared encodedStrings
 * table, which is filled once at class load, by fixed index. The month and week bound helpers
 * change the given date in place when isVariableInterne() is true and otherwise work on a clone.
 */
package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Every member is static, so an instance created through the public constructor holds no state.
 */
public class DateTimeUtils {
	/**
	 * Each entry is built at class load by running prepareChars and then decode, and the methods
	 * below look entries up by position, so reordering this array changes which pattern or message
	 * key each method uses.
	 */
	private static final String[]		encodedStrings				= { decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")) };
	/**
	 * Non-leap month lengths, with index 0 for January; dateDifference clones this array before it
	 * sets February to 29, so the shared copy stays unchanged.
	 */
	private static final int			daysInMonth[]				= new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	public static final byte	CODE_12						= 12;
	public static final byte	CODE_8						= 8;
	public static final byte	CODE_5						= 5;
	public static final byte	CODE_3						= 3;
	public static final byte	CODE_4						= 4;
	public static final int		CODE_7						= 7;
	public static final byte	CODE_3_G					= 3;
	public static final byte	CODE_2						= 2;
	public static final byte	CODE_1						= 1;
	public static final byte	CODE_1_J					= 1;
	public static final byte	CODE_5_K					= 5;
	public static final byte	CODE_7_L					= 7;
	public static final byte	CODE_7_M					= 7;
	public static final byte	CODE_10						= 10;
	public static final byte	CODE_9						= 9;
	public static final byte	CODE_2_R					= 2;
	public static final byte	CODE_4_S					= 4;
	public static final byte	CODE_6						= 6;
	public static final byte	CODE_6_U					= 6;
	public static final byte	CODE_11						= 11;
	public static String		cachedDateMask				= null;
	public static String		cachedTimeMask				= null;

	public DateTimeUtils() {
	}

	/**
	 * Subtracts the two dates' integer values, so the result is negative when end's value is
	 * smaller than start's.
	 */
	public static final int daysBetween(WDDate start, WDDate end) {
		return end.getInt() - start.getInt();
	}

	public static int timeDifference(WDHeure start, WDHeure end) {
		// Works on the integer form of each time's value, end minus start, with no wrap past
		// midnight.
		int endValue = end.getValeur().getInt();
		int startValue = start.getValeur().getInt();
		return endValue - startValue;
	}

	// Removes the local zone and daylight saving offsets
	public static final long toUtcMillis(long millis) {
		// The calendar is moved to the given instant before its offsets are read, so the daylight
		// offset is the one in force at that moment.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return millis - (calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET));
	}

	public static final long toUtcMillis(long millis, TimeZone zone) {
		// calendar keeps the current moment and the default zone, while calendar2 is moved to the
		// given instant in zone, so the shift is the default offset now minus zone's offset then.
		// For example, a default of +1h against a zone at 0 subtracts 3,600,000 ms.
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance(zone);
		calendar2.setTimeInMillis(millis);
		int zoneOffset = calendar2.get(Calendar.DST_OFFSET) + calendar2.get(Calendar.ZONE_OFFSET);
		return millis - (calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET) - zoneOffset);
	}

	public static final WDDate newMonthStart(int year, int month) {
		// A month outside 1..12 is reported through WDErreurManager before the date is built.
		if (month < 1 || month > 12) {
			WDErreurManager.raiseError(new String[] { MessageResources.getPlainMessage(encodedStrings[23]) });
		}

		WDDate result = (WDDate) Allocator.create(Allocator.DATE);
		result.setYear(year);
		result.setMonth(month);
		result.setDay(1);
		return result;
	}

	public static final WDDate weekStart(int weekNumber, int year, boolean startInPreviousYear) {
		int week;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		// Calendar numbers Sunday as 1 through Saturday as 7. The offset moves January 1 to the
		// Monday that starts week 1: the first Monday of the year, or, when January 1 falls
		// Tuesday to Thursday and startInPreviousYear is set, the Monday just before it in the
		// previous year.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {

			case 1:
				week = 1;
				break;

			case 2:
				week = 0;
				break;

			case 3:
				week = startInPreviousYear ? -1 : 6;
				break;

			case 4:
				week = startInPreviousYear ? -2 : 5;
				break;

			case 5:
				week = startInPreviousYear ? -3 : 4;
				break;

			case 6:
				week = 3;
				break;

			case 7:
				week = 2;
				break;

			default:
				week = 0;
				break;
		}
		// Worked case: January 1 on a Wednesday with startInPreviousYear set gives -2, so week 3
		// lands at -2 + 14 = 12 days after January 1, which is January 13.
		calendar.add(Calendar.DAY_OF_YEAR, week + (weekNumber - 1) * 7);
		// The Calendar instant becomes a WDDate through CoreUtils' formatted date string.
		return (WDDate) Allocator.createFrom(Allocator.DATE, CoreUtils.formatDate(calendar.getTime()));
	}

	public static final WDDate endOfMonth(WDDate date) {
		WDDate result;
		// A date with isVariableInterne() false is cloned so the caller's value is not modified;
		// otherwise the given object itself is changed and returned.
		if (!date.isVariableInterne()) {
			result = (WDDate) date.getClone();
		} else {
			result = date;
		}
		result.setDay(31);
		return result;
	}

	public static final String todayDate() {
		// Keeps only the first eight characters of the formatted current date-time.
		return CoreUtils.formatDateTime(new Date()).substring(0, 8);
	}

	public static final String shortMonthName(int month) {
		String result = monthName(month);
		// For language code 5, months 6 and 7 keep four characters; every other case is cut to
		// three.
		if (WDProjet.getInstance().getLangueCourante() == 5 && (month == 6 || month == 7)) {
			if (result.length() > 4) {
				result = result.substring(0, 4) + "";
			}
		} else if (result.length() > 3) {
			result = result.substring(0, 3) + "";
		}
		return result;
	}

	public static final String formatDate(WDDate date, String mask) {
		// The date is refreshed before any of its fields are read.
		date.refresh(true);
		StringBuffer buffer = new StringBuffer("");
		// This one mask value is swapped for the project's date mask.
		if (mask.equals(encodedStrings[12])) {
			mask = WDProjet.getInstance().getFormatMasqueDate();
		}
		// Letters are matched on the upper-cased copy, so the mask is case-insensitive, but
		// literal characters are copied from the original mask and keep their case.
		String upperMask = mask.toUpperCase();
		// Filled with the current letter so runs of four, three, two or one can be tested at cpt,
		// longest first, so "DDDD" is never read as two "DD".
		char repeated[] = new char[4];
		int size = mask.length();
		int cpt = 0;
		while (cpt < size) {
			char c = upperMask.charAt(cpt);
			switch (c) {

				// 'A' and 'Y': four in a row give the full year string and two give its characters
				// 2..3. A single letter, or the fifth letter of "YYYYY", is copied as is.
				case 65:
				case 89:
					Arrays.fill(repeated, c);
					if (upperMask.indexOf(new String(repeated, 0, 4), cpt) == cpt) {
						buffer.append(date.getYearString());
						cpt += 4;
					} else if (upperMask.indexOf(new String(repeated, 0, 2), cpt) == cpt) {
						buffer.append(date.getYearString().substring(2, 4));
						cpt += 2;
					} else {
						buffer.append(mask.charAt(cpt));
						cpt++;
					}
					break;

				// 'D' and 'J': four give the day name, three the short day name, two the day
				// string, one the plain day number.
				case 68:
				case 74:
					Arrays.fill(repeated, c);
					if (upperMask.indexOf(new String(repeated, 0, 4), cpt) == cpt) {
						buffer.append(date.getDayName());
						cpt += 4;
					} else if (upperMask.indexOf(new String(repeated, 0, 3), cpt) == cpt) {
						buffer.append(date.getShortDayName());
						cpt += 3;
					} else if (upperMask.indexOf(new String(repeated, 0, 2), cpt) == cpt) {
						buffer.append(date.getDayString());
						cpt += 2;
					} else if (mask.indexOf(new String(repeated, 0, 1), cpt) == cpt) {
						buffer.append(date.getDay());
						cpt++;
					} else {
						buffer.append(mask.charAt(cpt));
						cpt++;
					}
					break;

				case 77:
					// Three encodedStrings patterns are tried longest first, and each one that
					// matches moves cpt by its length of 4, 3 or 2.
					if (upperMask.indexOf(encodedStrings[15], cpt) == cpt) {
						buffer.append(date.getMonthName());
						cpt += 4;
					} else if (upperMask.indexOf(encodedStrings[13], cpt) == cpt) {
						buffer.append(date.getShortMonthName());
						cpt += 3;
					} else if (upperMask.indexOf(encodedStrings[14], cpt) == cpt) {
						buffer.append(date.getMonthString());
						cpt += 2;
					} else if (mask.indexOf("", cpt) == cpt) {
						buffer.append(date.getMonth());
						cpt++;
					} else {
						buffer.append(mask.charAt(cpt));
						cpt++;
					}
					break;

				default:
					buffer.append(mask.charAt(cpt));
					cpt++;
					break;
			}
		}
		return buffer.toString();
	}

	public static String formatDuration(WDDateHeure begin, WDDateHeure finish) {
		// The duration comes from the millisecond gap, finish minus begin.
		long l = finish.toMillis() - begin.toMillis();
		WDDuree duration = new WDDuree(l);
		StringBuffer sb = new StringBuffer(16);
		int sign = 1;
		// Writes a sign character and then each part multiplied by sign, so a negative duration's
		// parts are turned positive and the sign shows once at the front.
		if (duration.isNegative()) {
			sign = -1;
			sb.append('-');
		} else {
			sb.append('+');
		}
		// The widths 7, 2, 2, 2 and 2 follow the sign, for 16 characters when no part is wider
		// than its width, which matches the buffer capacity.
		sb.append(CoreUtils.padNumber(duration.getDays() * sign, 7));
		sb.append(CoreUtils.padNumber(duration.getHours() * sign, 2));
		sb.append(CoreUtils.padNumber(duration.getMinutes() * sign, 2));
		sb.append(CoreUtils.padNumber(duration.getSeconds() * sign, 2));
		sb.append(CoreUtils.padNumber(sign * duration.getHundredths(), 2));
		return sb.toString();
	}

	public static final String formatDurationPattern(WDDuree duration, String pattern) {
		StringBuffer result = new StringBuffer("");
		int sign = 1;
		if (duration.isNegative()) {
			sign = -1;
		}
		// For an empty pattern, first() leaves the index at 0, which equals getEndIndex(), so the
		// loop exits at once and "" is returned. Unlike formatDate, the letters here match only in
		// upper case.
		StringCharacterIterator iterator = new StringCharacterIterator(pattern);
		char c = iterator.first();
		int current = iterator.getIndex();
		do {
			if (current >= iterator.getEndIndex()) {
				break;
			}
			switch (c) {

				// '+' writes '-' for a negative duration and writes nothing for a positive one.
				case 43:
					if (sign < 0) {
						result.append('-');
					}
					c = iterator.next();
					break;

				case 74:
					// 'J' writes the day count with no padding.
					result.append(duration.getDays() * sign);
					c = iterator.next();
					break;

				case 76:
					// Tries the three-letter pattern (milliseconds, width 3), then the two-letter
					// pattern (hundredths, width 2), and otherwise writes tenths for a single 'L'.
					if (pattern.indexOf(encodedStrings[35], current) == current) {
						result.append(CoreUtils.padNumber(duration.getMilliseconds() * sign, 3));
						current += 3;
						// setIndex may reach getEndIndex() exactly; the index read after the
						// switch then ends the loop on the next pass.
						c = iterator.setIndex(current);
					} else if (pattern.indexOf(encodedStrings[34], current) == current) {
						result.append(CoreUtils.padNumber(duration.getHundredths() * sign, 2));
						current += 2;
						c = iterator.setIndex(current);
					} else {
						result.append(String.valueOf(duration.getTenths() * sign));
						c = iterator.next();
					}
					break;

				case 77:
					// 'M', 'S' and 'H' each need their two-letter pattern to print minutes,
					// seconds or hours padded to two; otherwise the lone letter is copied.
					if (pattern.indexOf(encodedStrings[14], current) == current) {
						result.append(CoreUtils.padNumber(duration.getMinutes() * sign, 2));
						current += 2;
						c = iterator.setIndex(current);
					} else {
						result.append(c);
						c = iterator.next();
					}
					break;

				case 83:
					if (pattern.indexOf(encodedStrings[28], current) == current) {
						result.append(CoreUtils.padNumber(duration.getSeconds() * sign, 2));
						current += 2;
						c = iterator.setIndex(current);
					} else {
						result.append(c);
						c = iterator.next();
					}
					break;

				case 72:
					if (pattern.indexOf(encodedStrings[33], current) == current) {
						result.append(CoreUtils.padNumber(duration.getHours() * sign, 2));
						current += 2;
						c = iterator.setIndex(current);
					} else {
						result.append(c);
						c = iterator.next();
					}
					break;

				default:
					result.append(c);
					c = iterator.next();
					break;
			}
			current = iterator.getIndex();
		} while (true);
		return result.toString();
	}

	public static final String formatTime(WDHeure time, String mask) {
		// This runs before the mask check, so time must be usable even when the mask is empty. At
		// most two fraction digits are kept.
		int iNbDigitSec = Math.min(time.getFractionString().length(), 2);
		if (mask == null || mask.equals("")) {
			return "";
		}
		if (mask.equals(encodedStrings[12])) {
			mask = WDProjet.getInstance().getFormatMasqueHeure();
		}
		int hour = CoreUtils.toInt(time.getHour());
		String letterPm = encodedStrings[29];
		// 12-hour display when the mask holds an AM/PM marker
		if (mask.toUpperCase().indexOf(encodedStrings[32]) >= 0) {
			// Example: hour 15 becomes 3 with the PM marker, 12 stays 12 with the PM marker, and 0
			// becomes 12 with the default marker.
			if (hour >= 12) {
				letterPm = encodedStrings[31];
				hour = hour > 12 ? hour - 12 : hour;
			} else if (hour == 0) {
				hour = 12;
			}
			mask = StringUtils.replace(mask, encodedStrings[32], letterPm, true);
		}
		// Hours, minutes, seconds and fraction are substituted in place, and the hour value is the
		// one already converted for a 12-hour mask.
		mask = StringUtils.replace(mask, encodedStrings[33], CoreUtils.padNumber(hour, 2), true);
		mask = StringUtils.replace(mask, encodedStrings[14], time.getMinuteString(), true);
		mask = StringUtils.replace(mask, encodedStrings[28], time.getSecondString(), true);
		mask = StringUtils.replace(mask, encodedStrings[30], time.getFractionString().substring(0, iNbDigitSec), true);
		return mask;
	}

	public static final String findMarker(String value, String mask, String marker) {
		// Uses the last place where marker appears in the mask and reads the same positions from
		// value, cut short at value's end. Example: a marker of length 2 at position 4 with value
		// "311224" gives "24". If the marker starts past value's end, the result is "".
		int pos = mask.lastIndexOf(marker);
		String result = "";
		if (pos != -1) {
			result = "";
			if (pos < value.length()) {
				if (marker.length() + pos < value.length()) {
					result = value.substring(pos, marker.length() + pos);
				} else {
					result = value.substring(pos, value.length());
				}
			}
			// Two-digit years get a century prefix depending on their value
			if (marker.compareTo(encodedStrings[27]) == 0 || marker.compareTo(encodedStrings[25]) == 0) {
				if (CoreUtils.toInt(result) <= 50) {
					result = encodedStrings[26] + result;
				} else {
					result = encodedStrings[24] + result;
				}
			}
		}
		return result;
	}

	public static final boolean isDateMask(String mask) {
		// True only when the mask has one of the two year forms (a substring or a full regex
		// match), contains entry 14, and contains entry 37 or entry 38.
		return (mask.lastIndexOf(encodedStrings[39]) != -1
				|| mask.matches(encodedStrings[36])
				|| mask.lastIndexOf(encodedStrings[40]) != -1
				|| mask.matches(encodedStrings[41]))
				&& mask.indexOf(encodedStrings[14]) != -1
				&& (mask.indexOf(encodedStrings[37]) != -1
						|| mask.indexOf(encodedStrings[38]) != -1);
	}

	// Adds the local zone and daylight saving offsets
	public static final long fromUtcMillis(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// The calendar is set to the given instant so the offsets added are the ones in force
		// then.
		return millis + calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET);
	}

	public static final long fromUtcMillis(long millis, TimeZone zone) {
		// Inverse of the two-argument toUtcMillis: adds the default offset now minus zone's offset
		// at millis.
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance(zone);
		calendar2.setTimeInMillis(millis);
		int zoneOffset = calendar2.get(Calendar.DST_OFFSET) + calendar2.get(Calendar.ZONE_OFFSET);
		return millis + (calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET) - zoneOffset);
	}

	public static final WDDate newMonthEnd(int years, int month) {
		// Same month check as newMonthStart.
		if (month < 1 || month > 12) {
			WDErreurManager.raiseError(new String[] { MessageResources.getPlainMessage(encodedStrings[23]) });
		}
		WDDate result = (WDDate) Allocator.create(Allocator.DATE);
		result.setYear(years);
		result.setMonth(month);
		result.setDay(31);
		return result;
	}

	public static final WDDate startOfMonth(WDDate date) {
		WDDate d = null;
		// Clone rule as in endOfMonth: only an isVariableInterne() date is changed in place.
		if (!date.isVariableInterne()) {
			d = (WDDate) date.getClone();
		} else {
			d = date;
		}
		d.setDay(1);
		return d;
	}

	public static final String todayFormatted() {
		return CoreUtils.formatDate(new Date());
	}

	public static String easterDate(int year) {
		String result;
		// Writes the year, then month and day each padded to 2, giving eight characters for the
		// four-digit years computeEaster accepts. It returns "" when computeEaster gives null.
		short easter[] = computeEaster(year);
		if (easter == null) {
			result = "";
		} else {
			StringBuffer sb = new StringBuffer(8);
			sb.append(easter[0]);
			sb.append(CoreUtils.padNumber(easter[1], 2));
			sb.append(CoreUtils.padNumber(easter[2], 2));
			result = sb.toString();
		}
		return result;
	}

	public static final String dateDifference(WDDate beginDate, WDDate finishDate) {
		String result;
		// Returns "" when either date is invalid or finish is earlier than begin; otherwise it
		// builds a years, months, days difference with borrowing.
		if (!beginDate.isValid() || !finishDate.isValid()) {
			result = "";
		} else if (finishDate.opInf(beginDate)) {
			result = "";
		} else {
			int difYears = CoreUtils.toInt(finishDate.getYear()) - CoreUtils.toInt(beginDate.getYear());
			int finishMonth = CoreUtils.toInt(finishDate.getMonth());
			int difMonths = 0;
			// When finish's month is earlier in the year, one year is borrowed as 12 months.
			if (finishMonth < CoreUtils.toInt(beginDate.getMonth())) {
				difYears--;
				difMonths = 12 - CoreUtils.toInt(beginDate.getMonth()) + finishMonth;
			} else {
				difMonths = finishMonth - CoreUtils.toInt(beginDate.getMonth());
			}
			int difDays = 0;
			// A day borrow uses the length of the month before finish's month, with January
			// wrapping to December and February taking 29 in finish's leap year. If begin's day
			// exceeds that length, only finish's day counts.
			if (CoreUtils.toInt(finishDate.getDay()) < CoreUtils.toInt(beginDate.getDay())) {
				int fmonth = finishMonth - 1;
				if (fmonth == 0) {
					fmonth = 12;
				}
				int fdaysInMonth[] = daysInMonth.clone();
				if (finishDate.isLeapYear()) {
					fdaysInMonth[1] = 29;
				}
				fmonth--;
				// Example: 2024-03-15 to 2025-01-10 gives 1 year, lowered to 0 with 10 months. The
				// day borrow uses December: 31 - 15 + 10 = 26, and months drop to 9, giving 0
				// years, 9 months, 26 days.
				difDays = Math.max(fdaysInMonth[fmonth], CoreUtils.toInt(beginDate.getDay())) - CoreUtils.toInt(beginDate.getDay()) + CoreUtils.toInt(finishDate.getDay());
				if (difMonths != 0) {
					difMonths--;
				} else {
					difYears--;
					difMonths = 11;
				}
			} else {
				difDays = CoreUtils.toInt(finishDate.getDay()) - CoreUtils.toInt(beginDate.getDay());
			}
			// Results that do not fit four year digits or a month under 12 or a day under 31 give
			// "".
			if (difYears > 9999 || difMonths >= 12 || difDays >= 31) {
				result = "";
			} else {
				StringBuffer sb = new StringBuffer(8);
				sb.append(CoreUtils.padNumber(difYears, 4));
				sb.append(CoreUtils.padNumber(difMonths, 2));
				sb.append(CoreUtils.padNumber(difDays, 2));
				result = sb.toString();
			}
		}
		return result;
	}

	public static final int currentMonth() {
		return CoreUtils.toInt((new WDDate()).getMonth());
	}

	/**
	 * Maps 1..6 to Calendar's 2..7 (Monday to Saturday when 1 is Monday); 7 and any other value
	 * map to 1, Calendar's Sunday.
	 */
	public static final int toCalendarDay(int day) {
		int result;
		switch (day) {

			case 1:
				result = 2;
				break;

			case 2:
				result = 3;
				break;

			case 3:
				result = 4;
				break;

			case 4:
				result = 5;
				break;

			case 5:
				result = 6;
				break;

			case 6:
				result = 7;
				break;

			default:
				result = 1;
				break;
		}
		return result;
	}

	public static final boolean isValidDate(WDDate date) {
		// Needs the date's string form to be exactly eight characters before isValid() is
		// consulted.
		return date.getString().length() == 8 ? date.isValid() : false;
	}

	public static final WDDate startOfWeek(WDDate date) {
		WDDate result;
		if (!date.isVariableInterne()) {
			result = (WDDate) date.getClone();
		} else {
			result = date;
		}
		// Moves back weekDay - 1 days, so a weekDay of 1 returns the same date and 4 moves back 3
		// days.
		int weekDay = result.getDayOfWeek();
		result.opDecProp(EWDPropriete.PROP_JOUR, new WDEntier(weekDay - 1));
		return result;
	}

	public static final String nowTimeString() {
		return CoreUtils.formatTime(new Date());
	}

	// Gregorian Easter Sunday as { year, month, day }, or null outside 1584..9999
	static short[] computeEaster(int year) {
		short result[];
		// Only years 1584..9999 are computed; every other year gives null.
		if (year <= 1583 || year > 9999) {
			result = null;
		} else {
			// g is the year's golden number and c its century. x and z are the corrections to the
			// solar and lunar cycles, d helps find the weekday, and e is the epact, raised by one
			// in the two cases tested below.
			int g = year % 19 + 1;
			int c = year / 100 + 1;
			int x = (c * 3) / 4 - 12;
			int z = (c * 8 + 5) / 25 - 5;
			int d = (year * 5) / 4 - x - 10;
			int e = (z + (11 * g + 20) - x) % 30;
			if (e == 25 && g > 11 || e == 24) {
				e++;
			}
			// n is the day of March of the paschal full moon, kept at 21 or later. Easter is the
			// Sunday after it, and days past 31 roll into April.
			int n = 44 - e;
			if (n < 21) {
				n += 30;
			}
			// Example, 2024: g = 11, c = 21, x = 3, z = 1, d = 2517, e = 19, n = 25, and (25 +
			// 2517) % 7 = 1. That gives day 25 + 7 - 1 = 31, so March 31.
			int dimanche = (n + d) % 7;
			int month = 3;
			int day = n + 7 - dimanche;
			if (day > 31) {
				month++;
				day -= 31;
			}
			result = (new short[] { (short) year, (short) month, (short) day });
		}
		return result;
	}

	public static final int currentYear() {
		return CoreUtils.toInt((new WDDate()).getYear());
	}

	public static final WDDate endOfWeek(WDDate date) {
		WDDate result;
		if (!date.isVariableInterne()) {
			result = (WDDate) date.getClone();
		} else {
			result = date;
		}
		// Moves forward 7 - weekDay days, so a weekDay of 7 returns the same date.
		int weekDay = result.getDayOfWeek();
		result.opIncProp(EWDPropriete.PROP_JOUR, new WDEntier(7 - weekDay));
		return result;
	}

	// XOR with a repeating 5-value key
	private static String decode(char chars[]) {
		// The given array is changed in place and the interned string built from it is returned.
		int len = chars.length;
		for (int cpt = 0; len > cpt; cpt++) {
			char current = chars[cpt];
			int key;
			switch (cpt % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 67;
					break;
			}
			chars[cpt] = (char) (key ^ current);
		}
		return (new String(chars)).intern();
	}

	public static final String monthName(int month) {
		String result;
		String monthsArray[] = null;
		// The project's month list, when present, is split, and month n takes element n - 1 when
		// the list is long enough; otherwise a message-resource entry is used.
		String months = WDProjet.getInstance().getMoisAnnee();
		if (months != null) {
			monthsArray = StringUtils.split(months);
		}
		switch (month) {

			case 1:
				if (monthsArray != null && monthsArray.length >= 1) {
					result = monthsArray[0];
				} else {
					result = MessageResources.getMessage(encodedStrings[9]);
				}
				break;

			case 2:
				if (monthsArray != null && monthsArray.length >= 2) {
					result = monthsArray[1];
				} else {
					result = MessageResources.getMessage(encodedStrings[8]);
				}
				break;

			case 3:
				if (monthsArray != null && monthsArray.length >= 3) {
					result = monthsArray[2];
				} else {
					result = MessageResources.getMessage(encodedStrings[5]);
				}
				break;

			case 4:
				if (monthsArray != null && monthsArray.length >= 4) {
					result = monthsArray[3];
				} else {
					result = MessageResources.getMessage(encodedStrings[6]);
				}
				break;

			case 5:
				if (monthsArray != null && monthsArray.length >= 5) {
					result = monthsArray[4];
				} else {
					result = MessageResources.getMessage(encodedStrings[3]);
				}
				break;

			case 6:
				if (monthsArray != null && monthsArray.length >= 6) {
					result = monthsArray[5];
				} else {
					result = MessageResources.getMessage(encodedStrings[2]);
				}
				break;

			case 7:
				if (monthsArray != null && monthsArray.length >= 7) {
					result = monthsArray[6];
				} else {
					result = MessageResources.getMessage(encodedStrings[10]);
				}
				break;

			case 8:
				if (monthsArray != null && monthsArray.length >= 8) {
					result = monthsArray[7];
				} else {
					result = MessageResources.getMessage(encodedStrings[4]);
				}
				break;

			case 9:
				if (monthsArray != null && monthsArray.length >= 9) {
					result = monthsArray[8];
				} else {
					result = MessageResources.getMessage(encodedStrings[11]);
				}
				break;

			case 10:
				if (monthsArray != null && monthsArray.length >= 10) {
					result = monthsArray[9];
				} else {
					result = MessageResources.getMessage(encodedStrings[1]);
				}
				break;

			case 11:
				if (monthsArray != null && monthsArray.length >= 11) {
					result = monthsArray[10];
				} else {
					result = MessageResources.getMessage(encodedStrings[0]);
				}
				break;

			// Any value outside 1..11, including 0 or a negative, falls here and gets the twelfth
			// name.
			default:
				if (monthsArray != null && monthsArray.length >= 12) {
					result = monthsArray[11];
				} else {
					result = MessageResources.getMessage(encodedStrings[7]);
				}
				break;
		}
		return result;
	}

	public static final int increment(int value) {
		return value + 1;
	}

	public static final int decrement(int value) {
		return value - 1;
	}

	public static final String shortDayName(int i) {
		// Keeps the first three characters of dayName, which is "" for an order outside 1..7.
		String result = dayName(i);
		if (result.length() > 3) {
			result = result.substring(0, 3) + "";
		}
		return result;
	}

	public static final String dayName(int dayOrder) {
		String result;
		String daysArray[] = null;
		String days = WDProjet.getInstance().getJourSemaine();
		if (days != null) {
			daysArray = StringUtils.split(days);
		}
		// Same lookup as monthName, but only 1..7 are accepted; any other order gives "".
		switch (dayOrder) {

			case 1:
				if (daysArray != null && daysArray.length >= 1) {
					result = daysArray[0];
				} else {
					result = MessageResources.getMessage(encodedStrings[19]);
				}
				break;

			case 2:
				if (daysArray != null && daysArray.length >= 2) {
					result = daysArray[1];
				} else {
					result = MessageResources.getMessage(encodedStrings[17]);
				}
				break;

			case 3:
				if (daysArray != null && daysArray.length >= 3) {
					result = daysArray[2];
				} else {
					result = MessageResources.getMessage(encodedStrings[18]);
				}
				break;

			case 4:
				if (daysArray != null && daysArray.length >= 4) {
					result = daysArray[3];
				} else {
					result = MessageResources.getMessage(encodedStrings[20]);
				}
				break;

			case 5:
				if (daysArray != null && daysArray.length >= 5) {
					result = daysArray[4];
				} else {
					result = MessageResources.getMessage(encodedStrings[21]);
				}
				break;

			case 6:
				if (daysArray != null && daysArray.length >= 6) {
					result = daysArray[5];
				} else {
					result = MessageResources.getMessage(encodedStrings[22]);
				}
				break;

			case 7:
				if (daysArray != null && daysArray.length >= 7) {
					result = daysArray[6];
				} else {
					result = MessageResources.getMessage(encodedStrings[16]);
				}
				break;

			default:
				result = "";
				break;
		}
		return result;
	}

	public static final String dayInitial(int i) {
		// First character of dayName, or "" when the order is outside 1..7.
		String result = dayName(i);
		if (result.length() > 1) {
			result = result.substring(0, 1);
		}
		return result;
	}

	private static char[] prepareChars(String value) {
		char chars[];
		// Only a one-character value is changed, by XOR with 0x43; longer values pass through
		// unchanged.
		if ((chars = value.toCharArray()).length == 1) {
			chars[0] = (char) (chars[0] ^ 0x43);
		}
		return chars;
	}

	/**
	 * Inverse of toCalendarDay: Calendar's 2..7 become 1..6, and 1 or any other value becomes 7.
	 */
	public static final byte toIsoDay(int calendarDay) {
		byte result;
		switch (calendarDay) {

			case 2:
				result = 1;
				break;

			case 3:
				result = 2;
				break;

			case 4:
				result = 3;
				break;

			case 5:
				result = 4;
				break;

			case 6:
				result = 5;
				break;

			case 7:
				result = 6;
				break;

			default:
				result = 7;
				break;
		}
		return result;
	}

}
