package com.privefen.tienalmusic.provider;

import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import java.util.ArrayList;

/**
 * Scenes (track lists with images and text) made by the user. ProviderFactory hands out the implementation.
 */
public interface ISceneProvider {
	public int createScene(String title, ArrayList<VelvanorMusicInfo> musicList);

	public ArrayList<SceneTrackList> getAllBaseScene();

	public ArrayList<SceneTrackList> getBaseSceneList(int publishState);

	public SceneTrackList getBaseScene(int id);

	public SceneTrackList getScene(int id);

	public int addMusicList(int sceneId, ArrayList<VelvanorMusicInfo> musicList);

	public boolean delete(int sceneId);

	public boolean updateAllMusic(int sceneId, ArrayList<VelvanorMusicInfo> musicList);

	public boolean removeMusic(int sceneId, ArrayList<VelvanorMusicInfo> musicList);

	public int addImageData(int sceneId, ImageTextData imageData);

	public boolean deleteImageData(int imageDataId);

	public boolean updateImageData(ImageTextData data);

	public boolean updateSceneIntro(int sceneId, String intro);

	public boolean updateSceneImage(int sceneId, String imageUri);

	public boolean updateSceneTitle(int sceneId, String title);

	public boolean updateBaseScene(SceneTrackList scene);

	public ArrayList<SceneTrackList> getUploadScene();

	/**
	 * The list form reports no result, and the single-scene form returns a boolean.
	 */
	public void syncNetScene(ArrayList<SceneTrackList> netSceneList);

	public boolean syncNetScene(int localId, SceneTrackList scene);

	public boolean syncToLoginUser(String userId);

	/**
	 * Register on the single instance from ProviderFactory. Changes arrive as row id, event and
	 * data, as DataChangeObserver describes.
	 */
	public void registerDataSetObserver(DataChangeObserver observer);

	public void unregisterDataSetObserver(DataChangeObserver observer);
}
