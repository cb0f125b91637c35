/*
 * Builds parameterless GET descriptors for the two sms send paths; SendConfirm, for instance,
 * resolves to "sms/send/confirm" when the class initializes.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class SmsApi extends BaseApi{

	/**
	 * The factories call this with no arguments, so BaseApi receives an empty array.
	 */
	public SmsApi(Object... parameter) { super(parameter); }

	public static String Sms             = "sms";
	public static String SendConfirm     = Sms + "/send/confirm";
	public static String SendRegister    = Sms + "/send/register";

	public static Api SendConfirm() {
		SmsApi api = new SmsApi(); api.method = GET; api.address = SendConfirm; return api;}

	public static Api SendRegister() {
		SmsApi api = new SmsApi(); api.method = GET; api.address = SendRegister; return api;}

}
