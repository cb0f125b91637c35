/*
 * A serializable song record that the app builds from server JSON or from a DTO, then reads for
 * display, playback, downloads and reporting. Three JSON decoders and the DTO converter fill the
 * same fields. Each splits on source == 1: either it keeps the URLs as given in serverListenUrl,
 * or it passes them through Common's URL helpers into the three bitrate fields. Each then sets
 * downprogress to 100 when the application's download engine reports the music id as cached. The
 * URL getters choose among those fields in fixed orders, and file paths are built from musicName
 * and singerDisplayName, with getDownLoadPath keeping its result in localPath. The encode methods
 * write fixed-key JSON for track lists, statistics, download records and a compact saved form that
 * decodeWithChangeJSON reads back, and several methods read global state from VelvanorApplication.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import cn.fenlalin.velvanor.dto.MusicExtentionDto;
import cn.fenlalin.velvanor.tb.dto.TbSingerDto;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>乐库通用音乐对象类,其中包含了所需要的各种音乐数据。</p>
 * <p>用于封装从乐库服务器查询到的音乐数据,并提供数据解码、编码等功能。</p>
 */
public class VelvanorMusicInfo implements Serializable{
    /**
     * Fixed so that serialized instances can still be read after the class is recompiled, as long
     * as the fields stay compatible.
     */
    public static final long serialVersionUID = -43125437542075518L;

	/**
	 * 本信息对象在数据库中的ID值，如果没有存入数据库，此值为默认值
	 * 可以通过此值判断是否入过库
	 */
	public int _id = -1;
	
	/**
	 * 歌曲ID
	 */
	public String musicId;
	/**
	 * 歌曲名称(中文)
	 */
	public String musicName;
	/**
	 * 歌曲名称(藏文)
	 */
	public String musicNameZang;
	
	/**
	 * 赠言/留言/简介等
	 */
	public String intro;
	/**
	 * 歌曲所属的音乐源
	 */
	public int source;
	/**
	 * 版权类型
	 */
	public int copyRightType;
	/**
	 * 数字专辑id
	 */
	public int digitalId;
	
	/**
	 * 表示是否被收藏了
	 */
	public boolean isCollected = false;
	
	/**
	 * 表示是否被选中,主要用于列表批量操作时的选择
	 */
	public boolean isChecked = false;
	
	public GoodsData currentGood;
	
	/**
	 * 语种，藏语的判断见{@link #isZangMusic()}
	 */
	public int language = 0;
	
	/**
	 * 是否是精准搜索
	 */
	public int exactMatch = 0;
	
	/**
	 * 歌曲推荐数量 为0：表示从未推荐，否则是被推荐的数量。
	 */
	public int recommendNum;
	
	//本首歌曲作为封面时的作品号
	public String coverId;
	
	/**
	 * Filled only by decodeWithJSONForZcyVote, from "arg1". The cover decoder stores that same key
	 * in coverId, and decodeWithJSON reads it as the flower count.
	 */
	public String alreadyVote;
	
	/**
	 * Set from "arg5", and only by decodeWithJSONForZcyVote.
	 */
	public int zcyVote;
	
	/**
	 * 收听时间
	 */
	public long listenTime;
	
	/**
	 * 添加收藏的时间
	 */
	public long favoriteTime;
	
	public int favoriteId;
	
	/**
	 * 是否可免费试听
	 */
	public boolean isFreeListen = true;

	/**
	 * @brief 下载进度，100表示下载完成
	 */
	public int downprogress;
	
	public int downRate;
	
	/**
	 * @brief 下载后的歌曲文件存储路径
	 */
	public String localPath;
	
	public boolean isLocalMusic;

	/**
	 * @brief 存储类型
	 */
	public int storeType = 0;
	
	/**
	 * price and vipPrice are filled only by convertByMusicExtentionDto, from the DTO's normal
	 * price and VIP price.
	 */
	public int price;
	
	public int vipPrice;
	
	/**
	 * true： 已付费， false：未付费
	 */
	public boolean isPaid;
	
	public boolean isOut = false;

	/** 由乐库提供的播放地址 */
	public String serverListenUrl;
	
	/** 由天籁提供的地址*/
	public String velvanorListenUrl_320;
	/**
	 * The three bitrate URL fields are filled only when source is not 1. For source 1 the decoders
	 * put the single URL into serverListenUrl instead.
	 */
	public String velvanorListenUrl_192;
	public String velvanorListenUrl_128;
	
	/**
	 * 彩铃收听播放地址 
	 */
	public String crbtListenDir;
	
	/**
	 * 铃声收听播放地址
	 */
	public String ringListenDir;
	
	/**
	 * @brief 该音乐歌词文件
	 */
	public String lrcUrl;
	
	/**
	 * Read from "lrc_tib" or the DTO's getLrcTib, while lrcUrl gets the "lrc_ch" counterpart. For
	 * source 1 both keep the raw value, and other sources go through Common's lyric URL helpers.
	 */
	public String zangLrcUrl;
	
	/**
	 * @brief 该音乐时间
	 */
	public long downTime;
	
	/**
	 * @brief 该音乐封面
	 */
	public String picUrl;
	
	/**
	 * 歌手显示字段，多个歌手时由{@link #singerList}中的歌手名以逗号拼接
	 */
	public String singerDisplayName;
	
	/**
	 * 歌手列表
	 */
	public ArrayList<VelvanorSingerInfo> singerList;
	
	/**
	 * Fallback picture that getMusicImgUrl and getMusicDetailImgUrl use only when picUrl is empty.
	 * The array decoders take it from the first singer with a non-empty list image path, and the
	 * DTO path takes the first entry's "img_url".
	 */
	private String singerPicUrl;

	public String getSingerPicUrl() {
		return singerPicUrl;
	}

