/*
 * Growable long array used as a double-ended queue over the inclusive range start..end, which is
 * empty when end is start - 1. addLast appends, and removeFirst and removeLast shrink either end.
 * ensureCapacity shifts the live values back to index 0, and grows the array when needed, before a
 * write would pass the last slot.
 */
package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.debug.DebugLog;

public class LongDeque implements Cloneable
{
	long[]							elements;
	int								start	= 0;
	int								end		= -1;
	private static final String	tag		= decrypt(toChars(""));

	public LongDeque(int capacity)
	{
		// A floor of 4 slots keeps size / 2 at least 2 when a full array starting at 0 must grow.
		capacity = Math.max(4, capacity);
		elements = new long[capacity];
	}

	/**
	 * For example, start 0 and end 5 in 6 slots gives 9 new slots. Start 4 and end 5 gives 3,
	 * which fits, so the values shift in place to 0..1, and end is rebased to 1 with start at 0.
	 */
	private final void ensureCapacity(int newSize)
	{
		if (newSize == 0) {
			final int size = size();
			newSize = size + (size / 2);
		}
		if (newSize > elements.length) {
			final long[] newArray = new long[newSize];
			System.arraycopy(elements, start, newArray, 0, size());
			elements = newArray;
		}
		else {
			System.arraycopy(elements, start, elements, 0, size());
		}
		end = end - start;
		start = 0;
	}

	private static final String decrypt(char _chars[]) {
		final int n = _chars.length;
		for (int i = 0; n > i; i++) {
			switch (i % 5) {
				case 0 :
					_chars[i] = (char) (_chars[i] ^ 34);
					break;
				case 1 :
					_chars[i] = (char) (_chars[i] ^ 107);
					break;
				case 2 :
					_chars[i] = (char) (_chars[i] ^ 115);
					break;
				case 3 :
					_chars[i] = (char) (_chars[i] ^ 98);
					break;
				default :
					_chars[i] = (char) (_chars[i] ^ 70);
					break;
			}
		}
		return new String(_chars).intern();
	}

	private static final char[] toChars(final String str) {
		final char[] charArray = str.toCharArray();
		if (charArray.length == 1) { // chaîne d'un seul caractère : masque supplémentaire
			charArray[0] ^= 0x46;
		}
		return charArray;
	}

	/**
	 * An empty deque returns 0, the same as a stored 0; otherwise the method scans start..end.
	 */
	public final long min()
	{
		int size = size();
		if (size == 0) {
			return 0;
		}
		else {
			long r = Long.MAX_VALUE;
			for (int i = start; i <= end; i++) {
				if (elements[i] < r) {
					r = elements[i];
				}
			}
			return r;
		}
	}

	public void addLast(final long f)
	{
		if (end == elements.length - 1) {
			ensureCapacity(0);
		}
		elements[++end] = f;
	}

	/**
	 * For example, with start 1 in 4 slots, set(x, 2) writes slot 3 and raises end to 3 if it was
	 * lower. set(x, 3) reaches slot 4, so the array grows to max(4, 6) = 6 after compaction and x
	 * lands at index 3.
	 */
	public final void set(final long f, final int index)
	{
		if (index < 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		if (start + index >= elements.length) {
			ensureCapacity(Math.max(index + 1, elements.length + (elements.length / 2)));
			elements[index] = f;
			end = index;
		}
		else {
			final int indexAbsolute = start + index;
			elements[indexAbsolute] = f;
			if (indexAbsolute > end) {
				end = indexAbsolute;
			}
		}
	}

	public long get(final int index)
	{
		if (index < 0 || index >= size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return elements[start + index];
	}

	public final long[] toArray()
	{
		long[] a = new long[size()];
		System.arraycopy(elements, start, a, 0, a.length);
		return a;
	}

	public int size()
	{
		return end - start + 1;
	}

	public final long max()
	{
		int size = size();
		if (size == 0) {
			return 0;
		}
		else {
			long r = Long.MIN_VALUE;
			for (int i = start; i <= end; i++) {
				if (elements[i] > r) {
					r = elements[i];
				}
			}
			return r;
		}
	}

	/**
	 * With two or more values the front slot is zeroed and start advances; that space comes back
	 * only through a later compaction in ensureCapacity.
	 */
	public long removeFirst()
	{
		if (start < end) {
			final long f = elements[start];
			elements[start] = 0;
			start++;
			return f;
		}
		else if (start == end) {
			long f = elements[start];
			start = 0;
			end = -1;
			return f;
		}
		else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public long peekLast()
	{
		if (start <= end) {
			return elements[end];
		}
		else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * Returns a clone with its own copy of the backing array; if cloning fails, it returns the
	 * same instance.
	 */
	public LongDeque copy()
	{
		LongDeque result = null;
		try {
			result = (LongDeque) this.clone();
			result.elements = this.elements.clone();
		}
		catch (CloneNotSupportedException e) {
			// Should not happen
			DebugLog.logError(tag, e);
			return this;
		}
		return result;
	}

	public long peekFirst()
	{
		if (start <= end) {
			return elements[start];
		}
		else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * Removing the only value restores the empty state 0 / -1 instead of just decrementing end.
	 */
	public long removeLast()
	{
		if (start < end) {
			final long f = elements[end];
			elements[end] = 0;
			end--;
			return f;
		}
		else if (start == end) {
			long f = elements[end];
			start = 0;
			end = -1;
			return f;
		}
		else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
}
