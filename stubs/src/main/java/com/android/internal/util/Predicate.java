// Stand-in for the framework interface com.android.internal.util.Predicate, which Fresco 0.10 calls and API 35 no longer holds.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