	/**
	 * @param singerPicUrl
	 */
	public void setSingerPicUrl(String singerPicUrl) {
		this.singerPicUrl = singerPicUrl;
	}
	
	/**
	 * Returns musicNameZang only when the global flag VelvanorApplication.mLanguage is 1 and that
	 * name is non-empty, and musicName otherwise, which may itself be null. Example: mLanguage 1
	 * with musicNameZang "" gives musicName.
	 */
	public String getMusicName() {
		return (VelvanorApplication.mLanguage == 1 && !TextUtils.isEmpty(musicNameZang)) ?
				musicNameZang : musicName;
	}
	
	/**
	 * 返回音乐图片链接
	 * @return 专辑图片 >> 歌手图片 >> null
	 */
	public String getMusicImgUrl() {

		// TextUtils.isEmpty treats null and "" alike, so an empty picUrl falls through to the
		// singer picture.
		if (!TextUtils.isEmpty(picUrl)) {
			return picUrl;
		}

		if (!TextUtils.isEmpty(singerPicUrl)) {
			return singerPicUrl;
		}

		// Null rather than "" when both pictures are missing. encodeTrackListJson maps this null
		// to "", but encodeDownRecordJson passes it on as is.
		return null;
	}
	
	/**
	 * 是否为乐库藏语音乐
	 */
	public boolean isZangMusic(){
		// Languages ZANG, ANDUO, KANGBA and LASHA count as Tibetan music; 0 and any other value do not.
		return language == LanguageType.ZANG || language == LanguageType.ANDUO || language == LanguageType.KANGBA || language == LanguageType.LASHA ? true : false ;
	}
	
	/**
	 * 播放界面获取音乐播放图片
	 * @return 专辑图片 >> 歌手详图片 >> 歌手普通图片
	 */
	public String getMusicDetailImgUrl(){
		/* 1.专辑图片 */
		if(!TextUtils.isEmpty(picUrl)){
			return picUrl;
		}
		/* 2.歌手详图片 */
		if (null != singerList) {
			// Singers are tried in list order, and the first non-empty detail image path wins.
			// singerList stays null when no array-form "singers" value was decoded, as on the
			// cover path.
			for (VelvanorSingerInfo singer : singerList) {
				if (!TextUtils.isEmpty(singer.getSingerDetailImagePath())) {// 歌手详图片
					return singer.getSingerDetailImagePath();
				}
			}
		}
		
		/* 3.歌手普通图片 */
		return singerPicUrl;
	}
	
	/**
	 * 作品对应的移动侧版权ID
	 */
	public String mCopyRightId;
	
	/**
	 * 作品对应的电信侧版权ID
	 */
	public String tCopyRightId;
	
	/**
	 * 作品对应的联通侧版权ID
	 */
	public String uCopyRightId;
	
	/**
	 * Author names come from "song_author_name" and "word_author_name" in all three JSON decoders.
	 * The author ids below are filled only by convertByMusicExtentionDto.
	 */
	public String songAuthorName;
	public String wordAuthorName;
	
	public String songAuthorId;
	public String wordAuthorId;
	
	/**
	 * decodeWithJSON alone reads these four counts, from "arg1" to "arg4".
	 * convertByMusicExtentionDto sets them to 0, and the other decoders leave the default 0.
	 */
	public long flower;
	public long kiss;
	public long hada;
	public long vote;
	
	/**
	 * 对应的视频ID
	 */
	public String videoId;
	
	/**
	 * 铃声标示位,值{@code true}标示放在铃声下载目录
	 */
	public boolean isRing = false;
	
	/**
	 * 获取歌曲音质对应的下载地址
	 * @param isHighest 是否是最高音质
	 * @return 根据是否是最高音质取对应地址
	 */
	public String getDownLoadUrl(boolean isHighest){
		// Example: isHighest true with only _128 and serverListenUrl set gives _128, because the
		// highest chain tries the bitrate fields first. With isHighest false, serverListenUrl is
		// returned.
		String listenUrl = null;
		
		if (isHighest)
			listenUrl = getHighestListenUrl();
		else
			listenUrl = getNormalListenUrl();

		return listenUrl;
	}

	
	/**
	 * 获取音乐最低地址
	 * @return 根据优先级获取的音乐播放地址 
	 */
	public String getLowestListenUrl(){
		// The order is serverListenUrl, _128, _192, then _320. _320 is returned without a check,
		// so the result can be null when no URL field is set.
		if(!Common.isEmpty(serverListenUrl))
			return serverListenUrl;
		
		if(!Common.isEmpty(velvanorListenUrl_128))
			return velvanorListenUrl_128;
		
		if(!Common.isEmpty(velvanorListenUrl_192))
			return velvanorListenUrl_192;
		
		return velvanorListenUrl_320;
	}
	
	
	/**
	 * 获取音乐最高地址
	 * @return 根据优先级获取的音乐播放地址 
	 */
	public String getHighestListenUrl(){
		// The reverse of the lowest chain. For an item decoded here with source 1 the bitrate
		// fields stay unset, so this returns serverListenUrl.
		if(!Common.isEmpty(velvanorListenUrl_320))
			return velvanorListenUrl_320;
		
		if(!Common.isEmpty(velvanorListenUrl_192))
			return velvanorListenUrl_192;
		
		if(!Common.isEmpty(velvanorListenUrl_128))
			return velvanorListenUrl_128;
		
		return serverListenUrl;
	}
	
