/*
 * Keeps playlists ("track lists") in the local database through DataManager and reports adds,
 * edits and removals to observers registered on a shared DataChangeObservable. Local edits write
 * to the database first, then mark the list for upload and ask VelvanorUserSyncManager to upload
 * it, but the upload request is only sent when the application returns a non-empty user id. The
 * sync methods work the other way: they merge server lists into the database, matching by remoteId
 * and comparing update and image timestamps. Most mutations notify observers only after the
 * database call reports success.
 */
package com.privefen.tienalmusic.provider.impl;

import android.content.Context;
import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.DataChangeObservable;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.ArrayList;
import java.util.Date;

public class TrackListProviderImpl implements ITrackListProvider {

	private DataManager dataManager = null;
	private DataChangeObservable dataChangeObservable = null;

	/**
	 * Supplies the login user id; an empty id means upload requests are skipped while the database
	 * is still updated.
	 */
	private VelvanorApplication mApplication = null;
	private VelvanorUserSyncManager mUploadManager = null;
	
	public TrackListProviderImpl(Context context) {
		this.dataManager = DataManager.getInstance(context);
		this.dataChangeObservable = new DataChangeObservable();

		this.mApplication = VelvanorApplication.getApplication();
		this.mUploadManager = VelvanorUserSyncManager.getInstance();
	}

	@Override
	public int createTrackList(String title, ArrayList<VelvanorMusicInfo> musics) {
		// More than 100 songs is refused with -2, the same code addMusicList uses for its cap; a
		// null list is allowed and creates an empty track list.
		if (musics != null && musics.size() > 100) {
			return -2;
		}
		TrackList trackList = new TrackList();
		trackList.title = title;

		trackList.updateTime = new Date().getTime();
		trackList.createTime = trackList.updateTime;
		
		trackList.musicList = musics;
		// New lists start at uploadState 0; syncBaseTrackList never deletes a local list in that
		// state, so a list created offline survives a server sync.
		trackList.uploadState = 0;
		trackList.isNeedDownDetail = false;

		if (musics != null && musics.size() > 0) {
			// use the first music image as the track list image
			for (VelvanorMusicInfo music : musics) {
				if (!TextUtils.isEmpty(music.getMusicDetailImgUrl())) {
					trackList.imgUpdateTime = trackList.updateTime;
					trackList.imgUpdateState = 1;
					trackList.imgUrl = music .getMusicDetailImgUrl();
					break;
				}
			}
		}

		return createTrackList(trackList);
	}
	
	/**
	 * Returns -1 for a null list, otherwise whatever insertTrackList returns; only a positive row
	 * id counts as success, and songs are inserted only after the list row exists.
	 */
	private int createTrackList(TrackList trackList) {
		int _id = -1;
		if (trackList != null) {

			_id = dataManager.insertTrackList(trackList);
			if (_id > 0) {
				if (trackList.musicList != null && trackList.musicList.size() > 0) {
					dataManager.insertMusic(trackList.musicList);
				}
				// upload new trackList
				uploadTrackList(_id);

				dataChangeObservable.notifyAdded(_id);
			}
		}
		return _id;
	}

	@Override
	public int createTrackListWithTag(String title, KeyValueData tag) {
		TrackList trackList = new TrackList();
		trackList.title = title;

		trackList.updateTime = new Date().getTime();
		trackList.createTime = trackList.updateTime;

		trackList.uploadState = 0;
		trackList.isNeedDownDetail = false;
		
		// set media tag
		if (tag != null) {
			trackList.tagList = new ArrayList<KeyValueData>();
			trackList.tagList.add(tag);
		}

		return createTrackList(trackList);
	}

	@Override
	public ArrayList<TrackList> getAllBaseTrackList() {
		return dataManager.getBaseTrackList();
	}
	
	@Override
	public ArrayList<TrackList> getAllNeedPublishTrackList() {
	    return dataManager.getAllPreparePublishTrackList();
    }

	@Override
	public TrackList getBaseTrackList(int trackListId) {
		return dataManager.getTrackList(trackListId);
	}

	@Override
	public long getUpdateTime(int trackListId) {
		return dataManager.getTrackListUpdateTime(trackListId);
	}

	@Override
	public ArrayList<TrackList> getAllNeedUploadBaseTrackList() {
		ArrayList<TrackList> tracklists = dataManager.getBaseTrackList();

		ArrayList<TrackList> nNeedTrackList = null;
		if (tracklists != null && tracklists.size() > 0) {
			nNeedTrackList = new ArrayList<TrackList>();
			for (TrackList item : tracklists) {
				// Only lists with both uploadState 2 and imgUpdateState 2 are skipped; for example
				// uploadState 2 with imgUpdateState 1 is still returned because its image is
				// pending. Returns null, not an empty list, when the database has no lists.
				if (item.uploadState == 2) {
					if (item.imgUpdateState == 2) {
						continue;
					}
				}

				nNeedTrackList.add(item);
			}
		}
		return nNeedTrackList;
	}

