/*
 * Stores scenes, which are track lists with music and image-text items, through DataManager, and
 * reports each successful write to registered observers through a DataChangeObservable. Reads
 * first load the base scene row, then turn its stored music ids and image-text ids into objects.
 * Music edits rewrite the scene's whole ordered id list through updateSceneMusic, after the music
 * info rows are inserted. The two syncNetScene overloads lock on this instance: one merges a
 * server list into the local scenes in upload state 2, the other replaces one scene's content.
 * Bulk changes notify with id 0 instead of a scene id.
 */
package com.privefen.tienalmusic.provider.impl;

import android.content.Context;
import android.text.TextUtils;

import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.provider.DataChangeObservable;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ISceneProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

public class SceneProviderImpl implements ISceneProvider {
	
	private DataManager dataManager = null;
	/**
	 * Each provider builds its own observable, so observers registered here hear only about
	 * changes made through this instance.
	 */
	private DataChangeObservable dataChangeObservable = null;

	public SceneProviderImpl(Context context) {
		dataManager = DataManager.getInstance(context);
		dataChangeObservable = new DataChangeObservable();
	}

	@Override
	public int createScene(String title, ArrayList<VelvanorMusicInfo> musicList) {
		// A null list passes this check and creates a scene with no music, while a list of 101
		// entries returns -2 before anything is written.
		if (musicList != null
				&& musicList.size() > 100) {
			return -2;
		}
		SceneTrackList scene = new SceneTrackList();
		scene.title = title;
		scene.uploadState = 0;
		scene.publishState = 0;
		// Each new scene gets a fresh random localSynId, even when the title matches an existing
		// scene.
		scene.localSynId = UUID.randomUUID().toString();
		scene.musicList = musicList;
		return createScene(scene);
	}
	
	private int createScene(SceneTrackList scene) {
		if (scene == null) {
			return -1;
		} else {
			// The value insertScene returns is treated as the new scene id, and only a positive
			// value counts as success. Music rows and the added notification happen only then, and
			// any other value is passed back to the caller unchanged.
			int result = dataManager.insertScene(scene);
			if (result > 0) {
				if (scene.musicList != null && scene.musicList.size() > 0) {
					dataManager.insertMusic(scene.musicList);
				}
				dataChangeObservable.notifyAdded(result);
			}
			return result;
		}
	}

	@Override
	public ArrayList<SceneTrackList> getAllBaseScene() {
		return dataManager.getScene();
	}
	
	@Override
	public ArrayList<SceneTrackList> getBaseSceneList(int publishState) {
		return dataManager.getBaseSceneByUpdateState(publishState);
	}


	@Override
	public SceneTrackList getBaseScene(int id) {
		return dataManager.getBaseScene(id);
	}

	@Override
	public SceneTrackList getScene(int id) {
		// The base row carries only ids, and the loops below fill musicList and imageTextList from
		// them.
		SceneTrackList scene = getBaseScene(id);
		if (scene != null) {
			String[] musicIds = scene.getMusicIds();
			if (musicIds != null) {
				scene.musicList = new ArrayList<VelvanorMusicInfo>();
				for (String musicId : musicIds) {
					VelvanorMusicInfo info = dataManager.getMusicInfo(musicId);
					// Ids that no longer resolve are dropped without error, so musicList can be
					// shorter than getMusicIds().
					if (info != null) {
						scene.musicList.add(info);
					}
				}
			}
			if (scene.imageTextIds != null) {
				scene.imageTextList = new ArrayList<ImageTextData>();
				for (int imageId : scene.imageTextIds) {
					ImageTextData data = dataManager.getImageTextData(imageId);
					if (data != null) {
						scene.imageTextList.add(data);
					}
				}
			}
		}
		return scene;
	}

	@Override
	public int addMusicList(int sceneId, ArrayList<VelvanorMusicInfo> musicList) {
		// Checks run in this order: a missing scene returns -1, a scene in publish returns -3, and
		// a scene already at 100 or more tracks returns -2.
		SceneTrackList scene = getBaseScene(sceneId);
		if (scene == null) {
			return -1;
		}
		if (scene.isInPublish()) {
			return -3;
		}

		if (scene.musicNum >= 100) {
			return -2;
		}

		// Stored ids keep their order, and new ids are appended only if they are not already among
		// the stored ids.
		String[] musicAllIds = scene.getMusicIds();
		ArrayList<String> musicIds = new ArrayList<String>();
		if (musicAllIds != null) {
			for (String id : musicAllIds) {
				musicIds.add(id);
			}
		}
		for (VelvanorMusicInfo newInfo : musicList) {
			boolean isAlready = false;
			if (musicAllIds != null) {
				for (String musicId : musicAllIds) {
					if (newInfo.musicId.equals(musicId)) {
						isAlready = true;
					}
				}
			}
			if (!isAlready) {
				musicIds.add(newInfo.musicId);
			}
			// For example, with 98 stored ids and 3 new distinct ids, the list reaches 100 after
			// the second and 101 after the third, so the method returns -2 and writes nothing.
			if (musicIds.size() > 100) {
				return -2;
			}
		}
		// The list is empty only when there are no stored ids and no new music. In that case 0 is
		// returned with no write and no notification.
		if (musicIds.size() > 0) {
			// Music info rows are inserted before the id list is saved, so getScene can resolve
			// the new ids.
			dataManager.insertMusic(musicList);
			boolean result = dataManager.updateSceneMusic(sceneId, musicIds);
			if (result) {
				dataChangeObservable.notifyEdited(sceneId);
				return 0;
			} else {
				return -1;
			}
		} else {
			return 0;
		}
	}
	