	/**
	 * 返回普通码率收听地址
	 * @return 乐库地址，192，128，320
	 */
	public String getNormalListenUrl(){
		// Differs from the lowest chain only in trying _192 before _128. Example: serverListenUrl
		// empty, _192 "b" and _128 "a" give "b".
		if(!Common.isEmpty(serverListenUrl))
			return serverListenUrl;
		
		if(!Common.isEmpty(velvanorListenUrl_192))
			return velvanorListenUrl_192;
		
		if(!Common.isEmpty(velvanorListenUrl_128))
			return velvanorListenUrl_128;
		
		return velvanorListenUrl_320;
	}
	
	/**
	 * 分享用的收听地址
	 */
	public String getShareListenUrl(){
		// Shared links use the same chain as normal playback, so any change to getNormalListenUrl
		// also changes what is shared.
		return getNormalListenUrl();
	}
	
	public int getAvailableServerType(){
		return 0;
	}
	
	/**
	 * @return 返回最高码率的数字标示
	 */
	public int getHighestRate(){

		// Only two values come out: 2 when a _320 URL exists, and 0 in every other case, including
		// when only _192 or _128 is set.
		if (!TextUtils.isEmpty(velvanorListenUrl_320)) {
			return 2;
		}

		return 0;
	}
	
	public boolean isInDb(){
		// Any _id of 0 or below counts as not stored, including the default -1.
		return _id > 0;
	}
	
	/**
	 * 从文件判断下载是否成功, 区别于{@link #isDownCompletedCheckWithProgress()}
	 */
	public boolean isDownCompletedCheckWithFile() {
		// getDownLoadPath may generate and store localPath as a side effect. Only the existence of
		// a file at that path is tested, not its size or content.
		String path = getDownLoadPath();

		if (!Common.isEmpty(path)) {
			return new File(path).exists();
		}

		return false;
	}
	
	public boolean isDownCompletedCheckWithProgress(){
		// Only an exact 100 counts. The decoders set 100 when the download engine reports the id
		// as cached.
		return downprogress == 100;
	}
	
	/**
	 * 获取当前可用的本地播放路径，下载文件存在时返回下载路径
	 * @return 本地播放路径
	 */
	public String getAvailableLocalPath(){
		
		// Returns the download path only when a file exists there, and null otherwise.
		if(this.isDownCompletedCheckWithFile()){
			return this.getDownLoadPath();
		}
		
		return null;
	}
	
	/**
	 * 根据当前的OpenApi模式直接返回对应的版权ID
	 * @return 返回版权id
	 */
	public String getAvailableServerId(){
		String result;
		VelvanorApplication app = VelvanorApplication.getApplication();
		
		switch(app.getOpenApiType()){
		case 1:  result = mCopyRightId; break;
		case 2: result = tCopyRightId; break;
		case 3:  result = uCopyRightId; break;
		default: result = mCopyRightId;
		}
		
		return result;
	}
	
	/**
	 * @brief 音乐获取下载地址
	 * @return 目标本地查询路径
	 */
	public String getDownLoadPath(){
		
		/* 一律直接根据isRing判断值自行生成 */
		if (TextUtils.isEmpty(localPath)) {
			localPath = createDownLoadPath(); //保存生成的路径，保证之后目标路径不变
		}
		
		// An existing localPath, such as a stored download path, is returned as is. An empty one
		// is built from musicName, singerDisplayName and isRing, and later changes to those fields
		// do not move it.
		return localPath;
	}
	
	/**
	 * @brief 边下边播临时路径
	 * @return 目标本地查询路径
	 */
	public String getTempPath(){
		// Unlike getDownLoadPath, this rebuilds the name on every call and stores nothing, so it
		// follows the current name and isRing.
		return createDownAndPlayTempPath();
	}
	
	/**
	 * 下载歌词的文件名
	 * @return 返回字段拼接的lrc歌词文件名
	 */
	public String getLrcFileName(){
		// A bare file name with no directory. Example: musicName "Song" and singerDisplayName
		// "A,B" give "Song-A,B.lrc". encodeDownRecordJson sends this as lrc_url.
		return getFileBaseName() + ".lrc";
	}
	
	private String createDownLoadPath() {
		// Ring items go to the FileUtils ring directory and all others to the normal download
		// directory, both using the same base name plus ".mp3".
		String orgFileName = getFileBaseName() + ".mp3";
		return isRing ? FileUtils.getRingDownLoadPath(orgFileName) : FileUtils.getDownLoadPath(orgFileName);
	}

	/**
	 * 由歌曲名和歌手名组成的文件名主体，名称中的路径分隔符以下划线代替
	 */
	private String getFileBaseName() {
		// Both kinds of slash become underscores, so a name cannot add directory levels. Example:
		// "A/B" and "C\D" give "A_B-C_D". A null name or singer becomes the text "null".
		return String.valueOf(musicName + "-" + singerDisplayName)
				.replace('/', '_').replace('\\', '_');
	}

	/**
	 * 边下边听临时文件名
	 * @return 构造字段返回临时文件名
	 */
	private String createDownAndPlayTempPath() {
		String orgFileName;

		// The "[ring]" prefix gives a ring item its own file name in the shared play cache, even
		// when its name and singer match a non-ring item.
		if (isRing) {
			orgFileName = "[ring]" + getFileBaseName()
					+ ".mp3";
		} else {
			orgFileName = getFileBaseName() + ".mp3";
		}

		return VelvanorApplication.getApplication().getPlayDownCachePath(
				orgFileName);
	}

