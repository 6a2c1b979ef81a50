package fr.pcsoft.wdjava.core.dateutil;

/** Jour férié fixe chaque année : "MMJJ" */
final class FourCharRule extends HolidayRule
{
	FourCharRule(String key)
	{
		super(key);
	}

	@Override
	public boolean matches(DateQuery query)
	{
		return query.date.length() == 8 && query.date.substring(4).equals(key);
	}
}