	@Override
	public boolean delete(int sceneId) {
		// The full scene is loaded rather than the base row, so its imageTextList is present and
		// deleteScene can remove those rows too.
		SceneTrackList scene = getScene(sceneId);
		if (scene == null) {
			return false;
		}
		boolean result = deleteScene(scene);
		if (result) {
			dataChangeObservable.notifyRemoved(sceneId);
		}
		return result;
	}
	
	@Override
	public boolean updateAllMusic(int sceneId, ArrayList<VelvanorMusicInfo> musicList) {
		boolean result = doUpdateAllMusicIds(sceneId, musicList);
		if (result) {
			dataChangeObservable.notifyEdited(sceneId);
		}
		return result;
	}
	
	/**
	 * The stored id list is replaced with the ids of musicList in the same order. A null list
	 * stores an empty list.
	 */
	private boolean doUpdateAllMusicIds(int sceneId, ArrayList<VelvanorMusicInfo> musicList) {
		ArrayList<String> musicIds = new ArrayList<String>();
		if (musicList != null) {
			for (VelvanorMusicInfo info : musicList) {
				musicIds.add(info.musicId);
			}
		}
		return dataManager.updateSceneMusic(sceneId, musicIds);
	}

	@Override
	public boolean removeMusic(int sceneId, ArrayList<VelvanorMusicInfo> musicList) {
		// A null or empty removal list returns false without reading or writing anything.
		if (musicList == null || musicList.size() == 0) {
			return false;
		}
		TrackList scene = getBaseScene(sceneId);
		if (scene == null) {
			return false;
		}
		// Stored ids that match any musicId in the list are removed and the rest keep their order.
		// For example, stored [a, b, c] with [b] removed gives [a, c].
		String[] musicAllIds = scene.getMusicIds();
		ArrayList<String> musicIds = new ArrayList<String>();
		if (musicAllIds != null) {
			for (String id : musicAllIds) {
				boolean isDeleted = false;
				Iterator<VelvanorMusicInfo> iterator = musicList.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().musicId.equals(id)) {
						isDeleted = true;
						break;
					}
				}
				if (!isDeleted) {
					musicIds.add(id);
				}
			}
		}
		boolean result = dataManager.updateSceneMusic(sceneId, musicIds);
		if (result) {
			dataChangeObservable.notifyEdited(sceneId);
		}
		return result;
	}
	
	@Override
	public int addImageData(int sceneId, ImageTextData imageData) {
		return 0;
	}
	
	@Override
	public boolean deleteImageData(int imageDataId) {
		return dataManager.deleteImageTextData(imageDataId);
	}
	
	@Override
	public boolean updateImageData(ImageTextData data) {
		return dataManager.updateImageTextData(data);
	}

	@Override
	public boolean updateSceneIntro(int sceneId, String intro) {
		boolean result = dataManager.updateTrackListIntro(sceneId, intro);
		if (result) {
			dataChangeObservable.notifyEdited(sceneId);
		}
		return result;
	}
	
	@Override
	public boolean updateSceneImage(int sceneId, String imageUri) {
		// The current time in milliseconds is stored along with the new image URI.
		boolean result = dataManager.updateTrackListImage(sceneId, imageUri,
				new Date().getTime(), 1);
		if (result) {
			dataChangeObservable.notifyEdited(sceneId);
		}
		return result;
	}
	
	@Override
	public boolean updateSceneTitle(int sceneId, String title) {
		boolean result = dataManager.updateTrackListTitle(sceneId, title);
		if (result) {
			dataChangeObservable.notifyEdited(sceneId);
		}
		return result;
	}
	
	@Override
	public boolean updateBaseScene(SceneTrackList scene) {
		// The notification uses scene._id, so the scene passed in must carry its stored id.
		boolean result = doUpdateBaseScene(scene);
		if (result) {
			dataChangeObservable.notifyEdited(scene._id);
		}
		return result;
	}
	
	/**
	 * LOCAL_STATE_EDIT items are edited rows: one with an id is deleted if both text and picture
	 * are empty, else updated; one without an id is inserted. LOCAL_STATE_NEW items are inserted
	 * only when they carry text or a picture. Any failed write stops the loop and skips the scene
	 * update.
	 */
	private boolean doUpdateBaseScene(SceneTrackList scene) {
		if (scene.imageTextList != null) {
			for (ImageTextData data : scene.imageTextList) {
				if (data.localState == ImageTextData.LOCAL_STATE_EDIT) {
					if (data._id > 0) {
						if (TextUtils.isEmpty(data.text)
								&& TextUtils.isEmpty(data.picPath)) {
							dataManager.deleteImageTextData(data._id);
						} else {
							boolean resultData = dataManager
									.updateImageTextData(data.text, data.picPath, data._id);
							if (!resultData) {
								return false;
							}
						}
					} else {
						long id = dataManager.insertImageTextData(data);
						if (id <= 0) {
							return false;
						}
					}
				} else if (data.localState == ImageTextData.LOCAL_STATE_NEW) {
					if (!TextUtils.isEmpty(data.text)
							|| !TextUtils.isEmpty(data.picPath)) {
						long id = dataManager.insertImageTextData(data);
						if (id <= 0) {
							return false;
						}
					}
				}
			}
		}
		// The scene row is written only after every image-text write above has succeeded.
		return dataManager.updateBaseScene(scene);
	}

	private boolean deleteScene(SceneTrackList scene) {
		if (scene != null) {
			// Image-text rows are removed only after the scene row itself has been deleted.
			boolean result = dataManager.deleteScene(scene._id);
			if (result) {
				if (scene.imageTextList != null) {
					for (ImageTextData data : scene.imageTextList) {
						dataManager.deleteImageTextData(data._id);
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public ArrayList<SceneTrackList> getUploadScene() {
		return dataManager.getBaseSceneByUpdateState(2);
	}

	@Override
	public void syncNetScene(ArrayList<SceneTrackList> netSceneList) {
		// Locking on this instance means the two syncNetScene overloads never run at the same time
		// on one provider.
		synchronized (this) {
			ArrayList<SceneTrackList> netList = netSceneList;
			if (netSceneList == null) {
				netList = new ArrayList<SceneTrackList>();
			}
			// Only local scenes in upload state 2 are compared. Each matched scene is removed from
			// localList, so whatever remains afterwards is missing from the server list.
			ArrayList<SceneTrackList> localList = getUploadScene();
			for (SceneTrackList netScene : netList) {
				boolean isReming = false;
				if (localList != null) {
					for (int index = 0; index < localList.size(); index++) {
						SceneTrackList localScene = localList.get(index);
						if (netScene.remoteId.equals(localScene.remoteId)) {
							// A newer server copy overwrites the local row and keeps the local
							// _id. An equal or older updateTime leaves the local row as it is but
							// still counts as a match.
							if (netScene.updateTime > localScene.updateTime) {
								netScene._id = localScene._id;
								netScene.uploadState = 2;
								netScene.isNeedDownDetail = true;
								doUpdateBaseScene(netScene);
							}
							localList.remove(index);
							isReming = true;
							break;
						}
					}
				}
				// A server scene with no local match is inserted as a new row in state 2 and
				// flagged to fetch its detail later.
				if (!isReming) {
					netScene.uploadState = 2;
					netScene.isNeedDownDetail = true;
					if (TextUtils.isEmpty(netScene.localSynId)) {
						netScene.localSynId = UUID.randomUUID().toString();
					}
					dataManager.insertScene(netScene);
				}
			}
			if (localList != null && localList.size() > 0) {
				//已经上传，但网络端没有了，删除该条数据
				for (SceneTrackList local : localList) {
					// Leftover scenes without a remoteId are kept.
					if (!TextUtils.isEmpty(local.remoteId)) {
						deleteScene(local);
					}
				}
			}
			// Observers get one notification with id 0 after the whole merge, even when nothing
			// changed.
			dataChangeObservable.notifyEdited(0);
		}

	}
	
	@Override
	public boolean syncNetScene(int localId, SceneTrackList scene) {
		synchronized (this) {
			if (scene != null) {
				SceneTrackList local = dataManager.getBaseScene(localId);
				// Old image-text rows are removed first and incoming ones marked LOCAL_STATE_NEW, so
				// doUpdateBaseScene inserts them afresh instead of updating rows that no longer
				// exist.
				if (local != null && local.imageTextIds != null) {
					for (int id : local.imageTextIds) {
						dataManager.deleteImageTextData(id);
					}
				}
				if (scene.imageTextList != null) {
					for (ImageTextData data : scene.imageTextList) {
						data.localState = ImageTextData.LOCAL_STATE_NEW;
					}
				}
				// The scene is written into the row given by localId, whatever _id it arrived
				// with.
				scene._id = localId;
				doUpdateBaseScene(scene);
				
				// Music info rows go in first, then the scene's musicList becomes its complete
				// ordered id list.
				dataManager.insertMusic(scene.musicList);
				
				doUpdateAllMusicIds(localId, scene.musicList);
				dataChangeObservable.notifyEdited(localId);
			}
		}
		return true;
	}
	
	@Override
	public boolean syncToLoginUser(String userId) {
		//处理登录前原本就存在的数据
		boolean result = dataManager.updateSceneUserId("", userId);
		if (result) {
			dataChangeObservable.notifyAdded(0);
		}
		return result;
	}
	
	@Override
	public void registerDataSetObserver(DataChangeObserver observer) {
		dataChangeObservable.registerObserver(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(DataChangeObserver observer) {
		dataChangeObservable.unregisterObserver(observer);
	}
}