	/**
	 * @brief 封面音乐信息
	 * @param json JSON
	 */
	public static VelvanorMusicInfo decodeWithJSONForCover(JSONObject json)
			throws JSONException {

		// Cover variant. It reads "singers" as one object rather than an array, so singerList
		// stays null. It stores "arg1" as coverId and "arg2" as recommendNum.
		VelvanorMusicInfo info = new VelvanorMusicInfo();

		// getString throws JSONException when "id" is missing, so an entry without an id fails the
		// whole decode. The other keys go through Common helpers.
		info.musicId = json.getString("id");
		info.intro = Common.decodeJSONString(json, "intro");
		info.musicName = Common.decodeJSONString(json, "music_name");
		info.musicNameZang = Common.decodeJSONString(json, "music_name_tib");
		info.source = Common.decodeJSONInt(json, "source");
		info.downTime = Common.decodeJSONLong(json, "create_date");
		info.copyRightType = Common.decodeJSONInt(json, "copyright_type");

		// language keeps its default 0 when "language_id" is not available.
		if (Common.isJSONAvailable(json, "language_id")) {
			info.language = Common.decodeJSONInt(json, "language_id");
		}

		// Source 1 keeps the server's URLs as given, with the 128 URL preferred over the 192 URL
		// and put in serverListenUrl. Other sources go through the Common.decode*UrlWithJSON
		// helpers into the velvanorListenUrl_* fields, so the getters' fallback order depends on
		// this split.
		if (info.source == 1) {
			info.picUrl = Common.decodeJSONString(json, "image");
			info.serverListenUrl = Common.decodeJSONString(json, "music_url_128");
			// An empty 128 URL falls back to the 192 one. The source 1 path never reads
			// "music_url_320".
			if(TextUtils.isEmpty(info.serverListenUrl))
				info.serverListenUrl = Common.decodeJSONString(json, "music_url_192");
			info.lrcUrl = Common.decodeJSONString(json, "lrc_ch");
			info.zangLrcUrl = Common.decodeJSONString(json, "lrc_tib");

		} else {
			info.picUrl = Common.decodeImageUrlWithJSON(json, "image");
			info.velvanorListenUrl_320 = Common.decodeMusicUrlWithJSON(json, "music_url_320");
			info.velvanorListenUrl_192 = Common.decodeMusicUrlWithJSON(json, "music_url_192");
			info.velvanorListenUrl_128 = Common.decodeMusicUrlWithJSON(json, "music_url_128");
			info.lrcUrl = Common.decodeLrcUrlWithJSON(json, "lrc_ch");
			info.zangLrcUrl = Common.decodeLrcUrlWithJSON(json, "lrc_tib");
		}

		/* 歌手 (歌手名/歌手图片) */
		if (Common.isJSONAvailable(json, "singers")) {
			String singerString = Common.decodeJSONString(json, "singers");
			// Here "singers" holds a string containing one JSON object, so it is parsed a second
			// time. A string that is not a JSON object makes this throw JSONException.
			JSONObject singerObject = new JSONObject(singerString);
			
			VelvanorSingerInfo singer = VelvanorSingerInfo.decodeLessWithJSON(singerObject, info.source, (info.source != 0));
			info.singerDisplayName = singer.getSingerName();
			info.singerPicUrl = singer.imgUrl;
		}
		
		info.videoId = Common.decodeJSONString(json, "video_id");
		
		// A video id of "0" is stored as "", so afterwards "0" and "" both mean no video.
		if("0".equals(info.videoId))
			info.videoId = "";

		info.mCopyRightId = Common.decodeJSONString(json, "mobile_id");
		info.tCopyRightId = Common.decodeJSONString(json, "telecom_id");
		info.uCopyRightId = Common.decodeJSONString(json, "unicom_id");
		
		info.songAuthorName = Common.decodeJSONString(json, "song_author_name");
		info.wordAuthorName = Common.decodeJSONString(json, "word_author_name");
		
		// The meaning of arg1 and arg2 depends on the decoder: cover id and recommend count here,
		// vote flag and recommend count in the vote decoder, and flower and kiss counts in
		// decodeWithJSON.
		info.coverId = Common.decodeJSONString(json, "arg1");
		info.recommendNum =Common.decodeJSONInt( json,"arg2");
		
		/* 判断是否已经下载完成 */
		IDownloadEngine downEngine = VelvanorApplication.getApplication().getDownloadEngine();
		
		// When the engine is null, downprogress stays 0. A cached id marks the item as 100
		// whatever localPath holds.
		if(downEngine != null){
			if(downEngine.isMusicCached(info.musicId)){
				info.downprogress = 100;
			}
		}
		
		return info;
	}
	
