/*
 * Models a user-created playlist that decodeWithJSON fills from server JSON, that is edited
 * locally, and that encodeUploadJSON writes back for upload; the two statistics encoders build
 * reporting payloads from it. The decoder maps the server's state code onto the local publishState
 * scale that isInPublish and isPublished test. It also builds the comma-joined labels string from
 * tag values, the same way resetLabelsByTags does after local tag edits. Tags travel in two forms:
 * their values feed labels, while their keys are what the upload sends. The image getters fall
 * back between the large and small URLs so callers get one usable link.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户创建的歌单
 *
 */
public class TrackList implements Serializable{
	/**
	 * Local record id, -1 until a value is assigned.
	 */
	public int _id=-1;
	public String remoteId;						//远程id
	public String userId;
	public Creator creator;						//创建者
	public String title;						
	public String introduce;
	public String imgUrl;						//大图
	public String subImgUrl;					//小图
	public int favoriteNum;						//多少人收藏
	public int recommendNum;
	public int shareNum;

	public long updateTime;						//修改时间
	public long createTime;						//创建时间
	public long imgUpdateTime;					//图片更新时间
	public int imgUpdateState;			 	  	//图片更新状态, 2:图片已修改
	public int publishState;					//发布状态
	public int listenNum;						//播放次数
	public String listenNumText;
	public long favoriteTime;					//收藏时间
	public int favoriteId;
	public boolean isRecommend;					//是否是精选歌单
	/**
	 * isInPublish compares this against 2, and UploadState.fromInt maps 2 to STATE_UPLOAD.
	 */
	public int uploadState = 0;				    //本地上传状态
	
	public int musicNum;						//歌曲数目
	public String musicIds;						//所有的音乐ids,用,号分隔
	public long publishTime;					//发布时间	
	
	//标签的value值,用,号分隔
	public String labels;
	/**
	 * Decoded tag objects; labels holds only their values, joined by commas.
	 */
	public ArrayList<KeyValueData> tagList;

	public String publishFailMsg;				//审核失败原因
	public String publishFailCode;				//失败原因编码
	public ArrayList<VelvanorMusicInfo> musicList;

	public boolean isNeedDownDetail;
	
	/**
	 * Splits musicIds on commas, so "a,b,c" gives three ids. A null or empty string returns null,
	 * not an empty array. String.split drops trailing empty pieces, so "a,b," gives two ids.
	 */
	public String[] getMusicIds(){
		if(!TextUtils.isEmpty(musicIds)){
			return musicIds.split(",");
		}
		
		return null;
	}
	
	/**
	 * Rebuilds labels from tagList values in list order, so values x and y give "x,y". A null or
	 * empty tagList leaves labels null. Call it after changing tagList to keep the two in step.
	 */
	public void resetLabelsByTags(){
		String labels=null;
		if(tagList!=null){
			for(KeyValueData tag : tagList){
				if(labels==null){
					labels = tag.value;
				}else{
					labels = labels + "," + tag.value;
				}
			}
		}	
		this.labels = labels;
	}

	/** 优先使用小图*/
	public String getListImageUrl(){
		// Empty strings count as absent, so a blank small URL falls through to the large one; the
		// result is null when both are blank.
		if(!TextUtils.isEmpty(subImgUrl)){
			return subImgUrl;
		}else if(!TextUtils.isEmpty(imgUrl)){
			return imgUrl;
		}else{
			return null;
		}
	}

	/** 优先使用大图*/
	public String getImageUrl(){
		if(!TextUtils.isEmpty(imgUrl)){
			return imgUrl;
		}else if(!TextUtils.isEmpty(subImgUrl)){
			return subImgUrl;
		}else{
			return null;
		}
	}

	/**
	 * 是否正在发布
	 * @return
	 */
	public boolean isInPublish(){
		// True only when uploadState is 2 and the publish state is one that isPublished accepts;
		// any other uploadState returns false even for a published playlist.
		return uploadState==2 && (publishState == 4 || publishState == 2 || publishState == 1);
	}

	/**
	 * 是否已经发布过
	 * @return
     */
	public boolean isPublished(){
		// Accepts local states 1, 2 and 4. decodeWithJSON yields 2 or 4 for server states 0 and 1,
		// so those count as published. Server states 2 and 3 (local 3) and unknown codes (local 0)
		// do not.
		return publishState == 4 || publishState == 2 || publishState == 1;
	}
	
