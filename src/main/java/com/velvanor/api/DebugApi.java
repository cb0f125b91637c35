/*
 * Builds request descriptors for a group of debug endpoints. Each static factory creates a new
 * DebugApi with no parameters, sets the inherited method field to GET and the address field to one
 * of the path strings below, and returns it typed as Api. The path strings are static fields
 * computed once when the class initializes, each by appending a segment to the Debug prefix, so
 * Singer becomes "debug/singer". No state is shared between returned instances beyond these static
 * paths.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

/**
 * 接口管理类。
 */
public class DebugApi extends BaseApi{

	/**
	 * Varargs constructor that passes its arguments unchanged to BaseApi; the factories here call
	 * it with no arguments, so it receives an empty array.
	 */
	public DebugApi(Object... parameter) { super(parameter); }

	/**
	 * Declared before the other paths because Java runs static initializers in textual order and
	 * every later field is concatenated from this one; reassigning it afterwards does not change
	 * the paths already built.
	 */
	public static String Debug             = "debug";
	public static String Singer            = Debug + "/singer";
	public static String Orderringnofee    = Debug + "/orderringnofee";
	public static String Vip               = Debug + "/vip";
	public static String Enable            = Debug + "/enable";
	public static String Order             = Debug + "/order";
	public static String Gating            = Debug + "/gating";
	public static String Sync              = Debug + "/sync";
	public static String Music             = Debug + "/music";
	public static String Migu              = Debug + "/migu";
	public static String Orderretry        = Debug + "/orderretry";
	public static String Unorder           = Debug + "/unorder";
	public static String Digitalalbumtest  = Debug + "/digitalalbumtest";
	public static String Member            = Debug + "/member";
	public static String Test              = Debug + "/test";
	public static String Message           = Debug + "/message";
	public static String Update            = Debug + "/update";
	public static String Orderring         = Debug + "/orderring";

	/**
	 * Reads the Singer field at call time, so a reassigned path string changes the address of
	 * instances created afterwards; every factory below follows the same pattern with its own
	 * field.
	 */
	public static Api Singer() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Singer; return api;}

	public static Api Orderringnofee() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Orderringnofee; return api;}

	public static Api Vip() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Vip; return api;}

	public static Api Enable() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Enable; return api;}

	public static Api Order() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Order; return api;}

	public static Api Gating() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Gating; return api;}

	public static Api Sync() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Sync; return api;}

	public static Api Music() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Music; return api;}

	public static Api Migu() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Migu; return api;}

	public static Api Orderretry() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Orderretry; return api;}

	public static Api Unorder() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Unorder; return api;}

	public static Api Digitalalbumtest() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Digitalalbumtest; return api;}

	public static Api Member() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Member; return api;}

	public static Api Test() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Test; return api;}

	public static Api Message() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Message; return api;}

	public static Api Update() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Update; return api;}

	public static Api Orderring() {
		DebugApi api = new DebugApi(); api.method = GET; api.address = Orderring; return api;}
}
