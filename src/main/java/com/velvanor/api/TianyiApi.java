/*
 * Builds parameterless descriptors for the tianyi paths; each factory sets method to the inherited
 * ALL constant rather than the GET, POST or PUT used elsewhere.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class TianyiApi extends BaseApi{

	public TianyiApi(Object... parameter) { super(parameter); }

	public static String Tianyi       = "tianyi";
	public static String TvNotify1    = Tianyi + "/tv/notify1";
	public static String PayNotify    = Tianyi + "/pay_notify";
	public static String TvNotify     = Tianyi + "/tv/notify";
	public static String TvCreate     = Tianyi + "/tv/create";

	/**
	 * TvNotify1 and TvNotify are separate addresses, "tianyi/tv/notify1" and "tianyi/tv/notify",
	 * each with its own field.
	 */
	public static Api TvNotify1() {
		TianyiApi api = new TianyiApi(); api.method = ALL; api.address = TvNotify1; return api;}

	public static Api PayNotify() {
		TianyiApi api = new TianyiApi(); api.method = ALL; api.address = PayNotify; return api;}

	public static Api TvNotify() {
		TianyiApi api = new TianyiApi(); api.method = ALL; api.address = TvNotify; return api;}

	public static Api TvCreate() {
		TianyiApi api = new TianyiApi(); api.method = ALL; api.address = TvCreate; return api;}

}
