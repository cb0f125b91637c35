/*
 * Queues track-list uploads on a dedicated background thread and sends each one as an HTTP
 * operation built from the provider's stored track list. uploadTrackList posts a message keyed by
 * one shared Integer per localId, and drops any still-queued message for that id first.
 * EventHandler later loads the list, encodes it to JSON and runs the upload synchronously. When
 * the operation reports back through onHttpOperationFinished, the result is logged. On success,
 * the provider's remote id or upload state is written, with a status that depends on whether
 * another upload for the same list is already queued.
 */
package com.privefen.tienalmusic.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListUploadOperation;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TrackListUploadManagerEx implements HttpOperationListener {
	
	/**
	 * Created on the first getInstance call; the synchronized getter keeps concurrent first calls
	 * from building two instances, each with its own HandlerThread.
	 */
	private static TrackListUploadManagerEx mThis;
	
	/**
	 * Fetched from ProviderFactory on first use and reused afterwards.
	 */
	private ITrackListProvider mITrackListProvider = null;
	
	//接收上传请求
    private EventHandler mEventHandler = null;
    
    /**
     * Message what code for an upload request; it is the only code EventHandler acts on.
     */
    private static final int UPLOAD_TRACK_LIST = 0;
    
    private ArrayList<UploadHolder> mUploadHolderList = null;
    
    // One shared Integer per localId, used as the message obj.
    private final HashMap<Integer, Integer> mLocalIdKeys = new HashMap<Integer, Integer>();
	
	/**
	 * Starts a dedicated HandlerThread so queued uploads are handled off the caller's thread, one
	 * message at a time; nothing here ever quits that thread.
	 */
	private TrackListUploadManagerEx(){
		mUploadHolderList = new ArrayList<UploadHolder>();
		HandlerThread handlerThread = new HandlerThread("TrackListUploadManager");
		handlerThread.start();
		mEventHandler = new EventHandler(handlerThread.getLooper());
	}
	
	public static synchronized TrackListUploadManagerEx getInstance(){
		if(mThis == null){
			mThis = new TrackListUploadManagerEx();
		}
		return mThis;
	}
	
	/**
	 * Returns the same Integer object for a localId on every call, because Handler.removeMessages
	 * and hasMessages compare obj by reference. For example, Integer.valueOf(500) can return a new
	 * object on each call, so without this map two uploads for list 500 would not match. The map
	 * holds one entry per distinct localId and is never trimmed.
	 */
	private synchronized Integer getLocalIdKey(int localId){
		Integer key = mLocalIdKeys.get(localId);
		if(key == null){
			key = Integer.valueOf(localId);
			mLocalIdKeys.put(key, key);
		}
		return key;
	}
	
	private ITrackListProvider getITrackListProvider(){
		if(mITrackListProvider == null){
			mITrackListProvider = ProviderFactory.getInstance().getITrackListProvider();
		}
		return mITrackListProvider;
	}
	
	/**
	 * Any still-queued upload for the same localId is removed first, so a burst of edits produces
	 * only one upload. The removal matches obj by identity, so one shared Integer per localId is
	 * used. An upload that is already
	 * running is not cancelled.
	 */
	public synchronized void uploadTrackList(int localId,String userId){
		Integer key = getLocalIdKey(localId);
		mEventHandler.removeMessages(UPLOAD_TRACK_LIST, key);
		
		Message msg = Message.obtain();
		msg.what = UPLOAD_TRACK_LIST;
		msg.obj = key;
		// The userId rides in the message Bundle because obj is taken by the shared key, so the
		// replacement message keeps only the latest call's userId.
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		msg.setData(bundle);
		mEventHandler.sendMessage(msg);
	}
	
	private void doOperation(UploadHolder uploadHolder){
		if(uploadHolder.type == 10){
			doUploadTrackList(uploadHolder);
		}
	}
	
	/**
	 * Reads back the userId that uploadTrackList stored in the Bundle; it is null if the caller
	 * passed null.
	 */
	private String getUserId(Message msg)
	{
		Bundle bundle = msg.getData();
		return bundle.getString("userId");
	}
	
	private void doUploadTrackList(UploadHolder uploadHolder){
		TrackList trackList = getITrackListProvider().getTrackList(uploadHolder.localId);
		try {
			String trackListJson = TrackList.encodeUploadJSON(trackList);
			TrackListUploadOperation httpOperation = TrackListUploadOperation.create(uploadHolder.userId,trackList.remoteId, trackListJson);
			httpOperation.setUploadHolder(uploadHolder);
			httpOperation.setTrackList(trackList);
			httpOperation.addOperationListener(this);
			uploadHolder.mHttpOperation = httpOperation;
			httpOperation.start();
			VelvanorLog.d(null, "begin upload trackList localId:"+trackList._id+" remoteId:"+trackList.remoteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles a queued request on the handler thread: loads the list by local id, encodes it with
	 * TrackList.encodeUploadJSON and runs a TrackListUploadOperation against the list's current
	 * remoteId, with this manager as listener. A JSONException only prints a stack trace, so that
	 * request is dropped and no upload state is written.
	 */
	private void doUploadTrackList(String userId,int trackListId){
		TrackList trackList = getITrackListProvider().getTrackList(trackListId);
		try {
			String trackListJson = TrackList.encodeUploadJSON(trackList);
			TrackListUploadOperation httpOperation = TrackListUploadOperation.create(userId,trackList.remoteId, trackListJson);
			// The track list is attached so onHttpOperationFinished can recover which local list
			// the result belongs to.
			httpOperation.setTrackList(trackList);
			httpOperation.addOperationListener(this);
			
			httpOperation.startSync();
			VelvanorLog.d(null, "begin upload trackList localId:"+trackListId+" remoteId:"+trackList.remoteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only TrackListUploadOperation results are handled; any other operation type is ignored.
	 */
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(operation instanceof TrackListUploadOperation){
			trackListUploadFinished(((TrackListUploadOperation) operation).getTrackList(), result);
		}
	}
	
	/**
	 * Logs the outcome, then records a success in the provider when its data is a String (the
	 * server's track-list id); failed results and non-String data change nothing in storage.
	 */
	private void trackListUploadFinished(TrackList trackList,OperationResult result){
		if(result.succ){
			VelvanorLog.d(null, "upload trackList finished:"+trackList._id+"["+trackList.title+"] successful!");
		}else{
			if(result.error != null && result.error.msg != null){
				VelvanorLog.e(null, "upload trackList finished:"+trackList._id+"["+trackList.title+"] failed!" + result.error.msg);
			}else{
				VelvanorLog.e(null, "upload trackList finished:"+trackList._id+"["+trackList.title+"] failed! unknown");
			}
		}
		// status stays 1, or becomes 2 when another upload for the same localId is still waiting
		// in the handler queue; for example, if list 7 is edited again while its upload runs, the
		// queued message makes this 2.
		int status = 1;
		if(result.succ && result.data instanceof String){
			String remoteTrackListId = (String)result.data;
			if(mEventHandler.hasMessages(UPLOAD_TRACK_LIST, getLocalIdKey(trackList._id))){
				status = 2;
			}
			// A list with no remoteId yet gets the server id stored together with the status; a
			// list that already has one only gets its status updated.
			if(TextUtils.isEmpty(trackList.remoteId)){
				getITrackListProvider().updateRemoteId(trackList._id, remoteTrackListId, status);
			}else{
				getITrackListProvider().updateUploadState(trackList._id, status);
			}
		}
	}
	
	private void trackListUploadFinished(UploadHolder uploadHolder,TrackList trackList,OperationResult result){
		if(result.succ){
			VelvanorLog.d(null, "upload trackList finished:"+uploadHolder.localId+"["+trackList.title+"] successful!");
		}else{
			if(result.error != null && result.error.msg != null){
				VelvanorLog.e(null, "upload trackList finished:"+uploadHolder.localId+"["+trackList.title+"] failed!" + result.error.msg);
			}else{
				VelvanorLog.e(null, "upload trackList finished:"+uploadHolder.localId+"["+trackList.title+"] failed! unknown");
			}
		}
		remoteUploadHolder(uploadHolder);
		int status = 1;
		if(result.succ && result.data instanceof String){
			String remoteTrackListId = (String)result.data;
			UploadHolder uploadHolderWaiting = queryUploadHolderWithId(uploadHolder.localId);
			if(uploadHolderWaiting == null){
				status = 2;
			}
			if(TextUtils.isEmpty(trackList.remoteId)){
				getITrackListProvider().updateRemoteId(trackList._id, remoteTrackListId,status);
			}else{
				getITrackListProvider().updateUploadState(trackList._id, status);
			}
		}
		uploadIfHasUploadHolder();
	}
	
	private synchronized void uploadIfHasUploadHolder(){
		VelvanorLog.d(null, "uploadIfHasUploadHolder size:"+mUploadHolderList.size());
		if(mUploadHolderList.size() > 0){
			doOperation(mUploadHolderList.get(0));
		}
	}
	
	
	private synchronized void remoteUploadHolder(UploadHolder uploadHolder){
		mUploadHolderList.remove(uploadHolder);
	}
	
	private  UploadHolder queryUploadHolderWithId(int localId){
		synchronized (this) {				
			for(UploadHolder uploadHolder : mUploadHolderList){
				if(uploadHolder.localId == localId){
					return uploadHolder;
				}
			}
			return null;
		}		
	}
	
	/**
	 * Runs on the HandlerThread's looper, so requests are handled one at a time in the order they
	 * were sent.
	 */
	class EventHandler extends Handler{

		public EventHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == UPLOAD_TRACK_LIST){
				// Only uploadTrackList sends this what code, and it always sets obj to the Integer
				// from getLocalIdKey, so the cast yields the list's localId.
				doUploadTrackList(getUserId(msg),((Integer)msg.obj).intValue());
			}
		}
		
	}
}
