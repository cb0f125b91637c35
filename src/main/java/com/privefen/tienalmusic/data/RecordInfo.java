/*
 * Represents one audio track for the chant and upload flows, whether a local recording or a remote
 * song, and converts it to and from JSON and from several DTO lists. Identity rests only on
 * record_url: equals and hashCode both use it, so hash-based collections treat two records with
 * the same path as one. encodeToJSON and decodeWithJSON round-trip the core fields, while the
 * static list methods build records from upload, music and recommendation sources.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import cn.fenlalin.velvanor.dto.ChantRecommendDto;
import cn.fenlalin.velvanor.dto.UserUploadInfoDto;

import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordInfo implements Serializable
{

	private String	  record_name = null;	// 音乐名
	private String	  record_url = null;	// 音乐地址
	private String	  record_source = null;	// 来源简介
	public String describe;//推荐原因
	public boolean isChecked = false;	// 标志本地音频是否被选中
	public boolean isNative;
	public long time;
	public int type;
	private String fileMd5;
	private String musicId;
	private String downloadUrl;

	/**
	 * A stored fileMd5 wins; otherwise the MD5 of the file at record_url is computed on every call
	 * without being saved, and an empty path gives "".
	 */
	public String getFileMd5() {
		if (TextUtils.isEmpty(fileMd5)) {
			if (!TextUtils.isEmpty(record_url)) {
				return FileUtils.getFileMD5(new File(record_url));
			} else {
				return "";
			}
		}
		return fileMd5;
	}
	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}
	public String getMusicId() {
		return musicId;
	}
	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	/**
	 * The file name is record_name plus "-" plus ".mp3", so "Song" yields "Song-.mp3" and a null
	 * name yields "null-.mp3".
	 */
	public String getDownLoadPath(){
		return FileUtils.getDownLoadPath(record_name+"-"+".mp3");
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		RecordInfo that = (RecordInfo) o;
		// Two records are equal when both record_url values are null or both are equal strings;
		// name, id and every other field are ignored.
		return !(record_url != null ? !record_url.equals(that.record_url) : that.record_url != null);
	}

	@Override
	public int hashCode() {
		return record_url != null ? record_url.hashCode() : 0;
	}

	/**
	 * encodeToJSON does not write uploadStatus, type or describe, and decodeWithJSON does not read
	 * them.
	 */
	public int uploadStatus;

	public RecordInfo(String record_name, String record_url, String record_source)
	{
		this.record_name = record_name;
		this.record_url = record_url;
		this.record_source = record_source;
	}

	public RecordInfo()
	{
		this.record_name = null;
		this.record_url = null;
		this.record_source = null;
		this.isChecked = false;
	}

	public String getRecord_name()
	{
		return record_name;
	}

	public void setRecord_name(String record_name)
	{
		this.record_name = record_name;
	}

	public String getRecord_url()
	{
		return record_url;
	}

	public void setRecord_url(String record_url)
	{
		this.record_url = record_url;
	}

	public String getRecord_source()
	{
		return record_source;
	}

	public void setRecord_source(String record_source)
	{
		this.record_source = record_source;
	}
	
	/**
	 * record_name, record_source and record_url use getString and throw JSONException when
	 * missing; the other fields come through Common helpers.
	 */
	public static RecordInfo decodeWithJSON(JSONObject json) throws JSONException {
		RecordInfo info = new RecordInfo();
		info.record_name = json.getString("record_name");
		info.record_source = json.getString("record_source");
		info.record_url = json.getString("record_url");
		info.isChecked = Common.decodeJSONBoolean(json, "isChecked");
		info.isNative = Common.decodeJSONBoolean(json, "isNative");
		info.time = Common.decodeJSONLong(json, "time");
		info.fileMd5 = Common.decodeJSONString(json,"fileMd5");
		info.musicId = Common.decodeJSONString(json,"musicId");
		info.downloadUrl = Common.decodeJSONString(json,"downloadUrl");
		return info;
	}
	
	/**
	 * Null strings are written as "", so decoding afterwards yields "" instead of null; getFileMd5
	 * treats both alike through TextUtils.isEmpty.
	 */
	public static JSONObject encodeToJSON(RecordInfo info) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("record_name", info.record_name==null?"":info.record_name);
		json.put("record_source", info.record_source==null?"":info.record_source);
		json.put("record_url", info.record_url==null?"":info.record_url);
		json.put("isChecked", info.isChecked);
		json.put("isNative", info.isNative);
		json.put("time", info.time);
		json.put("fileMd5", info.fileMd5==null?"":info.fileMd5);
		json.put("musicId", info.musicId==null?"":info.musicId);
		json.put("downloadUrl", info.downloadUrl==null?"":info.downloadUrl);
		return json;
	}
	
	/**
	 * Each upload DTO becomes one record: record_url is the native path, downloadUrl is the remote
	 * music URL, isChecked is the set-chant flag, and record_source is the update time rendered by
	 * Common.converDayTimeBefore.
	 */
	public static List<RecordInfo> toList(List<UserUploadInfoDto> list){
		List<RecordInfo> listRecordInfo = new ArrayList<RecordInfo>();
		for(int i=0;i<list.size();i++){
			RecordInfo recordInfo = new RecordInfo();
			UserUploadInfoDto info = list.get(i);
			recordInfo.fileMd5 = info.getFileMD5();
			recordInfo.musicId = info.getMusicId();
			recordInfo.record_name = info.getMusicName();
			recordInfo.record_url = info.getNativePath();
			recordInfo.downloadUrl = info.getMusicUrl();
			recordInfo.time = info.getUpdateTime();
			recordInfo.isChecked = info.getSetChant();
			recordInfo.type = info.getType();
			recordInfo.record_source = Common.converDayTimeBefore(info.getUpdateTime());
			listRecordInfo.add(recordInfo);
		}
		return listRecordInfo;
	}

	/**
	 * 将选择添加到背景音乐的歌曲转换为RecordInfo
	 */
	public static List<RecordInfo> toListFromVelvanorMusicInfo(List<VelvanorMusicInfo>list){
		List<RecordInfo> listRecordInfo = new ArrayList<RecordInfo>();
		for(int i=0;i<list.size();i++){
			RecordInfo recordInfo = new RecordInfo();
			VelvanorMusicInfo info = list.get(i);
			// Neither fileMd5 nor time is copied, so time stays 0 and getFileMd5 falls back to the
			// record_url path.
			recordInfo.musicId = info.musicId;
			recordInfo.record_name = info.getMusicName();
			recordInfo.record_source = info.singerDisplayName;
			// downloadUrl and record_url come from two different VelvanorMusicInfo URLs, and every
			// item starts unchecked.
			recordInfo.downloadUrl = info.getDownLoadUrl(true);
			recordInfo.record_url = info.getNormalListenUrl();
			recordInfo.isChecked = false;
			listRecordInfo.add(recordInfo);
		}
		return listRecordInfo;
	}
	/**
	 * 将推荐曲目列表转换为RecordInfo
	 */
	public static List<RecordInfo> toListFromChantRecommend(List<ChantRecommendDto> list) {
		List<RecordInfo> listRecordInfo = new ArrayList<RecordInfo>();
		for (int i = 0; i < list.size(); i++) {
			// Each DTO is converted by getRecordInfoChantRecommend, and the input order is kept.
			listRecordInfo.add(getRecordInfoChantRecommend(list.get(i)));
		}
		return listRecordInfo;
	}

	public static RecordInfo getRecordInfoChantRecommend(ChantRecommendDto dto){
		RecordInfo info = new RecordInfo();
		info.musicId      = dto.getMusicId();
		info.record_name  = dto.getMusicName();
		info.record_source = dto.getSinger();
		info.describe = dto.getChantMeaning();
		// downloadUrl and record_url both hold the same URL passed through
		// Common.checkMusicUrl_CDN, and describe carries the chant meaning.
		info.downloadUrl = Common.checkMusicUrl_CDN(dto.getMusicUrl());
		info.record_url = Common.checkMusicUrl_CDN(dto.getMusicUrl());
		info.isChecked = false;
		return info;
	}
}
