package fr.pcsoft.wdjava.core.dateutil;

/** Jour férié sur 6 caractères : fin de la date "AAAAMMJJ" */
final class RegexRule extends HolidayRule
{
	RegexRule(String key)
	{
		super(key);
	}

	@Override
	public boolean matches(DateQuery query)
	{
		return query.date.endsWith(key);
	}
}