	/**
	 * @brief 投票音乐信息
	 * @param json JSONObject
	 */
	public static VelvanorMusicInfo decodeWithJSONForZcyVote(JSONObject json)
			throws JSONException {

		// Same shape as decodeWithJSON, but it skips music_name_tib, create_date and exactMatch,
		// and decodes singers with decodeZcyRankWithJSON. It maps arg1, arg2 and arg5 to
		// alreadyVote, recommendNum and zcyVote.
		VelvanorMusicInfo info = new VelvanorMusicInfo();

		info.musicId = json.getString("id");
		info.intro = Common.decodeJSONString(json, "intro");
		info.musicName = Common.decodeJSONString(json, "music_name");
		info.source = Common.decodeJSONInt(json, "source");
		info.copyRightType = Common.decodeJSONInt(json, "copyright_type");

		if (Common.isJSONAvailable(json, "language_id")) {
			info.language = Common.decodeJSONInt(json, "language_id");
		}

		if (info.source == 1) {
			info.picUrl = Common.decodeJSONString(json, "image");
			info.serverListenUrl = Common.decodeJSONString(json, "music_url_128");
			if(TextUtils.isEmpty(info.serverListenUrl))
				info.serverListenUrl = Common.decodeJSONString(json, "music_url_192");
			info.lrcUrl = Common.decodeJSONString(json, "lrc_ch");
			info.zangLrcUrl = Common.decodeJSONString(json, "lrc_tib");

		} else {
			info.picUrl = Common.decodeImageUrlWithJSON(json, "image");
			info.velvanorListenUrl_320 = Common.decodeMusicUrlWithJSON(json, "music_url_320");
			info.velvanorListenUrl_192 = Common.decodeMusicUrlWithJSON(json, "music_url_192");
			info.velvanorListenUrl_128 = Common.decodeMusicUrlWithJSON(json, "music_url_128");
			info.lrcUrl = Common.decodeLrcUrlWithJSON(json, "lrc_ch");
			info.zangLrcUrl = Common.decodeLrcUrlWithJSON(json, "lrc_tib");
		}

		/* 多歌手 (全部/歌手Id/歌手名/歌手图片) */
		String singer = Common.decodeJSONString(json, "singers");
		// Only a value that starts with "[" and ends with "]" is parsed as a singer array.
		// Anything else, including null, leaves singerList null and singerDisplayName unset.
		if (singer != null && singer.startsWith("[") && singer.endsWith("]")) {
			
			JSONArray arrays = new JSONArray(singer);// 多歌手位数组形式"[]"
			info.singerList = new ArrayList<VelvanorSingerInfo>();
		
			for (int i = 0, length = arrays.length(); i < length; i++) {
				JSONObject object = arrays.getJSONObject(i);
				VelvanorSingerInfo s = VelvanorSingerInfo.decodeZcyRankWithJSON(object, info.source, (info.source != 0));
				if (s != null) {
					info.singerList.add(s);
					// Later non-null names are appended with commas. Example: names "A", null, "B"
					// give "A,B". If the first name is null, the display name stays null until a
					// later singer supplies one, which then replaces it instead of being appended.
					if (info.singerDisplayName == null) {
							info.singerDisplayName = s.getSingerName();
					} else {
						if (s.getSingerName() != null) info.singerDisplayName += "," + s.getSingerName();
					}
					
					// The first singer with a non-empty list image supplies singerPicUrl, and
					// later singers never replace it.
					if (info.singerPicUrl == null && !TextUtils.isEmpty(s.getSingerListImagePath())) {
						info.singerPicUrl = s.getSingerListImagePath();
					}
				}
			}
		}
		
		info.videoId = Common.decodeJSONString(json, "video_id");
		if("0".equals(info.videoId))
			info.videoId = "";

		info.mCopyRightId = Common.decodeJSONString(json, "mobile_id");
		info.tCopyRightId = Common.decodeJSONString(json, "telecom_id");
		info.uCopyRightId = Common.decodeJSONString(json, "unicom_id");
		
		info.songAuthorName = Common.decodeJSONString(json, "song_author_name");
		info.wordAuthorName = Common.decodeJSONString(json, "word_author_name");
		
		info.alreadyVote = Common.decodeJSONString(json, "arg1");
		info.recommendNum = Common.decodeJSONInt(json,"arg2");
		info.zcyVote = Common.decodeJSONInt(json,"arg5");		

		/* 判断是否已经下载完成 */
		IDownloadEngine downEngine = VelvanorApplication.getApplication().getDownloadEngine();
		
		if(downEngine != null){
			if(downEngine.isMusicCached(info.musicId)){
				info.downprogress = 100;
			}
		}
		
		return info;
	}
	
	/**
	 * de-coding API
	 * @param json 音乐数据的JSON对象
	 */
	public static VelvanorMusicInfo decodeWithJSON(JSONObject json)
			throws JSONException {

		// General decoder. It is the only one that reads "exactMatch" and the counts in arg1 to
		// arg4.
		VelvanorMusicInfo info = new VelvanorMusicInfo();

		info.musicId = json.getString("id");
		info.intro = Common.decodeJSONString(json, "intro");
		info.musicName = Common.decodeJSONString(json, "music_name");
		info.musicNameZang = Common.decodeJSONString(json, "music_name_tib");
		info.source = Common.decodeJSONInt(json, "source");
		info.downTime = Common.decodeJSONLong(json, "create_date");
		info.copyRightType = Common.decodeJSONInt(json, "copyright_type");
		info.exactMatch = Common.decodeJSONInt(json, "exactMatch");

		if (Common.isJSONAvailable(json, "language_id")) {
			info.language = Common.decodeJSONInt(json, "language_id");
		}

		if (info.source == 1) {
			info.picUrl = Common.decodeJSONString(json, "image");
			info.serverListenUrl = Common.decodeJSONString(json, "music_url_128");
			if(TextUtils.isEmpty(info.serverListenUrl))
				info.serverListenUrl = Common.decodeJSONString(json, "music_url_192");
			info.lrcUrl = Common.decodeJSONString(json, "lrc_ch");
			info.zangLrcUrl = Common.decodeJSONString(json, "lrc_tib");

		} else {
			info.picUrl = Common.decodeImageUrlWithJSON(json, "image");
			info.velvanorListenUrl_320 = Common.decodeMusicUrlWithJSON(json, "music_url_320");
			info.velvanorListenUrl_192 = Common.decodeMusicUrlWithJSON(json, "music_url_192");
			info.velvanorListenUrl_128 = Common.decodeMusicUrlWithJSON(json, "music_url_128");
			info.lrcUrl = Common.decodeLrcUrlWithJSON(json, "lrc_ch");
			info.zangLrcUrl = Common.decodeLrcUrlWithJSON(json, "lrc_tib");
		}

		/* 多歌手 (全部/歌手Id/歌手名/歌手图片) */
		String singerString = Common.decodeJSONString(json, "singers");
		if (null != singerString && singerString.startsWith("[") && singerString.endsWith("]")) {
			
			JSONArray arrays = new JSONArray(singerString);// 多歌手位数组形式"[]"
			info.singerList = new ArrayList<VelvanorSingerInfo>();
		
			for (int i = 0, length = arrays.length(); i < length; i++) {
				JSONObject object = arrays.getJSONObject(i);
				// Same array check and name joining as the vote decoder, but each singer goes
				// through decodeLessWithJSON.
				VelvanorSingerInfo s = VelvanorSingerInfo.decodeLessWithJSON(object, info.source, (info.source != 0));
				if (s != null) {
					info.singerList.add(s);
					if (info.singerDisplayName == null) {
							info.singerDisplayName = s.getSingerName();
					} else {
						if (s.getSingerName() != null) info.singerDisplayName += "," + s.getSingerName();
					}
					
					if (info.singerPicUrl == null && !TextUtils.isEmpty(s.getSingerListImagePath())) {
						info.singerPicUrl = s.getSingerListImagePath();
					}
				}
			}
		}
		
		info.videoId = Common.decodeJSONString(json, "video_id");
		if("0".equals(info.videoId))
			info.videoId = "";

		info.mCopyRightId = Common.decodeJSONString(json, "mobile_id");
		info.tCopyRightId = Common.decodeJSONString(json, "telecom_id");
		info.uCopyRightId = Common.decodeJSONString(json, "unicom_id");
		
		info.songAuthorName = Common.decodeJSONString(json, "song_author_name");
		info.wordAuthorName = Common.decodeJSONString(json, "word_author_name");
		
		info.flower = Common.decodeJSONLong(json, "arg1");
		info.kiss = Common.decodeJSONLong(json, "arg2");
		info.hada = Common.decodeJSONLong(json, "arg3");
		info.vote = Common.decodeJSONLong(json, "arg4");		

		/* 判断是否已经下载完成 */
		IDownloadEngine downEngine = VelvanorApplication.getApplication().getDownloadEngine();
		
		if(downEngine != null){
			if(downEngine.isMusicCached(info.musicId)){
				info.downprogress = 100;
			}
		}
		
		return info;
	}
	
