/*
 * Base for paged searches that may run several HTTP requests and report each result to registered
 * listeners; subclasses start pages with requestNextPage and publish results through
 * notifyOperationResult.
 */
package com.privefen.tienalmusic.http.open;

import com.privefen.tienalmusic.http.OperationResult;

import java.util.HashSet;
import java.util.Set;

public abstract class OpenOperation {
    /**
     * This is a HashSet, so adding the same listener twice registers it once, and notification
     * order is not fixed.
     */
    protected Set<OpenOperationListener> mOperationListeners = new HashSet<>();

    public abstract void cancel();

    public void addOperationListener(OpenOperationListener listener) {
        mOperationListeners.add(listener);
    }
    public void removeOperationListener(OpenOperationListener listener) {
        mOperationListeners.remove(listener);
    }

    protected void notifyOperationResult(OperationResult operationResult) {
        if (mOperationListeners == null) {
            return;
        }
        for (OpenOperationListener sub : mOperationListeners) {
            sub.onOpenOperationFinished(this, operationResult);
        }
    }

    public abstract boolean requestNextPage();
    public abstract boolean hasMore();
}
