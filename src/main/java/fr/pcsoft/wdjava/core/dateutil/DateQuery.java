package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.types.WDDate;

/** Date interrogée par les règles de jours fériés */
final class DateQuery
{
	final int year;
	final int month;
	final int day;
	/** "AAAAMMJJ" */
	final String date;

	DateQuery(WDDate d)
	{
		year = CoreUtils.toInt(d.getYear());
		month = CoreUtils.toInt(d.getMonth());
		day = CoreUtils.toInt(d.getDay());
		date = d.getString();
	}
}
