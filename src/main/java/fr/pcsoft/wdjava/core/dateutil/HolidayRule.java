/*
 * Base of the holiday rules, with equality and hash taken from the key string alone, so a hash set
 * holds one rule per key whatever its subclass.
 */
package fr.pcsoft.wdjava.core.dateutil;

abstract class HolidayRule {
	protected String key = "";

	public HolidayRule(String k) {
		key = k;
	}

	public abstract boolean matches(DateQuery query);

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HolidayRule) {
			return (((HolidayRule) obj).key.equals(key));
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
