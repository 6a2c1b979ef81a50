package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.debug.DebugLog;

/**
 * Double-ended queue of {@code int}s.<br>
 * On peut enlever des éléments aux 2 extrémités (en tête ou en queue) et en ajouter en queue.
 */
public class IntDeque implements Cloneable {
	private final static String	errorMessage	= decryptChars(prepareChars("")); ;
	int[]						data;
	int							head			= 0;

	int							tail			= -1;

	/**
	 * Constructs a new empty {@code IntDeque} with the initial capacity of {@code initialCapacity}.
	 * 
	 * @param initialCapacity
	 *            capacité initiale (au moins 4).
	 */
	public IntDeque(final int initialCapacity) {
		data = new int[Math.max(4, initialCapacity)];
	}

	/**
	 * Augmente la capacité du tableau.
	 * <p>
	 * Si minCapacity vaut 0, la capacité visée est 1.5*size().
	 * <p>
	 * Un nouveau tableau est alloué si cette capacité dépasse la taille courante du tableau data. Dans tous les cas les valeurs sont décalées en tête.
	 * <p>
	 * 
	 * @param minCapacity
	 *            minimum capacity to set to data[].
	 */
	private final void ensureCapacity(final int minCapacity) {
		int minCapa = minCapacity;
		if(minCapa == 0) {
			int size = size();
			minCapa = size + (size / 2);
		}
		if(minCapa > data.length) {
			final int[] newData = new int[minCapa];
			System.arraycopy(data, head, newData, 0, size());
			data = newData;
		} else {
			System.arraycopy(data, head, data, 0, size());
		}
		tail -= head;
		head = 0;
	}

	private static String decryptChars(final char chars[]) {
		int SO = 0b1100000;
		int ME = 74;
		int DU = 50;
		int RNA = 0x00000000000000000000000000000056;
		int TE = 0x00000000000000000000000000000030;

		int length = chars.length;
		for(int i = 0; length > i; i++) {
			int tmp_key;
			switch(i % 5) {
				case 0:
					tmp_key = SO;
					break;
				case 1:
					tmp_key = ME;
					break;
				case 2:
					tmp_key = DU;
					break;
				case 3:
					tmp_key = RNA;
					break;
				default:
					tmp_key = TE;
			}
			chars[i] ^= tmp_key;
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(final String string) {
		char[] tmp = string.toCharArray();
		if(tmp.length == 1) {
			tmp[0] ^= 0x30;
		}
		return tmp;
	}

	/**
	 * @see java.util.Deque#peekFirst()
	 */
	public int peekFirst() {
		if(head <= tail) {
			return data[head];
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Sets the {@code index}th integer of this {@code IntDeque} to the {@code value} specified.
	 * 
	 * @param value
	 *            the integer to be stored at the specified location.
	 * @param index
	 *            position index within {@code this}.
	 * 
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public final void setAt(final int value, final int index) {
		if(index < 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		if((head + index) >= data.length) {
			ensureCapacity(Math.max(index + 1, data.length + (data.length / 2)));
			data[index] = value;
			tail = index;
		} else {
			data[head + index] = value;
			if((head + index) > tail) {
				tail = head + index;
			}
		}
	}

	/**
	 * @see java.util.Deque#pollFirst()
	 */
	public int pollFirst() {
		if(head < tail) {
			final int value = data[head];
			data[head++] = 0;
			return value;
		}
		if(head == tail) {
			int result = data[head];
			head = 0;
			tail = -1;
			return result;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * @see java.util.Deque#addLast(java.lang.Object)
	 */
	public void addLast(final int value) {
		if(tail == (data.length - 1)) {
			ensureCapacity(0);
		}
		data[++tail] = value;
	}

	/**
	 * @return la plus grande valeur, 0 si vide
	 */
	public final int max() {
		int nRet = 0;
		if(size() != 0) {
			nRet = Integer.MIN_VALUE;
			for(int i = head; i <= tail; i++) {
				final int tmp = data[i];
				if(tmp > nRet) {
					nRet = tmp;
				}
			}
		}
		return nRet;
	}

	/**
	 * Returns the {@code index}th integer of this {@code IntDeque}.
	 * 
	 * @param index
	 *            position index within {@code this}.
	 * 
	 * @return the integer value at the specified position.
	 * 
	 * @see java.util.List#get(int)
	 */
	public int get(final int index) {
		if(index < 0 || index >= size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return data[head + index];
	}

	/**
	 * @return le nombre d'éléments dans la pile
	 */
	public int size() {
		return tail - head + 1;
	}

	/**
	 * @return un tableau de la taille du nombre d'éléments dans la la pile contenant à chaque index le valeur correspondante
	 */
	public final int[] toArray() {
		final int nRet[] = new int[size()];
		System.arraycopy(data, head, nRet, 0, nRet.length);
		return nRet;
	}

	/**
	 * @return l'élément en queue, qui est retiré
	 */
	public int pollLast() {
		if(head < tail) {
			final int value = data[tail];
			data[tail--] = 0;
			return value;
		}
		if(head == tail) {
			int result = data[tail];
			head = 0;
			tail = -1;
			return result;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	public IntDeque copy() {
		IntDeque ret;
		try {
			ret = (IntDeque)clone();
			ret.data = data.clone();
		} catch(CloneNotSupportedException e) {
			DebugLog.reportException(errorMessage, e);
			ret = this;
		}
		
		return ret;
	}

	/**
	 * @see java.util.Deque#peekLast()
	 */
	public int peekLast() {
		if(head <= tail) {
			return data[tail];
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * @return la plus petite valeur, 0 si vide
	 */
	public final int min() {
		int nRet = 0;
		if(size() != 0) {
			nRet = Integer.MAX_VALUE;
			for(int i = head; i <= tail; i++) {
				final int tmp = data[i];
				if(tmp < nRet) {
					nRet = tmp;
				}
			}
		}
		return nRet;
	}
}