	/**
	 * @brief 构建歌手列表的json
	 * @return 返回数组格式
	 */
	public static JSONArray encodeSingerListJson(VelvanorMusicInfo musicInfo) throws JSONException{
		// Returns an empty array rather than null when singerList is null, so the caller always
		// gets an array to store.
		JSONArray array = new JSONArray();
		
		/* 保存全部歌手数据 */
		if(null != musicInfo.singerList){
			for (VelvanorSingerInfo singer : musicInfo.singerList) {
				array.put(VelvanorSingerInfo.encodeSingerJson(singer));
			}
		}
		
		return array;
	}
	
	private String getCopyrightId(int currentSource){
		
		String copyrightId = null;
		if(currentSource == 1){
			copyrightId = this.mCopyRightId;
		}else if(currentSource == 3){
			copyrightId = this.uCopyRightId;
		}else if(currentSource == 2){
			copyrightId = this.tCopyRightId;
		}
		
		return copyrightId;
	}
	
	/**
	 * @brief 构建播放列表项的json
	 */
	public static JSONObject encodeTrackListJson(VelvanorMusicInfo musicInfo) throws JSONException{
		JSONObject obj = new JSONObject();
		
		obj.put("music_id", musicInfo.musicId); //乐库
		obj.put("source", musicInfo.source); //乐库
		
		if(musicInfo.source == 0){
			obj.put("lrc_url", "");
			obj.put("music_name", "");
			obj.put("music_name_tib", "");
			obj.put("music_url", "");
			obj.put("image", "");
			obj.put("singer", "");
			obj.put("singer_source", 0);//as defulte :本地
		}else{
			//版权ID
			String currentCopyrightId = musicInfo.getCopyrightId( musicInfo.source);
			obj.put("copyright_id", currentCopyrightId==null? "":currentCopyrightId); //乐库相关的
			
			String lrcUrl = musicInfo.lrcUrl; //如果是空的，则默认 ""
			obj.put("lrc_url", lrcUrl == null ? "" : lrcUrl); //乐库相关的
			
			String musicName = musicInfo.musicName; //如果是空的，则默认 ""
			// Names and singer text go through Common.encodeUtf8 here, but not in the statistics,
			// download-record or compact JSON, which carry the raw text.
			obj.put("music_name",  musicName == null ? "" : Common.encodeUtf8(musicName)); //乐库相关的
			
			String musicNameZang = musicInfo.musicNameZang; //如果是空的，则默认 ""
			obj.put("music_name_tib",  musicNameZang == null ? "" : Common.encodeUtf8(musicNameZang)); //乐库相关的
			
			// Only serverListenUrl is written, so an item that has only the velvanorListenUrl_*
			// fields gets an empty music_url.
			String musicUrl = musicInfo.serverListenUrl; //如果是空的，则默认 ""
			obj.put("music_url", musicUrl == null ? "" : musicUrl); //乐库相关的
			
			String musicImg = musicInfo.getMusicImgUrl(); //如果是空的，则默认 ""
			obj.put("image", musicImg == null ? "" : musicImg); //乐库相关的
			
			String singer = musicInfo.singerDisplayName; //如果是空的，则默认 ""
			obj.put("singer", singer == null ? "" : Common.encodeUtf8(singer)); //乐库相关的
			
			// Singer id and image come from the first singer only. With no list both are blank,
			// even when singerDisplayName is set.
			if(musicInfo.singerList != null && musicInfo.singerList.size()>0){
				VelvanorSingerInfo firstSinger = musicInfo.singerList.get(0);
				obj.put("singer_id", firstSinger.singerId==null? "":firstSinger.singerId); //乐库相关的
				obj.put("singer_img", firstSinger.getSingerListImagePath() ==null? "":firstSinger.getSingerListImagePath()); //乐库相关的
			}else{
				obj.put("singer_id", ""); //乐库相关的
				obj.put("singer_img", ""); //乐库相关的
			}
			
			// Equal to source in this branch, so singer_source is non-zero here. Source 0 items
			// get 0 instead.
			obj.put("singer_source", musicInfo.source); //乐库相关的
		}
		
		return obj;
	}
	