	@Override
	public ArrayList<TrackList> getAllNeedDownDetailTrackList() {
		return dataManager.getAllNeedDownDetailTrackList();
	}

	@Override
	public TrackList getTrackList(int trackListId) {
		TrackList trackList = getBaseTrackList(trackListId);
		if (trackList != null) {
			// Ids whose music row is missing are dropped, so musicList can be shorter than the
			// stored id list; if getMusicIds returns null, musicList is left as loaded.
			String[] mids = trackList.getMusicIds();
			if (mids != null) {
				trackList.musicList = new ArrayList<VelvanorMusicInfo>();
				for (String mid : mids) {
					VelvanorMusicInfo music = dataManager.getMusicInfo(mid);
					if (music != null) {
						trackList.musicList.add(music);
					}
				}
			}
		}
		return trackList;
	}

	@Override
	public int addMusicList(int trackListId, ArrayList<VelvanorMusicInfo> musics) {
		
		// Returns -1 for an unknown list or a failed write, -2 when the cap is reached, 0
		// otherwise.
		TrackList trackList = getBaseTrackList(trackListId);
		if (trackList == null) {
			return -1;
		}

		String[] oldMids = null;
        boolean hasImage = false;
		
		if (trackList != null) {
			oldMids = trackList.getMusicIds();
			hasImage = !TextUtils.isEmpty(trackList.imgUrl);
		}
		
		// The stored musicNum is checked first, so a full list returns -2 before anything is
		// written.
		if (trackList.musicNum >= 100) {
			return -2;
		}

		// Old ids keep their order and new ids are appended after them.
		ArrayList<String> newmids = new ArrayList<String>();
		if (oldMids != null) {
			for (String mid : oldMids) {

				newmids.add(mid);
			}
		}
		
		for (VelvanorMusicInfo music : musics) {

			// If the list has no cover, the first new song with an image sets it; this image write
			// and its notification happen at once, even if the method later returns -2.
			if (!hasImage) {
				if (!TextUtils.isEmpty(music.getMusicDetailImgUrl())) {
					trackList.imgUrl = music.getMusicDetailImgUrl();
					if (dataManager.updateTrackListImage(trackList._id, trackList.imgUrl, new Date().getTime(), 1)) {
						dataChangeObservable.notifyEdited(trackListId);
					}
					hasImage =true;
				}
			}

			// Duplicates are checked only against ids already stored, not against other songs in
			// the same call.
			boolean isMExist = false;
			if (oldMids != null) {
				for (String mid : oldMids) {
					if (music.musicId.equals(mid)) {
						isMExist = true;
					}
				}
			}
			
			if (!isMExist) {

				newmids.add(music.musicId);
			}
			
			// Example: 99 old ids plus 2 unknown songs reach 101 ids, so -2 is returned and
			// newmids is never saved.
			if (newmids.size() > 100) {
				return -2;
			}
		}
		
		// With no old ids, no new songs and no image, there is nothing to write and 0 is returned
		// without touching the database.
		if (newmids.size() > 0 || hasImage) {
			dataManager.insertMusic(musics);
			if (dataManager.updateTrackListMusic(trackListId, newmids)) {
				// State 1 marks the list as edited and stamps the current time before the upload
				// request.
				uploadTrackList(trackListId, 1);
	
				dataChangeObservable.notifyEdited(trackListId);
				return 0;
			}
		} else {
			return 0;
		}
		
		return -1;
	}

