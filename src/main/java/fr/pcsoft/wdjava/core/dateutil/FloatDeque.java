/*
 * Growable float array used as a double-ended queue: live values sit from start to end inclusive,
 * and end = start - 1 means empty. Values are added only at the tail and removed at either end.
 * Whenever the tail reaches the array's end, or set writes past it, ensureCapacity moves the live
 * range down to index 0 and enlarges the array if needed.
 */
package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.debug.DebugLog;

public class FloatDeque implements Cloneable
{
	/**
	 * Log tag decoded at class load; only copy uses it, when cloning fails.
	 */
	private static final String		tag		= decrypt(toChars(""));
	float[]							elements;
	int								start	= 0;
	int								end		= -1;

	public FloatDeque(int capacity)
	{
		// With at least 4 slots, a full array starting at 0 grows by at least 2 slots when
		// ensureCapacity(0) adds half the size.
		capacity = Math.max(4, capacity);
		elements = new float[capacity];
	}

	/**
	 * A newSize of 0 means size plus half of it. For example, start 0 and end 3 in 4 slots gives
	 * 6, so a new array is made. Start 2 and end 3 gives 3, which fits, so the two values move in
	 * place to 0..1 and end becomes 1.
	 */
	private final void ensureCapacity(int newSize)
	{
		if (newSize == 0) {
			final int size = size();
			newSize = size + (size / 2);
		}
		if (newSize > elements.length) {
			final float[] newArray = new float[newSize];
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
					_chars[i] = (char) (_chars[i] ^ 105);
					break;
				case 1 :
					_chars[i] = (char) (_chars[i] ^ 45);
					break;
				case 2 :
					_chars[i] = (char) (_chars[i] ^ 90);
					break;
				case 3 :
					_chars[i] = (char) (_chars[i] ^ 88);
					break;
				default :
					_chars[i] = (char) (_chars[i] ^ 55);
					break;
			}
		}
		return new String(_chars).intern();
	}

	private static final char[] toChars(final String str) {
		final char[] charArray = str.toCharArray();
		if (charArray.length == 1) { // chaîne d'un seul caractère : masque supplémentaire
			charArray[0] ^= 0x37;
		}
		return charArray;
	}

	/**
	 * An empty deque returns 0 rather than -Float.MAX_VALUE; a NaN never becomes the maximum
	 * because comparisons with it are false.
	 */
	public final float max()
	{
		int size = size();
		if (size == 0) {
			return 0.0f;
		}
		else {
			float r = -Float.MAX_VALUE;
			for (int i = start; i <= end; i++) {
				if (elements[i] > r) {
					r = elements[i];
				}
			}
			return r;
		}
	}

	public float get(final int index)
	{
		if (index < 0 || index >= size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return elements[start + index];
	}

	public void addLast(final float f)
	{
		if (end == elements.length - 1) {
			ensureCapacity(0);
		}
		elements[++end] = f;
	}

	/**
	 * The index is relative to start and may lie past the tail. With start 0 in 4 slots, set(x, 5)
	 * grows to max(6, 6) = 6 slots, stores x at 5 and sets end to 5, so size becomes 6 and skipped
	 * slots keep whatever the array held.
	 */
	public final void set(final float f, final int index)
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

	public final float min()
	{
		int size = size();
		if (size == 0) {
			return 0.0f;
		}
		else {
			float r = Float.MAX_VALUE;
			for (int i = start; i <= end; i++) {
				if (elements[i] < r) {
					r = elements[i];
				}
			}
			return r;
		}
	}

	public final float[] toArray()
	{
		float[] a = new float[size()];
		System.arraycopy(elements, start, a, 0, a.length);
		return a;
	}

	/**
	 * Taking the last live value resets start and end to 0 and -1, so later adds begin at index 0;
	 * an empty deque throws.
	 */
	public float removeLast()
	{
		if (start < end) {
			final float f = elements[end];
			elements[end] = 0;
			end--;
			return f;
		}
		else if (start == end) {
			float f = elements[end];
			start = 0;
			end = -1;
			return f;
		}
		else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public float removeFirst()
	{
		if (start < end) {
			final float f = elements[start];
			elements[start] = 0;
			start++;
			return f;
		}
		else if (start == end) {
			float f = elements[start];
			start = 0;
			end = -1;
			return f;
		}
		else {
			throw new ArrayIndexOutOfBoundsException();

		}
	}

	public float peekFirst()
	{
		if (start <= end) {
			return elements[start];
		}
		else {
			throw new ArrayIndexOutOfBoundsException();

		}
	}

	/**
	 * Shallow clone plus a copy of the backing array, so the two deques change independently; if
	 * cloning fails, this same instance is returned.
	 */
	public FloatDeque copy()
	{
		FloatDeque result = null;
		try {
			result = (FloatDeque) this.clone();
			result.elements = this.elements.clone();
		}
		catch (CloneNotSupportedException e) {			
			DebugLog.logError(tag, e); // Should not happen
			return this;
		}
		return result;
	}

	public int size()
	{
		return end - start + 1;
	}

	public float peekLast()
	{
		if (start <= end) {
			return elements[end];
		}
		else {
			throw new ArrayIndexOutOfBoundsException();

		}
	}
}
