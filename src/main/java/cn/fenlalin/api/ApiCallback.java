package cn.fenlalin.api;

/**
 * Receives the result of BaseClient.request() on the main thread: a com.solbelio.model
 * DataResponse, or null when the server could not be reached or answered with an error status.
 */
public abstract class ApiCallback {

	/**
	 * Does nothing by default. result may be null, so check it before casting.
	 */
	public void onPostExecute(Object result) {
	}
}
