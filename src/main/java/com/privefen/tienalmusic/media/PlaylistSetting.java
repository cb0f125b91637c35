/*
 * Stores the playlist as one serialized ArrayList of VelvanorMusicInfo in the app-private file
 * playlist.data. getPlaylist reads it back and wraps each item in a PlaylistEntry. Each save
 * rewrites the whole file from the tracks of the given entries, and clear writes an empty list.
 * Any read failure gives an empty playlist rather than an error.
 */
package com.privefen.tienalmusic.media;

import android.content.Context;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class PlaylistSetting {
	private Context mContext = null;
	public PlaylistSetting(Context context){
		mContext = context;
	}

	private static final String PLAYLIST_NAME = "playlist.data";
	
	/**
	 * Returns null when the file is missing or any exception occurs while reading. Only the outer
	 * type is checked, so the element type is assumed.
	 */
	private ArrayList<VelvanorMusicInfo> readPlaylistMusic(){
		ArrayList<VelvanorMusicInfo> infos  = null;
        //读取本地缓存播放列表
        try {
			FileInputStream fis = mContext.openFileInput(PLAYLIST_NAME);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Object ob = ois.readObject();
			if(ob instanceof ArrayList<?>){
				infos = (ArrayList<VelvanorMusicInfo>)ob;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return infos;
	}
	
	/**
	 * A null list is saved as an empty one, so the file still exists after clear. MODE_PRIVATE
	 * replaces any earlier contents.
	 */
	private boolean writePlaylistMusic(ArrayList<VelvanorMusicInfo> infos){
		if(null == infos){
			infos = new ArrayList<VelvanorMusicInfo>();
		}
		
		long ntime = (new Date()).getTime();
		try {
			FileOutputStream os = mContext.openFileOutput(PLAYLIST_NAME, Context.MODE_PRIVATE);
			ObjectOutputStream objectStream = new ObjectOutputStream(os);
			objectStream .writeObject(infos);
			// Closing the object stream flushes it and closes the underlying stream.
			objectStream.close();
			VelvanorLog.e(null,"writePlaylistMusic time = "+((new Date()).getTime() - ntime));
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Never returns null; a missing or unreadable file yields an empty Playlist.
	 */
	public Playlist getPlaylist(){
		Playlist list = null;
		ArrayList<VelvanorMusicInfo> infos = readPlaylistMusic();
		list = new Playlist();
		if(null != infos && infos.size()>0){
			for(VelvanorMusicInfo info:infos){
				PlaylistEntry e = new PlaylistEntry();
				e.track = info;
				list.addPlaylistEntry(e);
			}
		}
		return list;
	}
	
	/**
	 * 未实现，始终返回false
	 * @param entry 要添加的歌曲
	 * @return false
	 */
	public boolean addPlaylistEntry(PlaylistEntry entry) {
		return false;
	}
	
	/**
	 * 用给定的歌曲覆盖保存播放列表
	 * @param entryes 要保存的歌曲
	 * @return true 成功  false 失败
	 */
	public boolean addPlaylistEntry(ArrayList<PlaylistEntry> entryes) {
		// Only each entry's track is saved, so any other entry state is lost; a null list throws
		// NullPointerException in the loop.
		ArrayList<VelvanorMusicInfo> infos = new ArrayList<VelvanorMusicInfo>(); 
		for(PlaylistEntry entry:entryes){
			infos.add(entry.track);
		}		
		return writePlaylistMusic(infos);
	}
	
	/**
	 * 重置播放列表
	 * @param entries 要保存的歌曲
	 * @return true 成功  false 失败
	 */
	public boolean resetPlayList(ArrayList<PlaylistEntry> entries){
		return addPlaylistEntry(entries);
	}
	
	/**
	 * 清空播放列表
	 */
	public boolean clear(){
		// Writes an empty list rather than deleting the file.
		return writePlaylistMusic(null);
	}
	
	/**
	 * 未实现，始终返回false
	 * @param path 歌曲文件的路径
	 * @return false
	 */
	public boolean removeMusic(String path){
		return false;
	}

}
