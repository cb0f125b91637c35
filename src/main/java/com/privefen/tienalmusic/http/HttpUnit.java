/*
 * Holds the server roots, result-code strings and builders for the web page and share addresses
 * used across the app. Each builder joins a fixed root with a path and appends any arguments as
 * query values exactly as given, with no escaping. serverUrl rewrites the scheme and host of an
 * address when a system property is set.
 */
package com.privefen.tienalmusic.http;

import com.privefen.tienalmusic.VelvanorApplication;

public class HttpUnit {
    
    /**
     * Unit type codes for callers; nothing in this class reads them.
     */
    public static final int U_CRBT = 1;
    public static final int U_RRBT_BOX = 2;
    
    public static final String SUCCESS = "100";
    public static final String FAILURE = "101";
    
    public static final String VIDEO_URL = "https://api.music-host.example/web_backend/upload/";
    public static final String SONG_URL = "https://api.music-host.example/web_backend/upload/";
    public static final String LRC_URL = "https://api.music-host.example/resource/";
    public static final String IMAGE_URL = "http://www.music-host.example/resource/";

    /**
     * The four CDN roots hold identical text, so each kind of media can be repointed by changing
     * only its own constant.
     */
    public static final String CDN_VIDEO_URL = "http://203.0.113.10/resource/";
    public static final String CDN_MUSIC_URL = "http://203.0.113.10/resource/";
    public static final String CDN_LRC_URL = "http://203.0.113.10/resource/";
    public static final String CDN_IMAGE_URL = "http://203.0.113.10/resource/";
    public static final String HOST_NAME = "https://api.music-host.example/manage/";
    public static final String HOST_ROOT = "https://api.music-host.example/";
    public static final String HOST_SHARE_NAME = "http://www.music-host.example/manage/";


    /**
     * Alias of HOST_NAME, so builders starting from HOST resolve against the manage path of the
     * API host. The share builders instead use HOST_SHARE_NAME on the www host over plain HTTP.
     */
    public static final String HOST = HOST_NAME;
    
    /**
     * Success codes of different response formats. parseCommResp accepts UCODE_OK or TCODE_OK in
     * its success field, and the common decoder in OperationResult compares returnCode against
     * UCODE_OK. CODE_OK and UCODE_OK hold the same text.
     */
    public static final String CODE_OK = "000000";
    public static final String TCODE_OK = "0000";
    public static final String UCODE_OK = "000000";
    
  	public static final String T_UNOPEN_CRBT = "0009";
  	public static final String U_UNOPEN_CRBT = "301001";
  	public static final String U_SMS_code_Exp_Code = "770002";
  	/**
  	 * OperationResult's token-expiry check treats either of these two codes as an expired or
  	 * disabled token.
  	 */
  	public static final String U_AuthToken_Exp_Code = "40307";
  	public static final String U_AuthToken_Disabled_Code = "40308";
  	
  	public static final String M_CRBT_TOO_MUSH = "400003";
  	public static final String U_CRBT_TOO_MUSH = "400032";
  	public static final String U_CRBT_HAS_ORDER = "400033";
  	public static final String C_USER_CRBT_NULL = "999002";
  	public static final String U_FIVE_BOX = "0000001845";
  	public static final String U_FREE_ID = "91789000";
  	
  	public static final String VIP_DOWN_PACKAGE_NEED_MORE = "1400";

    /** With -Dvelvanor.server=http://HOST:PORT set, swaps url's scheme+host(+port) for it; unset, url stands. */
    public static String serverUrl(String url) {
        String server = System.getProperty("velvanor.server");
        if (server == null || server.isEmpty() || url == null) return url;
        return url.replaceFirst("^(?i)https?://[^/?#]*", java.util.regex.Matcher.quoteReplacement(server.replaceAll("/+$", "")));
    }

    public static String getClauseUrl() {
    	return HOST + "tbMember/memberVipInfoAction.json";
    }
    
    public static String getVipIntroUrl() {
    	return HOST + "tbMember/memberVipInfoAction.htm";
    }
    
    public static String getAddWhiteUrl(){
        return HOST + "webpage/whiteList.htm";
    }
    
    public static String getAppShareUrl(){
        return "http://www.music-host.example/app/";
    }
    
    /**
     * The operator type is appended as the common.operator query value, the same parameter name
     * Client sends.
     */
    public static String creatCrbtMainUrl(int operatorType){
    	return HOST + "ringtone/shareRingAction.htm?common.operator=" + operatorType;
    }
    