	/**
	 * 统计音乐用的json结构
	 */
	public static JSONObject encodeStatisticsJson(VelvanorMusicInfo info, boolean isOffline) throws JSONException{
		// network is always written as 0, and online is 1 only when isOffline is false.
		JSONObject json = new JSONObject();
		
		String musicName = info.musicName; //如果是空的，则默认 ""
		json.put("music_name", musicName == null ? "" : musicName);
		
		String musicNameZang = info.musicNameZang; //如果是空的，则默认 ""
		json.put("music_name_tib", musicNameZang == null ? "" : musicNameZang);
		
		String singerDisplayName = info.singerDisplayName; //如果是空的，则默认 ""
		json.put("singer_name", singerDisplayName == null ? "" : singerDisplayName);
		
		String musicId = info.musicId; //如果是空的，则默认 ""
		json.put("music_id", musicId == null ? "" : musicId);
		
		json.put("source", info.source);
		
		// user_id is read from the application's static USERID at the moment of encoding, not from
		// the song.
		json.put("user_id", VelvanorApplication.USERID);
		json.put("network", 0);
		json.put("online", !isOffline ? 1 : 0);
		
		return json;
	}
	
	/**
	 * 下载记录上报音乐用的json结构
	 */
	public static JSONObject encodeDownRecordJson(VelvanorMusicInfo info) throws JSONException{
		JSONObject json = new JSONObject();
		
		// getMusicImgUrl can return null here. org.json's put removes the key for a null value, so
		// image is then left out.
		json.put("image", info.getMusicImgUrl());
		
		String singer_name = info.singerDisplayName;
		json.put("singer", singer_name==null ? "" : singer_name);
		
		String music_name = info.musicName;
		json.put("music_name", music_name==null ? "" : music_name);
		
		String music_name_tib = info.musicNameZang;
		json.put("music_name_tib", music_name_tib==null ? "" : music_name_tib);
		
		// music_url is the local download path, which getDownLoadPath creates and stores if
		// needed, and lrc_url is only a lyric file name.
		String music_url = info.getDownLoadPath();
		json.put("music_url", music_url);
		
		String lrc_url = info.getLrcFileName();
		json.put("lrc_url", lrc_url);

		json.put("copyright_id", info.getAvailableServerId());

		json.put("source", info.source);

		String music_id = info.musicId;
		json.put("music_id", music_id==null ? "" : music_id);
		
		return json;
	}
	
	/**
	 * 推荐音乐用的json结构
	 */
	public static JSONObject encodeRecommendJson(VelvanorMusicInfo info) throws JSONException{
		// Identical to the statistics payload, with online fixed to 0.
		return encodeStatisticsJson(info, true);
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality rests only on musicId, so a ring copy with its "r_" prefix never equals its
		// source song.
		if (this == o){
			return true;
		}
		if (o instanceof VelvanorMusicInfo) {
			VelvanorMusicInfo e = (VelvanorMusicInfo) o;
			return (this.musicId.equals(e.musicId));
		}
		return false;
	}
	
	/**
	 * 根据给定音乐对象生产铃声对象
	 */
	public static VelvanorMusicInfo copyRing(VelvanorMusicInfo music){
		//ID/CopyRightTypeId, Name/Img/Singer/Language/Id
		VelvanorMusicInfo ring = new VelvanorMusicInfo();
		ring.isRing   = true; //铃声标签位设定
		ring.source   = music.source;
		// The "r_" prefix gives the ring an id of its own, so equals treats it as a different item
		// from the song.
		ring.musicId  = "r_" + music.musicId;
		ring.tCopyRightId = music.tCopyRightId;
		ring.mCopyRightId = music.mCopyRightId;
		ring.uCopyRightId = music.uCopyRightId;
		ring.copyRightType= music.copyRightType; //直接将音乐的版权类型设置给铃声
		
		// The check stops a ring made from a ring from getting a second prefix. Example: "Song"
		// becomes "[振铃]Song", and copying that again keeps "[振铃]Song".
		if(!music.musicName.startsWith("[振铃]")){
			ring.musicName = "[振铃]" + music.musicName; //没有前缀时，则加前缀标识
		}else{
			ring.musicName = music.musicName;
		}
		
		ring.singerDisplayName = music.singerDisplayName;
		ring.language  = music.language;
		
		// A new list is made but the VelvanorSingerInfo elements are shared with the source music,
		// so changing a singer object affects both.
		if(music.singerList != null){
			ring.singerList = new ArrayList<VelvanorSingerInfo>();
			ring.singerList.addAll(music.singerList);
		}
		
		ring.picUrl = music.picUrl;
		
		return ring;
	}
	
	/**
	 * 把TienalMusicInfo中的信息封装成Json
	 * 
	 * @return JSONobject
	 */
	public static JSONObject encodeToJSON(VelvanorMusicInfo music)
			throws JSONException {

		JSONObject json = new JSONObject();
		
		String musicName = music.musicName; //如果是空的，则默认 ""
		json.put("music_name", musicName == null ? "" : musicName);
		
		String musicTibName = music.musicNameZang; //如果是空的，则默认 ""
		json.put("music_name_tib", musicTibName == null ? "" : musicTibName);
		
		String singerName = music.singerDisplayName; //如果是空的，则默认 ""
		json.put("music_singer", singerName == null ? "" : singerName);
		
		String musicId = music.musicId; //如果是空的，则默认 ""
		json.put("music_id", musicId == null ? "" : musicId);
		
		String musicPicUrl = music.picUrl; //如果是空的，则默认 ""
		json.put("music_pic", musicPicUrl == null ? "": musicPicUrl);
		
		String singerPicUrl = music.singerPicUrl; //如果是空的，则默认 ""
		json.put("music_singer_pic", singerPicUrl == null ? "" : singerPicUrl);

		json.put("music_isRing", music.isRing);

		return json;
	}

