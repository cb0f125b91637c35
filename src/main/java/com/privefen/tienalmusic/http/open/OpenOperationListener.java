/*
 * Callback receiving each OpenOperation result together with the operation that produced it.
 */
package com.privefen.tienalmusic.http.open;

import com.privefen.tienalmusic.http.OperationResult;

public interface OpenOperationListener {
    void onOpenOperationFinished(OpenOperation openOperation, OperationResult operationResult);
}
