/*
 * Stores favorite songs (single type 0) and videos (single type 1) as favorite rows through
 * DataManager, and joins them to music or video info by singleId. A removed favorite is marked by
 * setting its operation to 1, and its updateState records upload progress, with 2 set once the
 * server agrees. Favoriting and unfavoriting notify observers. When VelvanorApplication.USERID is
 * set, they also call VelvanorUserSyncManager to push the change. syncMusicUpDoneWithOperation and
 * syncMusicList then apply server results back to the local rows.
 */
package com.privefen.tienalmusic.provider.impl;

import android.content.Context;
import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.SingleFavorite;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.DataChangeObservable;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ISingleFavoriteProvider;

import java.util.ArrayList;
import java.util.Date;

public class SingleFavoriteProviderImpl implements ISingleFavoriteProvider {

	private DataManager mDataManager = null;
	private DataChangeObservable mDataChangeObservable = null;
	/**
	 * The sync manager is called only while VelvanorApplication.USERID is non-empty.
	 */
	private VelvanorUserSyncManager mSyncManager = null;

	public SingleFavoriteProviderImpl(Context context) {
		mDataManager = DataManager.getInstance(context);
		mDataChangeObservable = new DataChangeObservable();
		mSyncManager = VelvanorUserSyncManager.getInstance();
	}

	private SingleFavorite getSingleFavorite(String singleId, int singleType) {
		return mDataManager.getSingleFavorite(singleType, singleId);
	}

	/**
	 * A new row gets the current time, the current global user id and operation 0. DataManager's
	 * insert result is returned as the favorite id, and a value of 0 or less means failure.
	 */
	private int insertSingleFavorite(String singleId, int singleType,
			int updateState) {
		SingleFavorite favorite = new SingleFavorite();
		favorite.time = new Date().getTime();
		favorite.singleType = singleType;
		favorite.singleId = singleId;
		favorite.userId = VelvanorApplication.USERID;
		favorite.updateState = updateState;
		favorite.operation = 0;
		return mDataManager.insertSingleFavorite(favorite);
	}

	@Override
	public ArrayList<VelvanorMusicInfo> getNeedUploadMusicList() {
		ArrayList<VelvanorMusicInfo> musicList = new ArrayList<VelvanorMusicInfo>();
		ArrayList<SingleFavorite> singleList = mDataManager
				.getSingleFavoriteList(0, 0, 0);
		// Favorites whose music info can no longer be found are skipped.
		for (SingleFavorite single : singleList) {
			VelvanorMusicInfo info = mDataManager.getMusicInfo(single.singleId);
			if (info != null) {
				musicList.add(info);
			}
		}
		return musicList;
	}

	@Override
	public ArrayList<VelvanorMusicInfo> getSingleMusicList() {
		ArrayList<VelvanorMusicInfo> musicList = new ArrayList<VelvanorMusicInfo>();
		ArrayList<SingleFavorite> singleList = mDataManager
				.getNormalSingleFavoriteList(0);
		for (SingleFavorite single : singleList) {
			VelvanorMusicInfo info = mDataManager.getMusicInfo(single.singleId);
			if (info != null) {
				// The favorite row id and time are copied onto each returned info object.
				info.favoriteId = single._id;
				info.favoriteTime = single.time;
				musicList.add(info);
			}
		}
		return musicList;
	}

	@Override
	public ArrayList<VelvanorVideoInfo> getSingleVideoList() {
		ArrayList<VelvanorVideoInfo> videoList = new ArrayList<VelvanorVideoInfo>();
		ArrayList<SingleFavorite> singleList = mDataManager
				.getNormalSingleFavoriteList(1);
		for (SingleFavorite single : singleList) {
			VelvanorVideoInfo info = mDataManager.getVideoInfo(single.singleId);
			if (info != null) {
				videoList.add(info);
			}
		}
		return videoList;
	}

	@Override
	public int getMusicCount() {
		return mDataManager
				.getSingleFavoriteCount(0);
	}

	@Override
	public int getVideoCount() {
		return 0;
	}

	@Override
	public SingleFavorite getMusicFavorite(String musicId) {
		return getSingleFavorite(musicId, 0);
	}

