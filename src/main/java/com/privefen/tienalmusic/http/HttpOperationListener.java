/*
 * Callback through which an operation passes its result to registered listeners.
 */
package com.privefen.tienalmusic.http;

public interface HttpOperationListener {
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result);
}
