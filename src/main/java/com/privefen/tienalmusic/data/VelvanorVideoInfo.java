/*
 * Models one video and decodes it from four JSON shapes: an older list format (decodeJSON), a V2
 * list format (decodeJSON_V2), a detail format (decodeWithJSON) and a related-video list
 * (decodeWithJSONLivingRelate). The two list decoders return null for a bad entry, and the shared
 * private array decoder skips those entries. The detail and related decoders let JSONException
 * propagate. Local download state rests on localPath, which getDownLoadPath builds lazily from the
 * video and singer names and isDownLoadCompleted checks on disk. encodeStatisticsJson builds the
 * reporting payload from the decoded names and id.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频数据模型
 *
 */
public class VelvanorVideoInfo implements Serializable{
	/**
	 * Fixed so that serialised instances stay readable while the field layout remains compatible.
	 */
	private static final long serialVersionUID = -43125437542075518L;

	public int _id=-1;
	public String videoName;					// 视频名字
	public String videoNameZang;
	public String videoId;
	public String singerId;
	public String singerName;					// 歌手名字
	public String picUrl;						// 版面图片，url
	public String singerPicUrl;					// 歌手图片
	public String videoUrl;						// 视频下载url
	public long   uptime;						// 更新时间
	/**
	 * The list decoders read poll into this field, while the detail decoder reads arg1.
	 */
	public int	  poll;						    // 投票数
	/**
	 * Only decodeWithJSON fills this, from arg3.
	 */
	public int    tvPoll;
	public String area;							//区域

	public String localPath;					//本地路径
	public int downprogress;					//下载进度

	public int videoType;						//视频类型
	public String kangBaDescribe;				//康巴歌厅描述
	public String description;					//详情
	public int shareNum;
	public int language;
	public int favoriteNum;
	public int recommendNum;
	public int ranking;							//排名
	public int viewNum;							//浏览次数
	public VelvanorMusicInfo music;
	public String musicId;
	public String periods;						//期数
	public long downTime;						//下载时间
	public long favoriteTime;					//收藏时间
	public long watchTime;						//浏览时间
	public int singerType; 						//歌手类型
	public ArrayList<VelvanorSingerInfo> singerList;
	public ArrayList<GoodsData> goodList;
	
	/** 该视频是否已经赞佑过  */
	public boolean hasPolled;
	/** 当前订购商品 */
	public GoodsData currentGood;

	public String getVideoName(){
		// Returns videoNameZang only when the app language is 1 and that name is non-empty;
		// otherwise returns videoName, which may be null.
		if(VelvanorApplication.mLanguage==1 && !TextUtils.isEmpty(videoNameZang)){
			return videoNameZang;
		}else{
			return videoName;
		}
	}
	
	public String getDownLoadUrl(){
		return videoUrl;
	}

	/**
	 * Builds and caches the path on the first call, so later name changes do not move it; a path
	 * that is already set is returned as is.
	 */
	public String getDownLoadPath(){
		if(TextUtils.isEmpty(localPath)){
			localPath = createDownLoadPath(this);
		}

		return localPath;
	}

	public static String createDownLoadPath(VelvanorVideoInfo velvanorVideoInfo){
		// The file name is videoName-singerName.mp4, so names A and B give "A-B.mp4". A null part
		// appears as the text "null", and the directory comes from FileUtils.
		return FileUtils.getVideoDownLoadPath(velvanorVideoInfo.videoName + "-" + velvanorVideoInfo.singerName + ".mp4");
	}
	
	/**
	 * 是否已经下载完成
	 * @return
	 */
	public boolean isDownLoadCompleted(){
		// Only checks that a file exists at the path; the call also caches the path through
		// getDownLoadPath.
		String path = getDownLoadPath();
		if(!Common.isEmpty(path)){
			return new File(path).exists();
		}else{
			return false;
		}
	}
	
