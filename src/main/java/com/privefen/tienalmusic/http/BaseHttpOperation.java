/*
 * Runs one request either on an AsyncTask or on the calling thread, with subclasses supplying the
 * background work and the completion step. start() wraps the operation in an HttpTask and hands it
 * to the application's executor. The task calls doRequestInBackground off the main thread, then
 * stores the result and calls doRequestInBackgroundFinished; after cancel() it calls
 * doRequestInBackgroundCancelled instead. startSync() runs the same two steps inline. Listeners
 * held in a set hear of results only when a subclass calls notifyOperationResult.
 */
package com.privefen.tienalmusic.http;

import android.os.AsyncTask;

import com.privefen.tienalmusic.VelvanorApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class BaseHttpOperation {
	
	/**
	 * Operation type codes; the constructor value is only stored and returned, and nothing here
	 * branches on it.
	 */
	public static final int OPERATION_TYPE_VELVANOR = 0;
	public static final int OPERATION_TYPE_CMM = 1;
	public static final int OPERATION_TYPE_T = 2;
	public static final int OPERATION_TYPE_U = 3;
	
	private HttpTask mHttpTask;
	private int mOperationType;
	
	private Object mObject;
	private Object mObject2;
	private int mArg1;
	private int mArg2;
	private OperationResult mOperationResult;
	
	protected Set<HttpOperationListener> mOperationListeners;
	
	public BaseHttpOperation(int operationType){
		mHttpTask = null;
		mOperationType = 0;
		mObject = null;
		mObject2 = null;
		mArg1 = -1;
		mArg2 = -1;
		mOperationResult = null;
		mOperationListeners = new HashSet<HttpOperationListener>();
		
		mOperationType = operationType;
	}
	
	public void setOperationType(int operationType){
		mOperationType = operationType;		
	}
	
	public int getOperationType(){
		return mOperationType;
	}
	
	public abstract OperationResult doRequestInBackground();	

	public abstract void doRequestInBackgroundFinished(OperationResult result);

	public void doRequestInBackgroundCancelled() {
	}
	
	/**
	 * Accepts null; an operation that was never started or has already finished is left alone.
	 */
	public static void cancelIfRunning(BaseHttpOperation op) {
		if (op != null) {
			if (op.isRunning()) {
				op.cancel();
			}
		}
	}
	
	/**
	 * Stores the result in the operation's field before calling the finished callback, so
	 * getOperationResult already returns it inside that callback.
	 */
	public static class HttpTask extends AsyncTask<Void, Void, OperationResult> {	
		private BaseHttpOperation httpOperation;
		
		public HttpTask(BaseHttpOperation op) {
			super();
			this.httpOperation = op;
		}

		@Override
		protected OperationResult doInBackground(Void... params) {
			return httpOperation != null ? httpOperation.doRequestInBackground() : null;
		}

		@Override
		protected void onPostExecute(OperationResult result) {
            if (httpOperation != null) {
            	httpOperation.mOperationResult = result;
            	httpOperation.doRequestInBackgroundFinished(result);
            }
		}

		@Override
		protected void onCancelled(OperationResult result) {
            if (httpOperation != null) {
            	httpOperation.doRequestInBackgroundCancelled();
            }
		}		
	}
	
	/**
	 * A second call while the task is pending or running does nothing. After the task finishes, a
	 * fresh HttpTask is built, since an AsyncTask can execute only once.
	 */
	public void start(){
		if (!isRunning()) {
			mHttpTask = new HttpTask(this);
			VelvanorApplication.executeAsyncTask(mHttpTask);
		}
	}
	
	/**
	 * Blocks the caller until the request ends. It touches neither the task nor mOperationResult,
	 * so isRunning and getOperationResult do not reflect it.
	 */
	public OperationResult startSync(){
		OperationResult ret = doRequestInBackground();
		doRequestInBackgroundFinished(ret);
		return ret;
	}
	
	public void cancel(){
		if (isRunning())
			mHttpTask.cancel(true);	
	}
	
	/**
	 * True from start() until AsyncTask marks the task FINISHED, after onPostExecute or
	 * onCancelled returns.
	 */
	public boolean isRunning(){
		return (mHttpTask != null && mHttpTask.getStatus() != AsyncTask.Status.FINISHED);
	}
	public OperationResult getOperationResult(){
		return mOperationResult;
	}
	
	public void addOperationListener(HttpOperationListener l){
		mOperationListeners.add(l);
	}
	
	public void removeOperationListener(HttpOperationListener l){
		mOperationListeners.remove(l);
	}
	
	/**
	 * Listener order follows HashSet iteration and is undefined, and a listener added twice is
	 * called once.
	 */
	protected void notifyOperationResult(OperationResult result){
		if (mOperationListeners != null){
			for (Iterator<HttpOperationListener> it = mOperationListeners.iterator(); 
					it.hasNext(); ) {
				HttpOperationListener l = it.next();
				l.onHttpOperationFinished(this, result);
			}
		}
	}
	
	public Object getObject() {
		return mObject;
	}
	
	public Object getObject2() {
		return mObject2;
	}
	
	public void setObject(Object object) {
		this.mObject = object;
	}
	
	public void setObject2(Object object2) {
		this.mObject2 = object2;
	}

	public int getArg1() {
		return mArg1;
	}

	public void setArg1(int arg1) {
		this.mArg1 = arg1;
	}

	public int getArg2() {
		return mArg2;
	}

	public void setArg2(int arg2) {
		this.mArg2 = arg2;
	}
}
