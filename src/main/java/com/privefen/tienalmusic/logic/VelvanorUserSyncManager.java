/*
 * Routes sync, upload and statistics requests to SyncService, either by calling the bound service
 * directly or, when none has been set, by starting the service with an intent. Each public method
 * follows the same pattern: the intent action names the request and its extras carry the
 * arguments, while the direct path calls the matching SyncService method with the same values.
 * setSyncService decides which path later calls take, and passing null sends them back to the
 * intent path. Most methods that take an object argument return without doing anything when it is
 * null.
 */
package com.privefen.tienalmusic.logic;

import android.content.Intent;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.service.SyncService;

import java.util.ArrayList;

import org.json.JSONException;

public class VelvanorUserSyncManager {
	
	/**
	 * Null until setSyncService supplies a service; while it is null, every request starts
	 * SyncService through an intent instead.
	 */
	private SyncService mSyncService = null;
	
	private static VelvanorUserSyncManager mThis;
	
	private VelvanorApplication mApplication = null;
	
	/**
	 * Captures the application once, and every intent below is built against it and started with
	 * startService.
	 */
	private VelvanorUserSyncManager(){
		mApplication = VelvanorApplication.getApplication();
		
	}
	
	/**
	 * Lazily creates the single instance; the method is synchronized so concurrent first calls
	 * build only one.
	 */
	public static synchronized VelvanorUserSyncManager getInstance(){
		if(mThis == null){
			mThis = new VelvanorUserSyncManager();
		}
		return mThis;
	}
	
	/**
	 * Switches all later requests between the direct call and the intent path; no pending intents
	 * are affected.
	 */
	public void setSyncService(SyncService syncService){
		mSyncService = syncService;
	}
	