    public static String getHelpUrl(){
    	return HOST + "webpage/help.htm";
    }

    public static String getIWantCompeletUrl(){
    	return HOST + "webpage/singerHelp.htm";
    }
    
    /**
     * Builders that start from HOST_ROOT add the manage segment themselves, reaching the same path
     * that HOST would.
     */
    public static String getFlowUrl(){
        return HOST_ROOT + "manage/page/celldata/index.html";
    }
    
    public static String getTelecomMyRingUrl(){
    	return "http://m.118100.cn/catelogue/center/ring.jsp";	
    }
    
    public static String getUserSecretUrl() {
    	return "https://media-bucket.example/app/project/liuliang/wheel/userSecret.htm";
    }
    
    public static String getSceneIntroduceUrl(){
		return HOST_ROOT + "manage/webpage/sceneIntroduce.htm";
    }
	
	public static String getTrackListIntroduceUrl(){
		return HOST_ROOT + "manage/webpage/songmenuIntroduce.htm";
    }
	
	public static String getChantIntroduceUrl(){
		return HOST_ROOT + "manage/webpage/choralIntroduce.htm";
    }
	
	public static String getUnicomVelvanorPackageUrl(){
		return HOST_SHARE_NAME + "webpage/packageRing.htm";
	}
    
    public static String getUserOpenIdUrl(){
    	return "https://oauth.api.189.cn/emp/oauth2/v3/authorize?app_id=YOUR_APP_ID&response_type=code"
			+ "&redirect_uri=http://www.music-host.example/manage/pay_json/callbackForOpenJson.json";
    }
    
    public static String getMusicAddUrl() {
    	return HOST_ROOT + "manage/page/musicplus/index.html";
    }

    public static String getRegisterAgreementUrl(){
        return HOST_ROOT + "manage/webpage/userAgreement.htm";
    }

    /**
     * mLanguage is read at call time, so the address follows the current language flag.
     */
    public static String getAppIconIntroUrl(){
        return HOST_ROOT + "manage/webpage/logoIntroduce.htm?language=" + VelvanorApplication.mLanguage;
    }

    //分享url
    //音乐分享
    public static String createMusicShareUrl(String musicId, int musicSource, int module_type){
        return HOST_SHARE_NAME + "share/shareMusic.htm?music_id=" + musicId + "&music_source=" + musicSource + "&module_type=" + module_type;
    }

    //视频分享
    public static String createVideoShareUrl(String videoId, int module_type){
        return HOST_SHARE_NAME + "share/shareVideo.htm?video_id=" + videoId + "&module_type=" + module_type;
    }

    //康巴直播视频分享
    public static String createKangBaVideoShareUrl(String videoId){
        return HOST_SHARE_NAME + "kbtvShareNew/voteDetailShare.htm?video_id=" + videoId;
    }

    //歌手分享
    public static String createSingerShareUrl(String singerId){
        return HOST_SHARE_NAME + "share/singerShare.htm?singer_id=" + singerId;
    }

    //歌单分享
    public static String createTrackListShareUrl(String songMenuId, int module_type){
        return HOST_SHARE_NAME + "share/shareSongmenu.htm?songmenu_id=" + songMenuId + "&module_type=" + module_type;
    }

    //场景分享
    public static String createSceneTrackListShareUrl(String sceneId, int module_type){
        return HOST_SHARE_NAME + "share/shareScene.htm?scene_id=" + sceneId + "&module_type=" + module_type;
    }

    //排行榜分享
    public static String createRankShareUrl(String rankListType, int module_type){
        return HOST_SHARE_NAME + "share/shareRanklistNew.htm?rank_list_type="+rankListType+"&module_type="+module_type;
    }

    //直播活动分享
    public static String createEventShareUrl(String eventId){
        return HOST_SHARE_NAME + "share/eventDetail.htm?event_id="+eventId;
    }

    //投票榜单分享
    public static String createZcyRankShareUrl(String type, int module_type){
        return HOST_SHARE_NAME + "votetemplet_share/voteShareList.htm?type="+type+"&module_type="+module_type;
    }

    public static String getZhiFuBaoNotifyUrl() {
        return HOST_ROOT + "manage/pay_json/indentZhifubaoBackJson.json";
    }

    public static String createMiguUrl() {
        return HOST_SHARE_NAME + "page/migu/index.html";
    }
}
