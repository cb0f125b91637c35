/*
 * Keeps a user's scenes in step between the local scene provider and the server, using startSync
 * operations whose results are checked before local rows change. Uploading sends every image-text
 * entry that lacks a remote id first, then the scene JSON with its main image when that image is a
 * local file, and writes the server's ids and URLs back locally. Refreshing uses the last update
 * time in preferences as a cursor. Deleting removes an uploaded scene on the server before
 * removing it locally.
 */
package com.privefen.tienalmusic.logic;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.scene.SceneDetailOperation;
import com.privefen.tienalmusic.http.operation.scene.SceneImgTextUploadOperation;
import com.privefen.tienalmusic.http.operation.scene.SceneUploadOperation;
import com.privefen.tienalmusic.http.operation.scene.UserDeleteSceneOperation;
import com.privefen.tienalmusic.http.operation.scene.UserSceneListOperation;
import com.privefen.tienalmusic.http.result.UserSceneListResult;
import com.privefen.tienalmusic.provider.ISceneProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.service.SyncService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneUploadManager {

	private static SceneUploadManager mThis;

	private SyncService mSyncService = null;
	private VelvanorApplication mApplication = null;

	private ISceneProvider mISceneProvider = null;


	private SceneUploadManager(){
		mISceneProvider = ProviderFactory.getInstance().getISceneProvider();
	}


	public synchronized static SceneUploadManager getInstance(){
		if(mThis == null){
			mThis = new SceneUploadManager();
		}

		return mThis;
	}

	/**
	 * Uses the global USERID and returns false without any network call when no user id is set.
	 */
	public boolean uploadScene(SceneTrackList data){
		if(!TextUtils.isEmpty(VelvanorApplication.USERID)){
			return doUpload(VelvanorApplication.USERID, data);
		}
		return false;
	}

	public boolean refreshSceneList(String userId){
		VelvanorPreferencesSetting pSetting = VelvanorPreferencesSetting.getInstance();
		OperationResult result = UserSceneListOperation.create(userId, pSetting.getSceneLastUpdateTime()).startSync();
		if(result.succ && (result.data instanceof UserSceneListResult)){
			UserSceneListResult listResult = (UserSceneListResult)result.data;
			// Example: stored time 100 and server time 100 apply nothing but still return true;
			// server time 120 syncs the list and then advances the stored time to 120.
			if(listResult.updateTime > pSetting.getSceneLastUpdateTime()){
				mISceneProvider.syncNetScene(listResult.trackListList);
				pSetting.setSceneLastUpdateTime(listResult.updateTime);
			}
			return true;
		}
		return false;
	}

	public boolean getSceneDetail(int localSceneId, String remoteSceneId){
		OperationResult result = SceneDetailOperation.create(remoteSceneId).startSync();
		if(result.succ && (result.data instanceof SceneTrackList)){
			SceneTrackList data = (SceneTrackList)result.data;
			// Rebinding the server copy to the local row id makes the provider overwrite that
			// local scene, and the flags mark its detail as fetched and its upload state as 2.
			data._id = localSceneId;
			data.isNeedDownDetail = false;
			data.uploadState = 2;
			mISceneProvider.syncNetScene(localSceneId, data);
			return true;
		}
		return false;
	}

	public OperationResult deleteScene(SceneTrackList scene){
		// For an uploaded scene, the local row is removed only when the server delete succeeds,
		// and the server result is returned as is; a scene never uploaded is removed locally and a
		// success result is built by hand.
		if(!TextUtils.isEmpty(scene.remoteId)){
			OperationResult result = UserDeleteSceneOperation.create(VelvanorApplication.USERID, scene.remoteId).startSync();
			if(result.succ){
				mISceneProvider.delete(scene._id);
			}
			return result;
		}else{
			mISceneProvider.delete(scene._id);
			OperationResult result = new OperationResult();
			result.succ = true;
			return result;
		}
	}

	private boolean doUpload(String userId,SceneTrackList data){
		// Entries that already have a remote id are skipped, so a repeat call resumes at the entry
		// that failed; the first failure stops the loop and the scene itself is not sent.
		boolean success = true;
		//处理每条图+文
		if(data.imageTextList != null){
			for (ImageTextData imageData : data.imageTextList) {
				if(TextUtils.isEmpty(imageData.remoteId)){
					success = doUploadImgText(userId, imageData);
					if(!success) {
						break;
					}
				}
			}
		}
		if(!success){
			return false;
		}
		return doUploadScene(userId, data);
	}

	private boolean doUploadImgText(String userId,ImageTextData data){
		OperationResult result = SceneImgTextUploadOperation.create(userId,data.picPath, data.text, null).startSync();
		if(result != null && result.succ && (result.data instanceof ImageTextData)){
			ImageTextData imgData = (ImageTextData)result.data;
			data.remoteId = imgData.remoteId;
			data.width = imgData.width;
			data.height = imgData.height;
			data.picPath = imgData.picPath;
			// Copies the server's id, size and path into the local entry and returns the
			// provider's save result, so a failed local save also counts as a failed upload.
			return mISceneProvider.updateImageData(data);
		}
		return false;
	}

	private boolean doUploadScene(String userId,SceneTrackList data){
		if(TextUtils.isEmpty(userId)){
			return false;
		}
		JSONObject jsonData = null;
		try {
			jsonData = SceneTrackList.encodeToJson(userId, data);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		if(jsonData == null){
			return false;
		}
		//判断主图是否是本地图片
		String imgPath = null;
		// A network URL or a missing file leaves imgPath null, so the scene is uploaded without an
		// image file.
		if(data.imgUrl != null && !URLUtil.isNetworkUrl(data.imgUrl)){
			File file = new File(data.imgUrl);
			if(file.exists()){
				//存在本地图片，需要将此图片上传到远端
				imgPath = data.imgUrl;
			}
		}
		OperationResult result = SceneUploadOperation.create(userId, jsonData.toString(),imgPath, null).startSync();
		if(result.succ && (result.data instanceof SceneTrackList)){
			//更新本地主表数据
			SceneTrackList newData = (SceneTrackList)result.data;
			data.remoteId = newData.remoteId;
			data.imgUrl = newData.imgUrl;
			data.subImgUrl = newData.subImgUrl;
			// After a successful upload, both states are set to 2 and the owner is recorded before
			// the base scene row is saved.
			data.uploadState = 2;
			data.publishState = 2;
			data.userId = userId;
			mISceneProvider.updateBaseScene(data);
			return true;
		}
		return false;
	}



}
