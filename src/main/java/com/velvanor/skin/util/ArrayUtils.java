/*
 * Finds the element just before or just after the first occurrence of a target in an array,
 * optionally wrapping around the ends, and returns a default value when there is no such
 * neighbour. The generic methods scan and compare with ObjectUtils.isEquals. The long and int
 * overloads reject empty arrays, then convert to boxed arrays through ObjectUtils and delegate to
 * the generic methods.
 */
package com.velvanor.skin.util;

public class ArrayUtils {
    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private ArrayUtils() {
        throw new AssertionError();
    }

    public static <V> boolean isEmpty(V[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A linear scan stops at the first match, so duplicates use the earliest one. For [a, b, c]:
     * target b gives a; target a gives c when circle is true and defaultValue otherwise; a target
     * that is absent gives defaultValue.
     */
    public static <V> V getLast(V[] array, V target, V defaultValue, boolean circle) {
        if (isEmpty(array)) {
            return defaultValue;
        }
        int targetIndex = -1;
        for (int i = 0; i < array.length; i++) {
            V v = array[i];
            if (ObjectUtils.isEquals(target, v)) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex == -1) {
            return defaultValue;
        }
        if (targetIndex == 0) {
            return circle ? array[array.length - 1] : defaultValue;
        } else {
            return array[targetIndex - 1];
        }
    }

    /**
     * For [a, b, c]: target b gives c; target c gives a when circle is true and defaultValue
     * otherwise. For [x, y, x], target x gives y, because the first x is the one matched.
     */
    public static <V> V getNext(V[] array, V target, V defaultValue, boolean circle) {
        if (isEmpty(array)) {
            return defaultValue;
        }
        int targetIndex = -1;
        for (int i = 0; i < array.length; i++) {
            V v = array[i];
            if (ObjectUtils.isEquals(target, v)) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex == -1) {
            return defaultValue;
        }
        if (targetIndex == array.length - 1) {
            return circle ? array[0] : defaultValue;
        } else {
            return array[targetIndex + 1];
        }
    }

    /**
     * Same as the four-argument form, with null as the default value.
     */
    public static <V> V getLast(V[] array, V target, boolean circle) {
        return getLast(array, target, null, circle);
    }

    public static <V> V getNext(V[] array, V target, boolean circle) {
        return getNext(array, target, null, circle);
    }

    /**
     * Unlike the generic form, an empty array throws instead of returning the default, and a null
     * array fails on array.length. For {3, 5, 7} and target 5, the result is 3.
     */
    public static long getLast(long[] array, long target, long defaultValue, boolean circle) {
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // The target is autoboxed to Long to match the boxed array elements for comparison.
        return getLast(ObjectUtils.transformLongArray(array), target, defaultValue, circle);
    }

    public static long getNext(long[] array, long target, long defaultValue, boolean circle) {
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtils.transformLongArray(array), target, defaultValue, circle);
    }

    /**
     * The int version of the long overload above: an empty array throws, and otherwise the array
     * is boxed and passed to the generic method.
     */
    public static int getLast(int[] array, int target, int defaultValue, boolean circle) {
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getLast(ObjectUtils.transformIntArray(array), target, defaultValue, circle);
    }

    public static int getNext(int[] array, int target, int defaultValue, boolean circle) {
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtils.transformIntArray(array), target, defaultValue, circle);
    }
}