	@Override
	public long getVideoFavoriteTime(String videoId) {
		SingleFavorite favorite = getSingleFavorite(videoId, 1);
		if (favorite != null) {
			return favorite.time;
		} else {
			// A video that has not been favorited reports time 0.
			return 0;
		}
	}

	@Override
	public SingleFavorite getFavorite(int id) {
		return mDataManager.getSingleFavorite(id);
	}

	@Override
	public int favoriteMusic(VelvanorMusicInfo info) {
		// An existing row is changed only when its operation is 1: the row is revived to 0, and a
		// row already in state 2 has its upload state written as 2 again. An existing row with
		// operation 0 leaves result false, so favoriting a song twice returns -1 and sends no
		// notification.
		int favoriteId = -1;
		boolean result = false;
		SingleFavorite single = getSingleFavorite(info.musicId, 0);
		if (single != null) {
			favoriteId = single._id;
			if (single.operation == 1) {
				result = mDataManager.updateSingleFavoriteOperationState(
						single._id, 0);
				if (single.updateState == 2) {
					result = mDataManager
							.updateSingleFavoriteUploadState(single._id, 2);
				}
			}
		} else {
			// Music info is inserted before the favorite row, so getSingleMusicList can resolve
			// the new singleId.
			mDataManager.insertMusic(info);
			favoriteId = insertSingleFavorite(info.musicId, 0, 0);
			if (favoriteId > 0) {
				result = true;
			}
		}
		if (result) {
			mDataChangeObservable.notifyAdded(favoriteId, info.musicId);
			// The upload is requested only when a user id is set.
			if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
				mSyncManager.uploadSingleFavorite();
			}
			return favoriteId;
		} else {
			return -1;
		}
	}

	@Override
	public int getMusicFavoriteCount() {
		return mDataManager
				.getSingleFavoriteCount(0);
	}

	@Override
	public int getVideoFavoriteCount() {
		return 0;
	}

	@Override
	public boolean insertVideoFavorite(VelvanorVideoInfo videoInfo) {
		mDataManager.insertVideo(videoInfo);
		int favoriteId = insertSingleFavorite(videoInfo.videoId, 1, 0);
		if (favoriteId > 0) {
			mDataChangeObservable.notifyAdded(favoriteId);
			return true;
		}
		return false;
	}

	@Override
	public boolean favoriteMusic(ArrayList<VelvanorMusicInfo> musicList) {
		boolean result = addFavoriteMusic(musicList, 0);
		if (result) {
			mDataChangeObservable.notifyAdded(0);
			if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
				mSyncManager.uploadSingleFavorite();
			}
		}
		return true;
	}

	private boolean addFavoriteMusic(ArrayList<VelvanorMusicInfo> musicList,
			int updateState) {
		if (musicList == null || musicList.size() == 0) {
			return false;
		}
		boolean result = false;
		mDataManager.insertMusic(musicList);
		ArrayList<SingleFavorite> list = new ArrayList<SingleFavorite>();
		for (VelvanorMusicInfo info : musicList) {
			SingleFavorite single = new SingleFavorite();
			// A positive favoriteTime on the info is kept as the favorite time, and otherwise the
			// current time is used.
			if (info.favoriteTime > 0) {
				single.time = info.favoriteTime;
			} else {
				single.time = new Date().getTime();
			}
			single.singleType = 0;
			single.singleId = info.musicId;
			single.operation = 0;
			single.updateState = updateState;
			list.add(single);
			
			if (info.favoriteTime > 0) {
				// 带收藏时间的记录，先删除本地已有的同一歌曲收藏
				mDataManager.deleteSingleFavorite(0, info.musicId);
			}
		}
		if (list.size() > 0) {
			// All rows are inserted in one batch after the per-song deletions. A null or empty
			// input returns false before any write.
			result = mDataManager.insertSingleFavorite(list);
		}
		return result;
	}

	@Override
	public boolean deleteMusic(String musicId) {
		boolean result = mDataManager
				.deleteSingleFavorite(0, musicId);

		return result;
	}

	@Override
	public boolean deleteVideo(String videoId) {
		boolean result = mDataManager
				.deleteSingleFavorite(1, videoId);
		if (result) {
			mDataChangeObservable.notifyRemoved(0, videoId);
		}
		return result;
	}

	@Override
	public boolean deleteFavorite(int favoriteId) {
		return mDataManager.deleteSingleFavorite(favoriteId);
	}

	@Override
	public ArrayList<SingleFavorite> getNeedDeleteMusicFavorite() {
		return mDataManager.getSingleUnFavoriteList(0);
	}

	@Override
	public boolean unFavorite(int favoriteId, String singleId) {
		// The row is kept with operation 1 instead of being deleted, so favoriteMusic can later
		// revive it by resetting the operation to 0.
		boolean result = mDataManager.updateSingleFavoriteOperationState(
				favoriteId, 1);
		if (result) {
			if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
				mSyncManager.deleteSingleFavorite(favoriteId);
			}
			mDataChangeObservable.notifyRemoved(favoriteId, singleId);
		}
		return result;
	}

	@Override
	public boolean unFavoriteVideo(String videoId) {
		return false;
	}

	@Override
	public boolean syncToLoginUser(String userId) {
		// 把原来登录前的歌曲收藏，更改用户ID
		boolean result = mDataManager
				.updateSingleFavoriteUserId("", userId);
		if (result) {
			mDataChangeObservable.notifyAdded(0);
		}
		return result;
	}

	@Override
	public boolean syncMusicUpDoneWithOperation(String musicId, int operation) {
		// Operation 0 marks the song's favorite as state 2, operation 1 deletes its row, and any
		// other value returns false.
		if (operation == 0) {
			return mDataManager.updateSingleFavoriteUploadState(
					0, musicId, 2);
		} else if (operation == 1) {
			return mDataManager.deleteSingleFavorite(
					0, musicId);
		}
		return false;
	}

	@Override
	public boolean syncMusicList(ArrayList<VelvanorMusicInfo> musicList) {
		// musicList。 已经上传并收藏成功的
		ArrayList<SingleFavorite> localList = mDataManager
				.getSingleFavoriteList(0);

		ArrayList<VelvanorMusicInfo> otherList = new ArrayList<VelvanorMusicInfo>();
		if (musicList != null && musicList.size() > 0) {
			for (VelvanorMusicInfo info : musicList) {
				boolean isSync = false;
				if (localList != null) {
					// Each match is removed from localList, so the rows left afterwards are local
					// favorites that the server list lacks.
					for (int index = 0; index < localList.size(); index++) {
						SingleFavorite single = localList.get(index);
						if (info.musicId.equals(single.singleId)) {
							// A local row still in state 0 that the server already has is marked
							// state 2.
							if (single.updateState == 0) {
								mDataManager
										.updateSingleFavoriteUploadState(
												single._id, 2);
							}
							localList.remove(index);
							isSync = true;
							break;
						}
					}
				}
				if (!isSync) {
					otherList.add(info);
				}
			}
		}
		boolean isAllDelete = false;
		if (localList != null) {
			for (SingleFavorite single : localList) {
				// Leftover rows in any state other than 2 are kept.
				if (single.updateState == 2) {
					// 已上传，但在后台已经没有，需要删除
					mDataManager.deleteSingleFavorite(single._id);
					isAllDelete = true;
				}
			}
		}
		if (otherList.size() > 0) {
			// Server favorites missing locally are added in state 2 with their server
			// favoriteTime, which first deletes any local row for the same song.
			boolean result = addFavoriteMusic(otherList, 2);
			if (result) {
				// Observers get at most one notification with id 0: when the inserts succeed, or
				// when any row was deleted.
				mDataChangeObservable.notifyEdited(0);
			} else {
				if (isAllDelete) {
					mDataChangeObservable.notifyEdited(0);
				}
			}
			return result;
		} else {
			if (isAllDelete) {
				mDataChangeObservable.notifyEdited(0);
			}
			return true;
		}
	}

	@Override
	public void registerDataSetObserver(DataChangeObserver observer) {
		if (mDataChangeObservable != null) {
			mDataChangeObservable.registerObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataChangeObserver observer) {
		if (mDataChangeObservable != null) {
			mDataChangeObservable.unregisterObserver(observer);
		}
	}

}
