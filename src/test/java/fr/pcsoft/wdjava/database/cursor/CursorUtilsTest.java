/*
 * Tests CursorUtils reads on a cursor over an in-memory SQLite table with one row. Typed getters
 * read a column by name and fall back to a default when the column is absent. close tolerates a
 * cursor that is already closed and a null cursor.
 */
package fr.pcsoft.wdjava.database.cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message reported for a missing column is a hidden literal: it is reported empty.
 */
@RunWith(RobolectricTestRunner.class)
public class CursorUtilsTest
{
	/**
	 * Set by query and closed after each test, so every test has to call query first.
	 */
	private SQLiteDatabase db;

	@After
	public void closeDatabase()
	{
		db.close();
	}

	private Cursor query()
	{
		// A null path creates an in-memory database.
		db=SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t (n INTEGER, b INTEGER, s TEXT)");
		// 5000000000 is beyond the int range, so reading n checks that getLong keeps the full
		// value.
		db.execSQL("INSERT INTO t VALUES (?, ?, ?)",new Object[] {Long.valueOf(5000000000L),Integer.valueOf(2),"abc"});
		Cursor cursor=db.rawQuery("SELECT n, b, s FROM t",null);
		// The cursor starts before the first row and must be moved onto it before any read.
		cursor.moveToFirst();
		return cursor;
	}

	@Test
	public void typedReadsOfAColumn()
	{
		Cursor cursor=query();
		assertEquals(5000000000L,CursorUtils.getLong(cursor,"n"));
		assertEquals(2,CursorUtils.getInt(cursor,"b"));
		// Column b holds 2 and reads as true, so any nonzero value is expected to count as true.
		assertTrue(CursorUtils.getBoolean(cursor,"b"));
		assertEquals("abc",CursorUtils.getString(cursor,"s"));
		CursorUtils.close(cursor);
		assertTrue(cursor.isClosed());
		// Closing twice and closing null are both expected to return without error.
		CursorUtils.close(cursor);
		CursorUtils.close(null);
	}

	@Test
	public void missingColumnGivesTheDefault()
	{
		Cursor cursor=query();
		// An absent column gives 0, false or "" instead of throwing.
		assertEquals(0L,CursorUtils.getLong(cursor,"x"));
		assertEquals(0,CursorUtils.getInt(cursor,"x"));
		assertFalse(CursorUtils.getBoolean(cursor,"x"));
		assertEquals("",CursorUtils.getString(cursor,"x"));
		cursor.close();
	}

}