	/** 歌单解析,isSimple为true时只解析基本信息*/
	public static TrackList decodeWithJSON(JSONObject jsonObject,boolean isSimple) throws JSONException{
		TrackList trackList = new TrackList();
		trackList.updateTime=Common.decodeJSONLong(jsonObject, "update_date");
		trackList.imgUpdateTime=Common.decodeJSONLong(jsonObject, "img_update_date");
		trackList.title=Common.decodeJSONString(jsonObject, "name");
		// getString throws JSONException when id is absent, and that exception propagates out of
		// this method.
		trackList.remoteId=jsonObject.getString("id");			
		if(Common.isJSONAvailable(jsonObject, "creator")){
			trackList.creator = Creator.decodeWithJSON(jsonObject.getJSONObject("creator"));
		}
		// Falls back to a default creator when the creator object is missing or
		// Creator.decodeWithJSON returned null.
		if(trackList.creator==null){
			trackList.creator=Creator.createDefaultVelvanorCreator(VelvanorApplication.getApplication(), null);	
		}
		trackList.musicNum=Common.decodeJSONInt(jsonObject, "music_num");
		String syncFlags = Common.decodeJSONString(jsonObject, "sync_flg");
		// When the flag string has two or more characters, its first character decides the flag
		// passed for the large image and its last decides the flag for the small one; "YN" passes
		// true for img_url and false for img_url_zip. Shorter strings use the two-argument
		// overload instead.
		if(syncFlags.length()>1){
			trackList.imgUrl=Common.decodeImageUrlWithJSON(jsonObject, "img_url", syncFlags.startsWith("Y"));
			trackList.subImgUrl=Common.decodeImageUrlWithJSON(jsonObject, "img_url_zip", syncFlags.endsWith("Y"));
		}else{
			trackList.imgUrl=Common.decodeImageUrlWithJSON(jsonObject, "img_url");
			trackList.subImgUrl=Common.decodeImageUrlWithJSON(jsonObject, "img_url_zip");
		}

		// 服务器状态转换为本地发布状态
		int publishState = Common.decodeJSONInt(jsonObject, "state");
		// Translates the server code onto the local scale: 0→2, 1→4, 2 and 3 both →3, and any
		// other value →0.
		if(publishState==0){
			trackList.publishState = 2;
		}else if(publishState==1){
			trackList.publishState = 4;
		}else if (publishState==2){
			trackList.publishState = 3;
		}else if (publishState==3){
			trackList.publishState = 3;
		}else{
			trackList.publishState = 0;
		}

		trackList.listenNum=Common.decodeJSONInt(jsonObject, "click_value");
		// Display text derived from the count just decoded, so it must come after listenNum is
		// set.
		trackList.listenNumText=Common.convertListenNum(trackList.listenNum);
		trackList.favoriteTime = Common.decodeJSONLong(jsonObject, "arg1");
		// Any non-empty top_flg value marks the playlist as recommended.
		trackList.isRecommend=!TextUtils.isEmpty(Common.decodeJSONString(jsonObject, "top_flg"));
		
		// Only the detail decode fills the counts, introduce, creation time, songs, tags and fail
		// message. A simple decode leaves them at their defaults, with musicList and tagList null.
		if(!isSimple){
			//(详情用)
			trackList.shareNum=Common.decodeJSONInt(jsonObject, "share_value");
			trackList.recommendNum=Common.decodeJSONInt(jsonObject, "recommend_value");
			trackList.favoriteNum=Common.decodeJSONInt(jsonObject, "collection_value");		
			trackList.introduce=Common.decodeJSONString(jsonObject, "introduce");
			trackList.createTime=Common.decodeJSONLong(jsonObject, "create_date");
			JSONArray musicArray = Common.decodeJSONArray(jsonObject, "music_list");
			int musicCount = musicArray.length();
			// musicList stays null when the array is empty, and entries the music decoder returns
			// as null are skipped.
			if(musicCount>0){
				trackList.musicList = new ArrayList<VelvanorMusicInfo>();
				for(int i=0;i<musicCount;i++){
					VelvanorMusicInfo music = VelvanorMusicInfo.decodeWithJSON(musicArray.getJSONObject(i));
					if(music!=null){
						trackList.musicList.add(music);
					}
				}
			}
					
			JSONArray tagArray = Common.decodeJSONArray(jsonObject, "tag_list");
			int tagCount = tagArray.length();
			// Joins tag values the same way resetLabelsByTags does. A tag array whose entries all
			// decode to null still creates an empty tagList but leaves labels null.
			if(tagCount>0){
				trackList.tagList = new ArrayList<KeyValueData>();
				String labels=null;		
				for(int i=0;i<tagCount;i++){
					KeyValueData tag = KeyValueData.decodeWithJSON(tagArray.getJSONObject(i));
					if(tag!=null){
						trackList.tagList.add(tag);
						//labels只需要value值
						if(labels==null){
							labels = tag.value;
						}else{
							labels = labels + "," + tag.value;
						}						
					}
				}		
				trackList.labels = labels;		
			}
			//上传审核结果存在则使用
			trackList.publishFailMsg = Common.decodeJSONString(jsonObject,"cause");
		}
		
		return trackList;
	}

