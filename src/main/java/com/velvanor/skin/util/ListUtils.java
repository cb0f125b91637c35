package com.velvanor.skin.util;

import java.util.List;

/**
 * Static helpers for lists.
 */
public class ListUtils {
    private ListUtils() {
        // Throws even when reached through reflection, so the class can never be instantiated.
        throw new AssertionError();
    }

    /**
     * A null list counts as empty.
     */
    public static <V> boolean isEmpty(List<V> sourceList) {
        return sourceList == null || sourceList.size() == 0;
    }
}
