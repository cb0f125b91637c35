package com.privefen.tienalmusic.listeners;

/**
 * Results of the SMS verification service, passed on by the application.
 */
public interface OnSMSListener {
	/**
	 * Each callback gets the service's result as a plain Object, which the receiver casts.
	 */
	public void getSupportedCountries(Object data);

	public void getVerificationCode(Object data);

	public void submitVerificationCode(Object data);

	public void smsResultError(Object data);
}