	/** 歌单上传提交 */
	public static String encodeUploadJSON(TrackList tracklistInfo) throws JSONException{
		// Produces {"song_menu":{name,introduce,song_menu_type,img_url},"music_list":[...]} as a
		// string. Name and introduce go through Common.encodeUtf8, and null text becomes an empty
		// string.
		JSONObject jsonObject=new JSONObject();
		JSONObject obTracklist=new JSONObject();
		obTracklist.put("name",tracklistInfo.title==null?"":Common.encodeUtf8(tracklistInfo.title));
		obTracklist.put("introduce", tracklistInfo.introduce==null?"":Common.encodeUtf8(tracklistInfo.introduce));
		String menuTypes = null;
		// The upload sends tag keys, not the values kept in labels; keys 3 and 7 give "3,7", and
		// no tags give "".
		if(tracklistInfo.tagList!=null){
			for(KeyValueData tag : tracklistInfo.tagList){
				if(menuTypes==null){
					menuTypes = tag.key;
				}else{
					menuTypes = menuTypes + "," + tag.key;
				}
			}
		}
		obTracklist.put("song_menu_type",menuTypes==null?"":menuTypes);
		//图片逻辑:图片未修改且为网络url时使用该url,其他情况都置空
		if(tracklistInfo.imgUpdateState!=2 && URLUtil.isNetworkUrl(tracklistInfo.imgUrl)){
			obTracklist.put("img_url",tracklistInfo.imgUrl);			
		}else{
			obTracklist.put("img_url","");
		}

		jsonObject.put("song_menu", obTracklist);
		
		JSONArray musicArray=new JSONArray();
		// A null musicList still sends an empty music_list array.
		if(tracklistInfo.musicList!=null){
			for(VelvanorMusicInfo music : tracklistInfo.musicList){
				musicArray.put(VelvanorMusicInfo.encodeTrackListJson(music));
			}
		}
		jsonObject.put("music_list", musicArray);

		return jsonObject.toString();
	}

	/**
	 * 曲单推荐相关
	 * @param trackList
	 * @return
     * @throws JSONException
     */
	public static JSONObject encodeRecommendJson(TrackList trackList) throws JSONException{
		JSONObject object = new JSONObject();
		// network and online are fixed at 0 and 1. The id key here is song_menu_id, while
		// encodeStatisticsJson uses trackList_id.
		object.put("song_menu_id",trackList.remoteId);
		object.put("user_id",VelvanorApplication.USERID);
		object.put("network",0);			//网络类型
		object.put("online",1);
		return object;
	}

	/**
	 * 曲单详情统计
	 * @param trackList
	 * @return
     * @throws JSONException
     */
	public static JSONObject encodeStatisticsJson(TrackList trackList) throws JSONException{
		JSONObject object = new JSONObject();
		object.put("trackList_id",trackList.remoteId);
		object.put("user_id",VelvanorApplication.USERID);
		object.put("trackList_title",trackList.title);
		object.put("network",0);			//网络类型
		object.put("online",1);
		return object;
	}
}