	/**
	 * 将保存的信息封装成TienalMusicInfo对象
	 * 
	 * @param obj JSONObject
	 * @return VelvanorMusicInfo
	 */
	public static VelvanorMusicInfo decodeWithChangeJSON(JSONObject obj)
			throws JSONException {
		// Every key is required, because getString and getBoolean throw JSONException when one is
		// missing. Fields written as "" come back as "", not null, and source stays 0.
		VelvanorMusicInfo info = new VelvanorMusicInfo();
		info.musicName = obj.getString("music_name");
		info.musicNameZang = obj.getString("music_name_tib");
		info.singerDisplayName = obj.getString("music_singer");
		info.musicId = obj.getString("music_id");
		info.picUrl = obj.getString("music_pic");
		info.singerPicUrl = obj.getString("music_singer_pic");
		info.isRing = obj.getBoolean("music_isRing");

		return info;
	}
	
	/**
	 * 通过服务器返回的 MusicExtentionDto 生成本地封装对象
	 * @param dto 服务器返回的Dto
	 * @return 本地封装对象
	 */
	public static VelvanorMusicInfo convertByMusicExtentionDto(MusicExtentionDto dto, TbSingerDto singerDto){
		// Boxed DTO values are null-checked and default to 0. A null dto still yields an object
		// with an empty singerList and a null musicId.
		VelvanorMusicInfo info = new VelvanorMusicInfo();
		
		if(dto != null){
			info.musicId        = String.valueOf(dto.getMusicId());
			info.intro          = dto.getIntro();
			info.musicName      = dto.getMusicName();
			info.musicNameZang  = dto.getMusicNameTib();
			info.source         = dto.getMusicSource()==null ? 0 :dto.getMusicSource();
			info.downTime       = dto.getCreateDate()==null ? 0 : dto.getCreateDate().getTime();
			info.copyRightType  = dto.getCopyrightType()==null ? 0 : dto.getCopyrightType();
			info.language       = dto.getLanguageId()==null ? 0 : dto.getLanguageId();	

			if (info.source == 1) {
				info.picUrl = dto.getImage();
				info.serverListenUrl = dto.getMusicUrl128();
				if(TextUtils.isEmpty(info.serverListenUrl))
					info.serverListenUrl = dto.getMusicUrl192();
				info.lrcUrl = dto.getLrcCh();
				info.zangLrcUrl = dto.getLrcTib();

			} else {
				// Non-source-1 URLs go through Common's check helpers, in place of the
				// decode*UrlWithJSON helpers used by the JSON decoders.
				info.picUrl = Common.checkImageUrl_CDN(dto.getImage());
				info.velvanorListenUrl_128 = Common.checkMusicUrl_CDN(dto.getMusicUrl128());
				info.velvanorListenUrl_192 = Common.checkMusicUrl_CDN(dto.getMusicUrl192());
				info.velvanorListenUrl_320 = Common.checkMusicUrl_CDN(dto.getMusicUrl320());
				info.lrcUrl = Common.checkLrcUrl(dto.getLrcCh());
				info.zangLrcUrl = Common.checkLrcUrl(dto.getLrcTib());
			}

			info.videoId = dto.getVideoId();
			// Null and "0" both become "" here, while the JSON decoders only map "0".
			if(info.videoId == null || info.videoId.equals("0"))
				info.videoId = "";
		}
		// The list is created empty and is not filled anywhere in this method, whatever the DTO
		// holds.
		info.singerList = new ArrayList<VelvanorSingerInfo>();
		
		if(dto != null){
		/*
		 * 多歌手信息，目前只取第一个歌手的图片
		 */
		String singerInfoString = dto.getSingerInfo();
		// Only the first entry's "img_url" is read. A malformed string or a missing key is caught
		// and logged, which leaves singerPicUrl null while the conversion goes on.
		if(!TextUtils.isEmpty(singerInfoString)){
			
			try {
				JSONArray singerArray =  new JSONArray(singerInfoString);
				if(singerArray.length() > 0){
					info.singerPicUrl = Common.checkImageUrl_CDN(singerArray.getJSONObject(0).getString("img_url"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The display name comes straight from the DTO rather than being joined from singer
		// entries.
		info.singerDisplayName = dto.getSingerName();

		info.mCopyRightId     = dto.getMobileId();
		info.tCopyRightId     = dto.getTelecomId();
		info.uCopyRightId     = dto.getUnicomId();

		info.songAuthorName   = dto.getSongAuthorName();
		info.wordAuthorName   = dto.getWordAuthorName();

		info.songAuthorId     = dto.getSongAuthorId();
		info.wordAuthorId     = dto.getWordAuthorId();

		info.flower           = 0;
		info.kiss             = 0;
		info.hada             = 0;
		info.vote             = 0;

		// isPaid, price, vipPrice, digitalId and isFreeListen are set only on this path. The JSON
		// decoders leave isFreeListen at its default true.
		info.isPaid           = dto.getPaid();
		info.digitalId        = dto.getDigitalAlbumId();
		info.price            = dto.getNormalPrice();
		info.vipPrice         = dto.getVipPrice();
		info.isFreeListen     = dto.getIsFreeListen();
		}

		/* 判断是否已经下载完成 */
		IDownloadEngine downEngine = VelvanorApplication.getApplication().getDownloadEngine();
		
		if(downEngine != null){
			if(downEngine.isMusicCached(info.musicId)){
				info.downprogress = 100;
			}
		}
		
		return info;
	}
}