	public void syncAllUserData(String userUUID){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_SYNC_USER_DATA");
			mApplication.startService(intent);
		}else{
			mSyncService.syncAllUserData(userUUID);
		}
	}
	
	/**
	 * Track-list ids travel under the extra key LocalId, the same key the image, publish and
	 * cancel-publish requests use.
	 */
	public void uploadTrackList(int trackListId){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_UPLOAD_TRACK_LIST");
			intent.putExtra("LocalId", trackListId);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadTrackList(trackListId);
		}
	}
	
	/**
	 * Same routing as uploadTrackList with its own action and service method.
	 */
	public void uploadTrackListImage(int trackListId){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_UPLOAD_TRACK_LIST_IMG");
			intent.putExtra("LocalId", trackListId);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadTrackListImage(trackListId);
		}
	}
	
	/**
	 * The storage flag goes into the extra named Online; the share and video methods reuse that
	 * key for their islCrbt flag.
	 */
	public void uploadMusicListen(VelvanorMusicInfo musicInfo,boolean storage){
		if(musicInfo == null){
			return;
		}
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_MUSIC_STATISTICS");
			// VelvanorMusicInfo is put directly as an extra, so the putExtra overload chosen
			// requires it to be Parcelable or Serializable.
			intent.putExtra("VelvanorMusicInfo", musicInfo);
			intent.putExtra("Online", storage);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadMusicListen(musicInfo,storage);
		}
	}
	
	/**
	 * Same shape as uploadMusicListen, differing only in the action and the service method called.
	 */
	public void uploadMusicDownStatistics(VelvanorMusicInfo musicInfo,boolean storage){
		if(musicInfo == null){
			return;
		}
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_MUSIC_DOWN_STATISTICS");
			intent.putExtra("VelvanorMusicInfo", musicInfo);
			intent.putExtra("Online", storage);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadMusicDownStatistics(musicInfo,storage);
		}
	}
	
	/**
	 * Tone statistics carry only the VelvanorToneInfo extra, with no flag.
	 */
	public void uploadCrbtStatistics(VelvanorToneInfo toneInfo){
		if(toneInfo == null){
			return;
		}
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_MUSIC_RING_STATISTICS");
			intent.putExtra("VelvanorToneInfo", toneInfo);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadCrbtStatistics(toneInfo);
		}
	}
	
	public void uploadShareMusicStatistics(VelvanorMusicInfo musicInfo,boolean islCrbt){
		if(musicInfo == null){
			return;
		}
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_SHARE_MUSIC_STATISTICS");
			intent.putExtra("VelvanorMusicInfo", musicInfo);
			intent.putExtra("Online", islCrbt);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadShareMusicStatistics(musicInfo,islCrbt);
		}
	}
	
	
	public void uploadVideoClickStatistics(VelvanorVideoInfo videoInfo,boolean islCrbt){
		if(videoInfo == null){
			return;
		}
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_VIDEO_CLICK_STATISTICS");
			intent.putExtra("VelvanorVideoInfo", videoInfo);
			intent.putExtra("Online", islCrbt);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadVideoClickStatistics(videoInfo,islCrbt);
		}
	}
	
	public void uploadVideoShareStatistics(VelvanorVideoInfo videoInfo,boolean islCrbt){
		if(videoInfo == null){
			return;
		}
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_VIDEO_SHARE_STATISTICS");
			intent.putExtra("VelvanorVideoInfo", videoInfo);
			intent.putExtra("Online", islCrbt);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadVideoShareStatistics(videoInfo,islCrbt);
		}
	}
	/**
	 * Takes only an int, so there is no null guard; the id goes in the extra skinId.
	 */
	public void uploadSkinUseStatistics( int skinId){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_SKIN_USE_STATISTICS");
			intent.putExtra("skinId", skinId);
			
			mApplication.startService(intent);
		}else{
			mSyncService.uploadSkinUseStatistics(skinId);
		}
	}
	/**
	 * title is not null-checked and is passed through unchanged on both paths.
	 */
	public void uploadInteractShareStatistics(int moduleType,String title){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_INTERACT_SHARE_STATISTICS");
			intent.putExtra("moduleType", moduleType);
			intent.putExtra("title", title);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadInteractShareStatistics(moduleType,title);
		}
	}
	
	/**
	 * Sends only the music info under the key VelvanorMusicInfo, with no Online flag.
	 */
	public void uploadUserDownRecord(VelvanorMusicInfo musicInfo){
		if(musicInfo == null){
			return;
		}
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_USER_DOWN_RECORD");
			intent.putExtra("VelvanorMusicInfo", musicInfo);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadUserDownRecord(musicInfo);
		}
	}
	
	/**
	 * Carries no extras; only the action identifies the request.
	 */
	public void getAdList(){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_GET_AD_LIST");
			mApplication.startService(intent);
		}else{
			mSyncService.getAdList();
		}
	}
	
	/**
	 * The direct path calls getLivingGiftList, matching the action name rather than this method's
	 * name.
	 */
	public void getGiftList(){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_GET_LIVING_GIFT_LIST");
			mApplication.startService(intent);
		}else{
			mSyncService.getLivingGiftList();
		}
	}
	
	/**
	 * Publish and cancel-publish differ only in action and service method; both carry the id under
	 * LocalId.
	 */
	public void publishTrackList(int trackListId){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_PUBLISH_TRACK_LIST");
			intent.putExtra("LocalId", trackListId);
			mApplication.startService(intent);
		}else{
			mSyncService.publishTrackList(trackListId);
		}
	}
	
	public void cancelPublishTrackList(int trackListId){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_CANCEL_PUBLISH_TRACK_LIST");
			intent.putExtra("LocalId", trackListId);
			mApplication.startService(intent);
		}else{
			mSyncService.cancelPublishTrackList(trackListId);
		}
	}
	
	/**
	 * Carries no extras; the service receives only the action.
	 */
	public void queryUnreadMessageNum(){
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_QUERY_UNREAD_MSG");
			mApplication.startService(intent);
		}else{
			mSyncService.queryUnreadMessageNum();
		}
	}
	
	/**
	 * Single-song favorites use type 0 and track-list favorites type 10; all six public favorite
	 * methods funnel into the three private helpers below, which pass the type through unchanged.
	 */
	public void uploadSingleFavorite() {
		uploadFavorite(0);
	}
	
	public void deleteSingleFavorite(int musicId) {
		deleteFavorite(0, musicId);
	}
	
	public void refreshSingleFavorite(boolean updateImmediately) {
		refreshFavorite(0, updateImmediately);
	}
	
	public void uploadTrackListFavorite() {
		uploadFavorite(10);
	}
	
	public void deleteTrackListFavorite(int trackListId) {
		deleteFavorite(10, trackListId);
	}
	
	public void refreshTrackListFavorite(boolean updateImmediately) {
		refreshFavorite(10, updateImmediately);
	}
	
	private void uploadFavorite(int type) {
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_UPLOAD_FAVORITE");
			intent.putExtra("type", type);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadFavorite(type);
		}
	}
	
	/**
	 * The item id goes in the extra id, next to type.
	 */
	private void deleteFavorite(int type, int localId) {
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_DELETE_FAVORITE");
			intent.putExtra("type", type);
			intent.putExtra("id", localId);
			mApplication.startService(intent);
		}else{
			mSyncService.deleteFavorite(type, localId);
		}
	}
	
	/**
	 * On the intent path, updateImmediately travels in the extra named immediately.
	 */
	private void refreshFavorite(int type, boolean updateImmediately) {
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_REFRESH_FAVORITE");
			intent.putExtra("type", type);
			intent.putExtra("immediately", updateImmediately);
			mApplication.startService(intent);
		}else{
			mSyncService.refreshFavorite(type, updateImmediately);
		}
	}
	
	/**
	 * A null keyword is dropped; otherwise it travels in the extra key, and the direct call is
	 * crbtBoxOpenVip.
	 */
	public void uploadCrbtBoxOpenVip(String keyword){
		if(keyword == null) return;
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_CBRT_BOX_OPEN_VIP");
			intent.putExtra("key", keyword);
			mApplication.startService(intent);
		}else{
			mSyncService.crbtBoxOpenVip(keyword);
		}
	}
	
	/**
	 * 上传有效点播数
	 * @param info
	 */
	public void uploadMusicEffectivePlay(VelvanorMusicInfo info){
		if(info == null){
			return;
		}
		// The unbound path sends the whole VelvanorMusicInfo object, while the bound path sends a
		// JSON string built by encodeRecommendJson. If encoding fails, the play is only logged and
		// not uploaded.
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_UPLOAD_MUSIC_EFFECTIVE_PLAY");
			intent.putExtra("VelvanorMusicInfo", info);
			mApplication.startService(intent);
		}else{
			try {
				mSyncService.uploadMusicEffectivePlay(VelvanorMusicInfo.encodeRecommendJson(info).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * The ArrayList goes into the intent through the Serializable putExtra overload under
	 * chant_list, so serializing the intent also serializes each RecordInfo.
	 */
	public void syncUserChant(ArrayList<RecordInfo> recordInfos){
		if(recordInfos == null)return;
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_SYNC_USER_CHANT");
			intent.putExtra("chant_list", recordInfos);
			mApplication.startService(intent);
		}else{
			mSyncService.syncUserChant(recordInfos);
		}
	}
	
	/**
	 * Same shape as syncUserChant but under upload_list, and the direct path calls
	 * uploadUserMusicUpload.
	 */
	public void uploadUserMusic(ArrayList<RecordInfo> recordInfos){
		if(recordInfos == null)return;
		if(mSyncService == null){
			Intent intent = new Intent(mApplication, SyncService.class);
			intent.setAction("ACTION_UPLOAD_USER_MUSIC");
			intent.putExtra("upload_list", recordInfos);
			mApplication.startService(intent);
		}else{
			mSyncService.uploadUserMusicUpload(recordInfos);
		}
	}
}
