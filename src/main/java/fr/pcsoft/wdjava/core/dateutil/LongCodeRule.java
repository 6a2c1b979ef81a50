package fr.pcsoft.wdjava.core.dateutil;

/** Jour férié à une date précise : "AAAAMMJJ" */
final class LongCodeRule extends HolidayRule
{
	LongCodeRule(String key)
	{
		super(key);
	}

	@Override
	public boolean matches(DateQuery query)
	{
		return query.date.equals(key);
	}
}
