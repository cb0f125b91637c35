// Stand-in for the China Mobile music SDK's CMMusicCallback (answer of an asynchronous call); written from the callers only.
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
    void operationResult(T result);
}