	@Override
	public boolean delete(int trackListId) {
		if (dataManager.deleteTrackList(trackListId)) {
			dataChangeObservable.notifyRemoved(trackListId);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean updateAllMusic(int trackListId, ArrayList<VelvanorMusicInfo> musics) {
		// Replaces the whole id list in the given order; there is no 100-song cap here and only
		// ids are written, not music rows.
		ArrayList<String> mids = new ArrayList<String>();
		for (VelvanorMusicInfo music : musics) {
			mids.add(music.musicId);
		}
		if (dataManager.updateTrackListMusic(trackListId, mids)) {
			uploadTrackList(trackListId, 1);
			
			dataChangeObservable.notifyEdited(trackListId);
			return true;
		}
		return false;
	}

	@Override
	public boolean removeMusic(int trackListId, ArrayList<VelvanorMusicInfo> musics) {
		
		// An empty or null request returns false without reading the database.
		if (musics == null || musics.size() == 0) {
			return false;
		}

		// remove music ids
		TrackList oldTrackList = getBaseTrackList(trackListId);
		if (oldTrackList == null) {
			return false;
		}
		
		String[] oldMids = oldTrackList.getMusicIds();
		ArrayList<String> newmids = new ArrayList<String>();
		if (oldMids != null) {
			// Every old id that matches none of the given songs is kept in order; the list is
			// rewritten and re-uploaded even when nothing matched.
			for (String mid : oldMids) {
				
				boolean isExist = false;
				for (VelvanorMusicInfo music : musics) {
					if (music.musicId.equals(mid)) {
						isExist = true;
						break;
					}
				}

				if (!isExist) {
					newmids.add(mid);
				}
			}
		}
		
		if (dataManager.updateTrackListMusic(trackListId, newmids)) {
			
			uploadTrackList(trackListId, 1);
			
			dataChangeObservable.notifyEdited(trackListId);
			return true;
		}
		return false;
	}

	@Override
	public boolean updateBaseTrackList(TrackList trackList) {
		if (dataManager.updateBaseTrackList(trackList)) {
			
			// Base info changes are marked for upload, while intro and title changes below only
			// notify observers.
			uploadTrackList(trackList._id, 1);
			
			dataChangeObservable.notifyEdited(trackList._id);
			return true; 
		}
		return false;
	}

	@Override
	public boolean updateTrackListIntro(int trackListId, String intro) {
		if (dataManager.updateTrackListIntro(trackListId, intro)) {
			dataChangeObservable.notifyEdited(trackListId);
			return true;
		}
		return false;
	}

	@Override
	public boolean updateTrackListImage(int trackListId, String imageUrl) {
		// Stores the image with the current time and state 1, then uploads only the image; the
		// list's uploadState is not changed.
		if (dataManager.updateTrackListImage(trackListId, imageUrl, new Date().getTime(), 1)) {

			if (!TextUtils.isEmpty(mApplication.getUserId_2())) {
				mUploadManager.uploadTrackListImage(trackListId);
			}
			
			dataChangeObservable.notifyEdited(trackListId);
			return true;
		}
		return false;
	}

	@Override
	public boolean updateTrackListTitle(int trackListId, String title) {
		if (dataManager.updateTrackListTitle(trackListId, title)) {

			dataChangeObservable.notifyEdited(trackListId);
			return true;
		}
		return false;
	}

	@Override
	public boolean syncToLoginUser(String loginUserId) {
		// Lists stored with an empty user id are reassigned to loginUserId; the added notification
		// with id 0 tells observers to reload rather than naming one list.
		if (dataManager.updateTrackListUserId("", loginUserId)) {

			dataChangeObservable.notifyAdded(0);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean updatePublishState(int trackListId, int state, long publishTime, String resId, String resUrl) {
		if (dataManager.updateTrackListPublishTime(trackListId, state, publishTime, resId, resUrl)) {

		    dataChangeObservable.notifyEdited(trackListId);
			return true;
		}
		return false;
	}

	@Override
	public boolean updateUpdateTime(int trackListId, long updateTime) {
		// Changes no state observers see, so no notification is sent.
		return dataManager.updateTrackListUpdateTime(trackListId, updateTime);
	}

	@Override
	public boolean updateRemoteId(int trackListId, String remoteId, int uploadState) {
		if (dataManager.updateTrackListRemoteId(trackListId, remoteId, uploadState)) {
			dataChangeObservable.notifyEdited(trackListId);
			return true;
		}
		return false;
	}

	@Override
	public boolean updateUploadState(int trackListId, int uploadState) {
		// Passes 0 as the time, unlike uploadTrackList which stamps the current time; observers
		// are not notified.
		if (dataManager.updateTrackListUploadState(trackListId, uploadState, 0)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean syncBaseTrackList(ArrayList<TrackList> tracklists) {

		// An empty or null server result clears lists through deleteAllUploadAndEditTrackList, and
		// observers get a removal with id -1.
		if (tracklists == null || tracklists.size() == 0) {

			// all remove
			dataManager.deleteAllUploadAndEditTrackList();
			dataChangeObservable.notifyRemoved(-1);
			return true;
		}

		ArrayList<TrackList> oldtlists = dataManager.getBaseTrackList();
		// size() is never negative, so the else branch runs only when getBaseTrackList returns
		// null.
		if (oldtlists != null && oldtlists.size() >= 0) {
			
			// update and add
			ArrayList<TrackList> newTracklists = new ArrayList<TrackList>();
			// Each matched local list is removed from oldtlists, so what remains afterwards is the
			// local lists the server no longer has.
			for (TrackList ntList : tracklists) {
				boolean isDeal = false;
				for (int i = 0; i < oldtlists.size(); i++) {
					
					TrackList otList = oldtlists.get(i);
					if (ntList.remoteId.equals(otList.remoteId)) {
						// The server copy takes the local row id so the updates below hit the
						// existing row.
						ntList._id = otList._id;
					    // Example: server updateTime 200 against local 150 overwrites the row, but
					    // if the server image time is 50 and the local one 80 with state 1 and a
					    // URL, the local image is kept; publishState 0 from the server also keeps
					    // the local value.
					    if (ntList.updateTime > otList.updateTime) {
	                        VelvanorLog.d(null, "syncBaseTrackList update db :" + ntList.title);
	                        if (ntList.imgUpdateTime < otList.imgUpdateTime) {
	                            if (otList.imgUpdateState != 2 && !TextUtils.isEmpty(otList.imgUrl)) {
	                                ntList.imgUrl = otList.imgUrl;
	                                ntList.imgUpdateState = otList.imgUpdateState;
	                                VelvanorLog.d(null, "syncBaseTrackList update db :" + ntList.title + 
	                                        "local imgUrl is new");
	                            }
	                        } 
	                        if (ntList.publishState == 0) {
	                            ntList.publishState = otList.publishState;
	                        }
	                        dataManager.updateBaseTrackList(ntList);
					    }
					    
					    // Runs whether or not the base info was newer: a newer non-empty server
					    // image is written with its own timestamp and state 2.
					    if (ntList.imgUpdateTime > otList.imgUpdateTime && !TextUtils.isEmpty(ntList.imgUrl)) {
                          VelvanorLog.d(null, "syncBaseTrackList only update img db :" + ntList.title);
                          dataManager.updateTrackListImage(otList._id, ntList.imgUrl, ntList.imgUpdateTime, 2);
                      }
					    
					    // Removing while iterating by index is followed by break, so the shifted
					    // indexes are never read.
					    oldtlists.remove(i);
					    isDeal = true;
					    break;
			        }
				}
                if (!isDeal) {
                	// Lists only the server has are inserted as already uploaded (state 2).
                	ntList.uploadState = 2;
                	newTracklists.add(ntList);
                } 
			}

			if (newTracklists.size() > 0) {
			    VelvanorLog.d(null, "syncBaseTrackList insertBaseTrackList :" + newTracklists.size());
				dataManager.insertBaseTrackList(newTracklists);
			}
			
			if (oldtlists.size() > 0) {
				// delete
				for (TrackList dlist : oldtlists) {
					// has upload
					if (dlist.uploadState != 0 && !TextUtils.isEmpty(dlist.remoteId)) {
					    VelvanorLog.d(null, "syncBaseTrackList delete db :" + dlist.title);
						dataManager.deleteTrackList(dlist._id);
					}
				}
			}
		} else {
			// no local track list
			VelvanorLog.d(null, "syncBaseTrackList insertBaseTrackList :" + tracklists.size());
			dataManager.insertBaseTrackList(tracklists);
		}
		
		// Sent after every merge, whether or not anything changed.
		dataChangeObservable.notifyAdded(0);
		return true;
	}

	@Override
	public boolean syncTrackList(TrackList trackList) {
		// Only lists with a positive row id are synced; their songs are inserted before the list
		// row is updated.
		if (trackList._id > 0) {
			if (trackList.musicList != null && trackList.musicList.size() > 0) {
				dataManager.insertMusic(trackList.musicList);
			}
			return dataManager.updateTrackList(trackList);
		}
		return false;
	}

	@Override
	public boolean syncImageUrl(int tlId, String imgUrl, long timestamp) {
		// State 2 with the server timestamp marks the image as coming from the server rather than
		// a local edit.
		if (dataManager.updateTrackListImage(tlId, imgUrl, timestamp, 2)) {
			dataChangeObservable.notifyEdited(tlId);
			return true;
		}
		return false;
	}

	@Override
	public void registerDataSetObserver(DataChangeObserver observer) {
		dataChangeObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataChangeObserver oberver) {
		dataChangeObservable.unregisterObserver(oberver);
	}
	
	
	/**
	 * The upload state and time are written even without a logged-in user, so the list stays
	 * marked until it can be uploaded.
	 */
	private void uploadTrackList(int tnId, int uploadState) {
		String loginUser = mApplication.getUserId_2();

		dataManager.updateTrackListUploadState(tnId, uploadState, new Date().getTime());

		if (!TextUtils.isEmpty(loginUser)) {
			mUploadManager.uploadTrackList(tnId);
		}
	}

	/**
	 * Sends the upload request only and leaves the stored upload state unchanged.
	 */
	private void uploadTrackList(int tnId) {
		String loginUser = mApplication.getUserId_2();

		if (!TextUtils.isEmpty(loginUser)) {
			mUploadManager.uploadTrackList(tnId);
		}
	}
}
