/*
 * Sets, clears and tests bits of an int, where bit is a position counted from 0, so setBit(0, 3,
 * true) gives 8.
 */
package fr.pcsoft.wdjava.core;

public final class BitUtils
{
	private BitUtils()
	{
	}

	public static int setBit(int valeur, int bit, boolean actif)
	{
		return actif ? (valeur | (1 << bit)) : (valeur & ~(1 << bit));
	}

	public static boolean isBitSet(int valeur, int bit)
	{
		return (valeur & (1 << bit)) != 0;
	}

	public static boolean hasFlag(int valeur, int masque)
	{
		return (valeur & masque) == masque;
	}
}
