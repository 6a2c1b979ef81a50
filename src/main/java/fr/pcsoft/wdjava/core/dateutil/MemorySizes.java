/*
 * Fixed byte estimates for common runtime objects, plus helpers that size byte arrays, strings and
 * numbered value types for memory accounting.
 */
package fr.pcsoft.wdjava.core.dateutil;

/**
 * Classe tenant à jour les tailles des structures mémoire connues. Ces tailles sont
 * à utiliser dans le comptage de la taille mémoire occupée.
 */
public class MemorySizes
{
	public static final int STRING_OBJECT_SIZE = 24;
	public static final int ARRAY_BASE_SIZE = 16;
	public static final int ARRAYLIST_SIZE = 56;
	public static final int HASHMAP_SIZE = 72;
	public static final int BOXED_LONG_SIZE = 24;
	public static final int BOXED_DOUBLE_SIZE = 24;
	public static final int BOXED_INT_SIZE = 16;
	public static final int BOXED_BOOLEAN_SIZE = 16;
	public static final int REFERENCE_SIZE = 4;
	public static final int THREAD_SIZE = 12;
	public static final int CLASS_SIZE = 16;
	public static final int WEAK_REFERENCE_SIZE = 16;
	public static final int ENUM_SIZE = 16;
	public static final int BYTE_SIZE = 8;

	/**
	 * Length plus 14 bytes of overhead, so a 10-byte array counts as 24; a null array throws.
	 */
	public static final long getByteArraySize(byte[] array)
	{
		return array.length + 14;
	}

	/**
	 * Two bytes per char plus 38, so "abc" counts as 44; null counts as 0.
	 */
	public static final long getStringSize(String string)
	{
		return (string == null) ? 0 : string.length() * 2 + 38;
	}

	/**
	 * Maps a numeric type code to a width in bytes; code 111 uses REFERENCE_SIZE, and any unlisted
	 * code gives 0.
	 */
	public static int getTypeSize(int iWLType)
	{
		switch (iWLType) {
			case 28 :
			case 37 :
			case 36 :
			case 16 :
			case 19 :
			case 1 :
			case 8 :
			case 4 :
				return 4;
			case 24 :
				return 9;
			case 5 :
			case 9 :
			case 14 :
			case 12 :
			case 26 :
			case 27 :
				return 8;
			case 111 :
				return REFERENCE_SIZE;
			case 10 :
			case 25 :
				return 10;
			case 30 :
				return 4;
			case 81 :
			case 17 :
				return 1;
			default :
				return 0;
		}
	}
}
