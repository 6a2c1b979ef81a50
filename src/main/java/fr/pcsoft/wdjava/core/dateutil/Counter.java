package fr.pcsoft.wdjava.core.dateutil;

/**
 * Compteur entier simple.
 */
class Counter
{
	int count = 0; // counter

	public Counter(final int initialValue)
	{
		count = initialValue;
	}

	/**
	 * increment the counter
	 */
	public final void bump()
	{
		++count;
	}

	/**
	 * Incrémente le compteur.
	 */
	public final void increment()
	{
		++count;
	}

	public final int getCount()
	{
		return count;
	}
}
