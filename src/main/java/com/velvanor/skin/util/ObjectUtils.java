/*
 * Static helpers for null-tolerant equality, comparison and string conversion, and for boxing or
 * unboxing long and int arrays element by element; the class holds no state.
 */
package com.velvanor.skin.util;

@SuppressWarnings("rawtypes")
public class ObjectUtils {

	private ObjectUtils() {
		// Blocks instantiation, even through reflection.
		throw new AssertionError();
	}

	/**
	 * e1 is e2 return true<br/>
	 * both null return true<br/>
	 * otherwise e1.equals(e2)
	 *
	 * @param e1
	 * @param e2
	 * @return
	 */
	public static boolean isEquals(Object e1, Object e2) {
		if (e1 == e2)
			return true;
		return e1 == null ? e2 == null : e1.equals(e2);
	}

	public static String nullStrToEmpty(Object str) {
		// Null becomes an empty string, and a String is returned as is without calling toString.
		return str == null ? "" : (str instanceof String ? (String) str : str
				.toString());
	}

	public static Long[] transformLongArray(long[] src) {

		Long[] longs = new Long[src.length];
		for (int i = 0; i < src.length; i++) {
			longs[i] = Long.valueOf(src[i]);
		}

		return longs;
	}

	public static long[] transformLongArray(Long[] src) {
		long[] longs = new long[src.length];
		for (int i = 0; i < src.length; i++) {
			// A null element throws NullPointerException on unboxing, and a null src array throws
			// at its length.
			longs[i] = src[i].longValue();
		}
		return longs;
	}

	public static Integer[] transformIntArray(int[] src) {
		Integer[] ints = new Integer[src.length];
		for (int i = 0; i < src.length; i++) {
			ints[i] = Integer.valueOf(src[i]);
		}

		return ints;
	}

	public static int[] transformIntArray(Integer[] src) {
		int[] ints = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			ints[i] = src[i].intValue();
		}

		return ints;
	}

	public static <V> int compare(V o1, V o2) {

		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		// Nulls sort first, so compare(null, 5) is -1. o1 must implement Comparable, or the cast
		// throws ClassCastException.
		return o2 == null ? 1 : ((Comparable) o1).compareTo(o2);
	}
}
