/*
 * Builds request descriptors for the ott endpoints without any parameters. Each factory creates a
 * new OttApi with an empty varargs array, sets method and address, and returns it. Publish and the
 * three Edit factories use POST, while the List, Selection and Uuid factories use GET.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

/**
 * OTT发布
 */
public class OttApi extends BaseApi{

	public OttApi(Object... parameter) { super(parameter); }

	/**
	 * Every path below is built from this prefix once at class initialization, so ProgramSelection
	 * becomes "ott/program/selection"; reassigning the prefix at runtime leaves the others
	 * unchanged.
	 */
	public static String Ott                   = "ott";
	public static String Publish               = Ott + "/publish";
	public static String ProgramSelection      = Ott + "/program/selection";
	public static String ProgramEdit           = Ott + "/program/edit";
	public static String ActiontypeSelection   = Ott + "/actiontype/selection";
	public static String MovieList             = Ott + "/movie/list";
	public static String SeriesEdit            = Ott + "/series/edit";
	public static String SeriesList            = Ott + "/series/list";
	public static String ProgramList           = Ott + "/program/list";
	public static String SeriesSelection       = Ott + "/series/selection";
	public static String MovieEdit             = Ott + "/movie/edit";
	public static String Uuid                  = Ott + "/uuid";

	/**
	 * Returns a new instance on each call, so changing fields on one returned Api does not affect
	 * another.
	 */
	public static Api Publish() {
		OttApi api = new OttApi(); api.method = POST; api.address = Publish; return api;}

	public static Api ProgramSelection() {
		OttApi api = new OttApi(); api.method = GET; api.address = ProgramSelection; return api;}

	public static Api ProgramEdit() {
		OttApi api = new OttApi(); api.method = POST; api.address = ProgramEdit; return api;}

	public static Api ActiontypeSelection() {
		OttApi api = new OttApi(); api.method = GET; api.address = ActiontypeSelection; return api;}

	public static Api MovieList() {
		OttApi api = new OttApi(); api.method = GET; api.address = MovieList; return api;}

	public static Api SeriesEdit() {
		OttApi api = new OttApi(); api.method = POST; api.address = SeriesEdit; return api;}

	public static Api SeriesList() {
		OttApi api = new OttApi(); api.method = GET; api.address = SeriesList; return api;}

	public static Api ProgramList() {
		OttApi api = new OttApi(); api.method = GET; api.address = ProgramList; return api;}

	public static Api SeriesSelection() {
		OttApi api = new OttApi(); api.method = GET; api.address = SeriesSelection; return api;}

	public static Api MovieEdit() {
		OttApi api = new OttApi(); api.method = POST; api.address = MovieEdit; return api;}

	/**
	 * Uuid is fetched with GET and, like every factory here, sends no parameter map.
	 */
	public static Api Uuid() {
		OttApi api = new OttApi(); api.method = GET; api.address = Uuid; return api;}

}
