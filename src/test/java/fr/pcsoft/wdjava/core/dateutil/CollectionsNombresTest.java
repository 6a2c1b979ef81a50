/*
 * Checks the primitive deques, Counter, DoubleComparator and MemorySizes. The deque tests cover
 * growth past the initial capacity, removal from both ends, min and max, and copies that stay
 * independent of the original. They also check that an index past the current size raises an
 * exception, whatever the capacity.
 */
package fr.pcsoft.wdjava.core.dateutil;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionsNombresTest
{
	@Test
	public void filesDEntiers()
	{
		// Nine values go into a deque of capacity 4, so it must grow. Polling 10 and 90 leaves 20
		// to 80, seven values in all.
		IntDeque q = new IntDeque(4);
		for (int i = 1; i <= 9; i++)
		{
			q.addLast(i * 10);
		}
		assertEquals(9, q.size());
		assertEquals(10, q.pollFirst());
		assertEquals(90, q.pollLast());
		assertEquals(20, q.peekFirst());
		assertEquals(80, q.peekLast());
		assertEquals(20, q.min());
		assertEquals(80, q.max());
		// The copy is taken before the next poll and setAt, so it keeps 20 at index 0 and a size
		// of 7, while q now starts with 5.
		IntDeque copie = q.copy();
		q.pollFirst();
		q.setAt(5, 0);
		assertEquals(20, copie.get(0));
		assertEquals(7, copie.size());
		assertEquals(5, q.get(0));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void horsLimitesRefuse()
	{
		IntDeque q = new IntDeque(8);
		q.addLast(1);
		// Capacity is 8, but only one value is held, so index 3 is rejected.
		q.get(3);
	}

	@Test
	public void filesDeLongsEtDeReels()
	{
		LongDeque l = new LongDeque(2);
		FloatDeque f = new FloatDeque(2);
		for (int i = 1; i <= 6; i++)
		{
			// l holds 1 to 6 and f holds 0.5 to 3. After one removal each, 5 values remain, while
			// the copies still hold all 6.
			l.addLast(i);
			f.addLast(i / 2f);
		}
		LongDeque lc = l.copy();
		FloatDeque fc = f.copy();
		assertEquals(1L, l.removeFirst());
		assertEquals(3f, f.removeLast(), 0f);
		assertEquals(1L, lc.get(0));
		assertEquals(3f, fc.get(5), 0f);
		assertEquals(6L, l.max());
		assertEquals(0.5f, f.min(), 0f);
		try
		{
			l.get(5);
			fail();
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// 5 éléments restants
		}
		try
		{
			f.get(5);
			fail();
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// 5 éléments restants
		}
	}

	@Test
	public void compteurComparateurEtTailles()
	{
		Counter c = new Counter(2);
		// Starting from 2, bump and increment each add one, which gives 4.
		c.bump();
		c.increment();
		assertEquals(4, c.getCount());
		assertTrue(DoubleComparator.isClose(0.1 + 0.2, 0.3));
		assertFalse(DoubleComparator.isClose(1.0, 2));
		assertEquals(44L, MemorySizes.getStringSize("abc"));
	}
}