	/**
	 * 旧格式视频解析
	 * @param jsonObject
	 * @return
	 */
	public static VelvanorVideoInfo decodeJSON(JSONObject jsonObject){
		if(jsonObject!=null){
			// Every field except uptime and poll uses getString, so any missing key throws. The
			// exception is caught here and the method returns null, and the array decoder then
			// skips that entry.
			try{
				VelvanorVideoInfo video = new VelvanorVideoInfo();
				video.videoId = jsonObject.getString("mvId");
				video.videoName = jsonObject.getString("songName");
				video.videoNameZang = jsonObject.getString("songNameTib");
				video.singerName = jsonObject.getString("singerName");
				video.singerId = jsonObject.getString("singerId");
				video.picUrl = Common.checkImageUrl(jsonObject.getString("picDir"));
				video.videoUrl = Common.checkVideoUrl(jsonObject.getString("mvDir"));
				video.singerPicUrl = Common.checkImageUrl(jsonObject.getString("singerPicDir"));
				video.area = jsonObject.getString("area");
				video.uptime = Common.decodeJSONLong(jsonObject,"uptime");
				video.poll = Common.decodeJSONInt(jsonObject,"poll");
				return video;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * V2格式视频解析
	 * @param jsonObject
	 * @return
	 */
	public static VelvanorVideoInfo decodeJSON_V2(JSONObject jsonObject) {
		if (jsonObject != null) {
			// A missing id throws from getString; the exception is caught and the method returns
			// null.
			try {
				VelvanorVideoInfo video = new VelvanorVideoInfo();
				video.videoId = jsonObject.getString("id");				// 视频ID
				video.videoName = Common.decodeJSONString(jsonObject, "video_name");
				video.videoNameZang = Common.decodeJSONString(jsonObject, "name_tib");
				video.singerName = Common.decodeJSONString(jsonObject, "singerName");
				video.picUrl = Common.decodeImageUrlWithJSON(jsonObject, "image");		// 视频海报图
				video.videoUrl = Common.decodeVideoUrlWithJSON(jsonObject, "url");
				video.poll = Common.decodeJSONInt(jsonObject,"poll");
				return video;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * 按V2格式解析视频列表
	 * @param jsonArray
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<VelvanorVideoInfo> decodeJSONArray_V2(JSONArray jsonArray) throws JSONException{
		return decodeJSONArray(jsonArray, true);
	}
	
	public static ArrayList<VelvanorVideoInfo> decodeJSONArray(JSONArray jsonArray) throws JSONException{
		return decodeJSONArray(jsonArray, false);
	}
	
	private static ArrayList<VelvanorVideoInfo> decodeJSONArray(JSONArray jsonArray, boolean isV2) throws JSONException{
		// A null array returns null rather than an empty list. Each element is cast to JSONObject,
		// and entries whose decoder returns null are dropped, so the result may be shorter than
		// the input.
		if(jsonArray!=null){
			ArrayList<VelvanorVideoInfo> videos = new ArrayList<VelvanorVideoInfo>();
			JSONObject jsonOb;
			VelvanorVideoInfo videoOb;
			for(int i=0,count=jsonArray.length();i<count;i++){
				jsonOb = (JSONObject) jsonArray.get(i);
				if(isV2){
					videoOb = decodeJSON_V2(jsonOb);
				}else{
					videoOb = decodeJSON(jsonOb);
				}
				if(videoOb!=null){
					videos.add(videoOb);
				}
			}
			return videos;
		}else{
			return null;
		}
	}
	
	/**
	 * 视频详情解析
	 * @param jsonObject
	 * @return
	 */
	public static VelvanorVideoInfo decodeWithJSON(JSONObject jsonObject) throws JSONException{
		if(jsonObject!=null){
			VelvanorVideoInfo video = new VelvanorVideoInfo();
			// getString throws for a missing id, and this decoder does not catch the exception.
			video.videoId=jsonObject.getString("id");
			video.videoName=Common.decodeJSONString(jsonObject, "name");
			video.videoNameZang=Common.decodeJSONString(jsonObject, "name_tib");
			video.picUrl=Common.decodeImageUrlWithJSON(jsonObject, "img");
			video.videoUrl=Common.decodeVideoUrlWithJSON(jsonObject, "url");
			video.musicId=Common.decodeJSONString(jsonObject, "music_id");		
			video.viewNum=Common.decodeJSONInt(jsonObject, "click_value");
			video.favoriteNum=Common.decodeJSONInt(jsonObject, "collection_value");
			video.shareNum=Common.decodeJSONInt(jsonObject, "share_value");
			video.recommendNum=Common.decodeJSONInt(jsonObject, "recommend_value");
			video.description=Common.decodeJSONString(jsonObject, "details");
			String singers = Common.decodeJSONString(jsonObject, "singers");
			// singers arrives as a string holding a JSON array and is parsed only when wrapped in
			// brackets. Names are joined with commas, so singers A then B give "A,B". A first
			// singer with a null name leaves singerName null, so the next name starts the list.
			if(singers!=null && singers.startsWith("[") && singers.endsWith("]")){
				JSONArray singerArray=new JSONArray(singers);
				video.singerList = new ArrayList<VelvanorSingerInfo>();
				int count = singerArray.length();
				for(int i=0;i<count;i++){
					VelvanorSingerInfo singer = VelvanorSingerInfo.decodeLessWithJSON(singerArray.getJSONObject(i),0,false);
					if(singer!=null){
						video.singerList.add(singer);
						// 多个歌手用,号分隔
						if(video.singerName==null){
							video.singerName = singer.getSingerName();
						}else if(singer.getSingerName()!=null){
							video.singerName = video.singerName + "," + singer.getSingerName();
						}
					}
				}
			}

			//当前商品数据
			JSONArray jsonArray = Common.decodeJSONArray(jsonObject,"pay_list");
			// goodList is always created, so callers get an empty list rather than null when
			// pay_list is absent or empty; the loop's null check guards the array.
			video.goodList = new ArrayList<>();
			for(int i = 0;jsonArray!=null && i<jsonArray.length();i++){
				GoodsData goodsData = GoodsData.decodeWithJsonForTv(jsonArray.getJSONObject(i));
				if(goodsData != null){
					video.goodList.add(goodsData);
				}
			}

			// 赞佑相关
			video.poll = Common.decodeJSONInt(jsonObject,"arg1");
			video.tvPoll = Common.decodeJSONInt(jsonObject,"arg3");
			video.periods = Common.decodeJSONString(jsonObject, "arg2");

			return video;
		}
		
		return null;
	}

	/**
	 * 视频统计
	 * @param video
	 * @return
     * @throws JSONException
     */
	public static JSONObject encodeStatisticsJson(VelvanorVideoInfo video,boolean isOffline) throws JSONException{
		// Null names and a null id become empty strings. online is 0 for offline playback and 1
		// otherwise, and network is always 0.
		JSONObject object = new JSONObject();
		object.put("video_name",video.videoName == null?"":video.videoName);
		object.put("video_name_tib",video.videoNameZang == null?"":video.videoNameZang);
		object.put("singer_name",video.singerName == null?"":video.singerName);
		object.put("video_id",video.videoId == null?"":video.videoId);
		object.put("user_id",VelvanorApplication.USERID);
		object.put("network",0);
		object.put("online", isOffline?0:1);
		return object;
	}

	/**
	 * 详情里面的关联视频解析
	 * @param jsonArray
	 * @return
	 * @throws JSONException
     */
	public static ArrayList<VelvanorVideoInfo> decodeWithJSONLivingRelate(JSONArray jsonArray) throws JSONException{
		// Each array entry becomes one video with no filtering, so the output has one video per
		// input entry. Fields this format lacks, such as singerName and poll, keep their defaults.
		ArrayList<VelvanorVideoInfo> videoList = new ArrayList<>();
		for (int i=0;i<jsonArray.length();i++){
			JSONObject json = jsonArray.getJSONObject(i);
			VelvanorVideoInfo video = new VelvanorVideoInfo();
			video.videoId = Common.decodeJSONString(json,"id");
			video.videoName = Common.decodeJSONString(json,"name");
			video.videoNameZang = Common.decodeJSONString(json,"name_tib");
			video.videoUrl = Common.decodeVideoUrlWithJSON(json,"url");
			video.picUrl = Common.decodeImageUrlWithJSON(json,"img");
			video.musicId = Common.decodeJSONString(json,"music_id");
			video.description = Common.decodeJSONString(json,"details");
			videoList.add(video);
		}

		return videoList;
	}
}
