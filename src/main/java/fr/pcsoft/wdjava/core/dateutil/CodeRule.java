package fr.pcsoft.wdjava.core.dateutil;

/** Jour férié mobile : rang kind de la table des dates de l'année (Pâques et dates qui en dépendent) */
final class CodeRule extends HolidayRule
{
	private final int kind;

	CodeRule(String key, int kind)
	{
		super(key);
		this.kind = kind;
	}

	@Override
	public boolean matches(DateQuery query)
	{
		short[] monthDay = HolidayRegistry.movableDate(query.year, kind);
		return monthDay != null && monthDay[0] == query.month && monthDay[1] == query.day;
	}
}
