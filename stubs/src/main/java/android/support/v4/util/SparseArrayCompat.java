// Stand-in for the support library's android.support.v4.util.SparseArrayCompat: the framework's android.util.SparseArray under the support name.
package android.support.v4.util;

import android.util.SparseArray;

public class SparseArrayCompat<E> extends SparseArray<E> {
}
