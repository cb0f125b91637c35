/*
 * Manages favorited track lists (favorite type 10) in the local database and keeps them in step
 * with the server through VelvanorUserSyncManager. Each record has an operation (0 add, 1 pending
 * un-favorite) and an upload state (0 not yet uploaded, 2 synchronized). Favoriting and
 * un-favoriting change these flags and ask the sync manager to send them. When the upload is done,
 * syncUpDoneWithOperation confirms an add or deletes an un-favorited row. syncTrackListFavorite
 * merges the server's list back in.
 */
package com.privefen.tienalmusic.provider.impl;

import android.content.Context;

import com.privefen.tienalmusic.data.Favorite;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.DataChangeObservable;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.IFavoriteProvider;

import java.util.ArrayList;
import java.util.Date;

public class FavoriteProviderImpl implements IFavoriteProvider{
	private DataManager mDataManager = null;
	private DataChangeObservable mDataChangeObservable = null;
	private VelvanorUserSyncManager mSyncManager = null;
	public FavoriteProviderImpl(Context context){
		mDataManager = DataManager.getInstance(context);
		mDataChangeObservable = new DataChangeObservable();
		mSyncManager = VelvanorUserSyncManager.getInstance();
	}
	@Override
	public ArrayList<Favorite> getNeedDeleteFavoriteList() {
		// favorite type 10: track lists
		return mDataManager.getUnFavoriteList(10);
	}
	@Override
	public ArrayList<Favorite> getNeedUploadFavoriteList() {
		return mDataManager.getFavoriteList(10, 0, 0);
	}
	@Override
	public ArrayList<TrackList> getFavoriteTrackListList(int limit) {
		// The no-argument overload passes -1 as the limit. Null comes back when the database
		// returns null. Otherwise there is one TrackList per favorite, with the local row id
		// copied into favoriteId.
		ArrayList<Favorite> list = mDataManager.getNormalFavoriteList(10, limit);
		ArrayList<TrackList> favoriteList = null;
		if(list != null){
			favoriteList = new ArrayList<TrackList>();
			for(Favorite f : list){
				TrackList t = new TrackList();
				t.subImgUrl = f.imgUrl;
				t.musicNum = f.count;
				t.remoteId = f.remoteId;
				t.title = f.title;
				t.favoriteTime = f.favoriteTime;
				t.favoriteId = f._id;
				favoriteList.add(t);
			}
		}
		return favoriteList;
	}
	@Override
	public ArrayList<TrackList> getFavoriteTrackListList() {
		return getFavoriteTrackListList(-1);
	}
	@Override
	public int getTrackListCount() {
		return mDataManager.getFavoriteCount(10);
	}
	@Override
	public int favorite(TrackList trackList) {
		// An existing record is reused rather than stored a second time. A pending un-favorite
		// (operation 1) is turned back into an add. If that record was already synchronized, its
		// upload state is reset to 0 so that the add is uploaded again.
		Favorite f = getTrackListFavorite(trackList.remoteId);
		if(f != null){
			// operation 1 marks a pending un-favorite; revert it to an add
			if(f.operation == 1){
				mDataManager.updateFavoriteOperationState(f._id, 0);
				if(f.uploadState == 2){
					mDataManager.updateFavoriteUploadState(f._id, 0);
				}
				f.uploadState = 0;
				f.operation = 1;
			}
		}else{
			f = new Favorite();
			f.count = trackList.musicNum;
			f.imgUrl = trackList.getListImageUrl();
			f.title = trackList.title;
			f.remoteId = trackList.remoteId;
			f.type = 10;
			f.operation = 0;
			f.uploadState = 0;
			f.favoriteTime = new Date().getTime();
			// The row id from the insert becomes the result. A value of 0 or less skips both the
			// upload request and the notification.
			f._id = mDataManager.insertFavorite(f);
		}
		// An existing record that was already an add also gets here, so it is requested for upload
		// and announced again.
		if(f._id > 0){
			mSyncManager.uploadTrackListFavorite();
			mDataChangeObservable.notifyAdded(f._id, trackList);
		}
		return f._id;
	}
	@Override
	public Favorite getTrackListFavorite(String trackListId) {
		return mDataManager.getFavorite(10, trackListId);
	}
	@Override
	public boolean unFavorite(int id) {
		// The row is only flagged so that the sync manager can send the removal.
		// syncUpDoneWithOperation with operation 1 deletes the row after the upload.
		boolean success = mDataManager.updateFavoriteOperationState(id, 1);
		if(success){
			mSyncManager.deleteTrackListFavorite(id);
			mDataChangeObservable.notifyRemoved(id);
		}
		return success;
	}
	@Override
	public Favorite getFavorite(int id) {
		return mDataManager.getFavorite(id);
	}
	@Override
	public boolean delete(int id) {
		return mDataManager.deleteFavorite(id);
	}
	@Override
	public boolean update(Favorite favorite) {
		return mDataManager.updateFavorite(favorite);
	}
	@Override
	public boolean syncToLoginUser(String loginUserId) {
		// Gives favorites stored with an empty user id to the logged-in user.
		boolean success = mDataManager.updateFavoriteUserId("",loginUserId);
		if(success){
			mDataChangeObservable.notifyAdded(0);
		}
		return success;
	}
	@Override
	public boolean syncTrackListFavorite(ArrayList<TrackList> trackListList) {
		// Example: the server returns A and B, and local holds A (state 0), C (state 2) and D
		// (state 0). A is marked 2, and B is inserted with state 2. C is deleted because it was
		// synced but the server no longer has it. D stays, waiting for upload.
		ArrayList<Favorite> originTrackListFavoriteList = mDataManager.getFavoriteList(10);
		ArrayList<Favorite> needInsertFavoriteList = new ArrayList<Favorite>();
		if(trackListList != null && trackListList.size() > 0){
			for(TrackList t : trackListList){
				boolean isMatch = false;
				if(originTrackListFavoriteList != null){
					for(int i=0;i<originTrackListFavoriteList.size();i++){
						Favorite f = originTrackListFavoriteList.get(i);
						if(t.remoteId.equals(f.remoteId)){
							if(f.uploadState == 0){
								mDataManager.updateFavoriteUploadState(f._id, 2);
							}
							// Removing the match means that only favorites the server did not
							// return are left after the loop. Breaking right away keeps the index
							// valid.
							originTrackListFavoriteList.remove(i);
							isMatch = true;
							break;
						}
					}
				}
				if(!isMatch){
					Favorite f = new Favorite();
					f.count = t.musicNum;
					f.imgUrl = t.subImgUrl;
					f.title = t.title;
					f.remoteId = t.remoteId;
					f.type = 10;
					f.favoriteTime = t.favoriteTime;
					f.uploadState = 2;
					f.operation = 0;
					needInsertFavoriteList.add(f);
				}
			}
		}
		// synchronized local entries missing on the server are removed
		boolean changed = false;
		if(originTrackListFavoriteList != null){
			for(Favorite f : originTrackListFavoriteList){
				if(f.uploadState == 2){
					mDataManager.deleteFavorite(f._id);
					changed = true;
				}
			}
		}
		if(needInsertFavoriteList.size()> 0){
			// The method returns false only when this batch insert fails. Observers are still told
			// about any deletions made above.
			boolean success = mDataManager.insertFavorite(needInsertFavoriteList);
			if(success){
				mDataChangeObservable.notifyEdited(0);
				return true;
			}else{
				if(changed){
					mDataChangeObservable.notifyEdited(0);
				}
				return false;
			}
		}else{
			if(changed){
				mDataChangeObservable.notifyEdited(0);
			}
		}
		return true;
	}
	@Override
	public boolean syncUpDoneWithOperation(int id, int operation) {
		boolean success = false;
		if(operation == 0){
			success = mDataManager.updateFavoriteUploadState(id, 2);
		}else if(operation == 1){
			success = mDataManager.deleteFavorite(id);
		}
		return success;
	}
	@Override
	public void registerDataSetObserver(DataChangeObserver observer) {
		mDataChangeObservable.registerObserver(observer);
	}
	@Override
	public void unregisterDataSetObserver(DataChangeObserver observer) {
		mDataChangeObservable.unregisterObserver(observer);
	}

}
