package com.privefen.tienalmusic.db.builder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayListDBBuilder extends DatabaseBuilder<VelvanorMusicInfo> {

	/**
	 * Reads the current row only and leaves the cursor open; storeType and the download fields
	 * stay at their VelvanorMusicInfo defaults.
	 */
	@Override
	public VelvanorMusicInfo build(Cursor c, boolean closeCursor) {
        // Column indices come from names, so the query's column order is free, but every name here
        // has to be present in the cursor.
        int musicidIdx = c.getColumnIndex("musicId");
        int musicNameIdx = c.getColumnIndex("musicName");
        int musicNameZangIdx = c.getColumnIndex("musicNameZang");
        int url320Idx = c.getColumnIndex("tienallistenUrl_320");
        int url192Idx = c.getColumnIndex("tienallistenUrl_192");
        int url128Idx = c.getColumnIndex("tienallistenUrl_128");
        int picurlIdx = c.getColumnIndex("picUrl");
        int lrcurlIdx = c.getColumnIndex("lrcUrl");
        int videoIdx = c.getColumnIndex("videoId");
        int musictypeIdx = c.getColumnIndex("musicType");
        int musiclangIdx = c.getColumnIndex("language");
        int singerJsonIdx = c.getColumnIndex("singerJson");
        int wordauthoridIdx = c.getColumnIndex("wordAuthorId");
        int wordauthornameIdx = c.getColumnIndex("wordAuthorName");
        int musicauthoridIdx = c.getColumnIndex("songAuthorId");
        int musicauthornameIdx = c.getColumnIndex("songAuthorName");
        int sourceIdx = c.getColumnIndex("source");
        //版权id
        int copyRightIdIdx = c.getColumnIndex("mId");
        int ucopyRightIdIdx = c.getColumnIndex("uId");
        int tcopyRightIdIdx = c.getColumnIndex("tId");
        int serverListenUrlIdx = c.getColumnIndex("serverListenUrl");
        //文件的版权类型
        int copyRightTypeIdx = c.getColumnIndex("copyringType");
        //藏语歌词地址
        int zangLrcUrlIdx = c.getColumnIndex("reserve1");
        int isOutIdx = c.getColumnIndex("reserve2");
        
    	
    	VelvanorMusicInfo data = new VelvanorMusicInfo();
 		data.musicId = c.getString(musicidIdx);
 		data.musicName = c.getString(musicNameIdx);
 		data.musicNameZang = c.getString(musicNameZangIdx);
 		data.velvanorListenUrl_320 = c.getString(url320Idx);
 		data.velvanorListenUrl_192 = c.getString(url192Idx);
 		data.velvanorListenUrl_128 = c.getString(url128Idx);
 		data.picUrl = c.getString(picurlIdx);
 		data.lrcUrl = c.getString(lrcurlIdx);
 		data.videoId = c.getString(videoIdx);
 		// Only a stored 28 sets isRing; deconstruct writes 0 for non-ring tracks.
 		data.isRing = (c.getInt(musictypeIdx) == 28) ? true : false;
 		data.language = c.getInt(musiclangIdx);
 		
 		// source has to be set before the singer loop, which passes data.source to
 		// decodeLessWithJSON for every entry.
 		data.source = c.getInt(sourceIdx);
 		
 		data.copyRightType = c.getInt(copyRightTypeIdx);
 		data.zangLrcUrl = c.getString(zangLrcUrlIdx);
 		
 		//可能存在多个歌手
 		String singerJson = c.getString(singerJsonIdx);
 		// Null or empty text leaves singerList untouched; any parsed array, including an empty
 		// one, gives a fresh list.
 		if (!TextUtils.isEmpty(singerJson)) {
 			try {
				JSONArray singerArray = new JSONArray(singerJson);
				data.singerList = new ArrayList<VelvanorSingerInfo>();
				if (singerArray.length() > 0){
					for (int i = 0; i < singerArray.length(); i++) {
						VelvanorSingerInfo singer = VelvanorSingerInfo.decodeLessWithJSON(
								singerArray.getJSONObject(i),
								data.source,
								true);
						
						// Null results from decodeLessWithJSON are dropped and do not affect the
						// name or the picture.
						if (singer != null) {
							data.singerList.add(singer);
							// The first name starts singerDisplayName and later ones are appended
							// after "-", so A, B and C become "A-B-C".
							if (data.singerDisplayName == null) {
								data.singerDisplayName = singer.getSingerName();
							} else {
								data.singerDisplayName = data.singerDisplayName + "-" + singer.getSingerName();
							}
							// The singer picture is taken from the first entry with a list image
							// path and never overwrites a non-empty value.
							if (TextUtils.isEmpty(data.getSingerPicUrl())
									&& !TextUtils.isEmpty(singer.getSingerListImagePath())){
								data.setSingerPicUrl(singer.getSingerListImagePath());
							}
						}
					}
				}
			} catch (JSONException e) {
				// On a malformed array the exception is printed and the singers collected so far
				// are kept; reading continues with the author columns.
				e.printStackTrace();
			}
 		}
 		data.wordAuthorId = c.getString(wordauthoridIdx);
 		data.wordAuthorName = c.getString(wordauthornameIdx);
 		data.songAuthorId = c.getString(musicauthoridIdx);
 		data.songAuthorName = c.getString(musicauthornameIdx);
 		//版权
 		data.mCopyRightId = c.getString(copyRightIdIdx);
 		data.uCopyRightId = c.getString(ucopyRightIdIdx);
 		data.tCopyRightId = c.getString(tcopyRightIdIdx);
 		
 		//服务器的下载地址
 		data.serverListenUrl = c.getString(serverListenUrlIdx);
 		
 		// Only 1 in reserve2 means isOut; 0 or any other value gives false.
 		data.isOut = c.getInt(isOutIdx) == 1;
       
        return data;
	}

	@Override
	public ContentValues deconstruct(VelvanorMusicInfo data, 
			String userId) {
		ContentValues values = new ContentValues();
		
		// musicId goes in unchanged, even when null; the remaining strings are replaced by empty
		// strings when null.
		values.put("musicId", data.musicId);
		values.put("musicName", data.musicName != null ? data.musicName : "");
		values.put("musicNameZang", data.musicNameZang != null ? data.musicNameZang : "");
		values.put("tienallistenUrl_320", 
				data.velvanorListenUrl_320 != null ? data.velvanorListenUrl_320 : "");
		values.put("tienallistenUrl_192", 
				data.velvanorListenUrl_192 != null ? data.velvanorListenUrl_192 : "");
		values.put("tienallistenUrl_128", 
				data.velvanorListenUrl_128 != null ? data.velvanorListenUrl_128 : "");
		values.put("picUrl", data.picUrl != null ? data.picUrl : "");
		values.put("lrcUrl", data.lrcUrl != null ? data.lrcUrl : "");
		values.put("videoId", data.videoId != null ? data.videoId : "");
		
		values.put("musicType", data.isRing ? 28 : 0);
		values.put("language", data.language);
		
		// storeType and the download columns are not written, so an update built from these values
		// leaves those columns as they are.
		values.put("copyringType", data.copyRightType);
		
		//可能存在多个歌手
		String singerJsonStr = "";
		// When encodeSingerListJson returns null or throws, singerJsonStr stays empty and the
		// check below writes an empty string, so singerJson is always set.
		try {
			JSONArray array = VelvanorMusicInfo.encodeSingerListJson(data);
			if (array != null) {
				singerJsonStr = array.toString();
				values.put("singerJson", singerJsonStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(singerJsonStr)) {
			values.put("singerJson", "");
		}
     	values.put("wordAuthorId", 
     			data.wordAuthorId != null ? data.wordAuthorId : "");
     	values.put("wordAuthorName", 
     			data.wordAuthorName != null ? data.wordAuthorName : "");
     	values.put("songAuthorId", 
     			data.songAuthorId != null ? data.songAuthorId : "");
     	values.put("songAuthorName", 
     			data.songAuthorName != null ? data.songAuthorName : "");
       
      //copyriht
		values.put("source", data.source);
		values.put("mId", data.mCopyRightId != null ? data.mCopyRightId : "");
		values.put("uId", data.uCopyRightId != null ? data.uCopyRightId : "");
		values.put("tId", data.tCopyRightId != null ? data.tCopyRightId : "");
		
		//服务器的地址
		values.put("serverListenUrl", data.serverListenUrl != null ? data.serverListenUrl : "");
		
		//藏语歌词地址
		values.put("reserve1", data.zangLrcUrl != null ? data.zangLrcUrl : "");
        // Written as 1 or 0 to match the == 1 test in build.
        values.put("reserve2", data.isOut ? 1: 0);
        return values;
	}

}
