/*
 * Reads and writes the app's local tables (music, single favorites, favorites, track lists, listen
 * history, playlist, scenes and image-text data) through a ContentResolver, using the content URIs
 * in DataTables. For each kind of record, a builder turns an object into ContentValues stamped
 * with the current user id (deconstruct) and turns the current cursor row back into an object
 * (build). A single shared instance holds the resolver and mUserId. Most per-user queries bind
 * mUserId as a selection argument, so after setUserId, later calls see a different set of rows.
 * Batch inserts lock on the instance and, when DataProvider.pThis is set, run their single-row
 * inserts between beginTransaction, setTransactionSuccessful and endTransaction. Single inserts
 * return the new row id parsed from the returned URI, or -1.
 */
package com.privefen.tienalmusic.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.Favorite;
import com.privefen.tienalmusic.data.History;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.SingleFavorite;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.db.builder.FavoriteDBBuilder;
import com.privefen.tienalmusic.db.builder.HistoryDBBuilder;
import com.privefen.tienalmusic.db.builder.ImageTextDBBuilder;
import com.privefen.tienalmusic.db.builder.MusicDBBuilder;
import com.privefen.tienalmusic.db.builder.PlayListDBBuilder;
import com.privefen.tienalmusic.db.builder.SceneTrackListDBBuilder;
import com.privefen.tienalmusic.db.builder.SingleFavoriteDBBuilder;
import com.privefen.tienalmusic.db.builder.TrackListDBBuilder;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Instances come only from getInstance, because the constructor is private; every caller shares
 * the one resolver and user id held here.
 */
public class DataManager {
	/**
	 * Created on the first getInstance call, under a lock on the class, and never reset
	 * afterwards.
	 */
	private static DataManager instance = null;
	/**
	 * Kept from whichever caller first reached getInstance, since later calls ignore their context
	 * argument; it is used here only to obtain the resolver.
	 */
	private Context mContext = null;
	/**
	 * Handed to every builder's deconstruct and bound as the userId selection argument in per-user
	 * queries; it is read from the application at construction and replaced by setUserId.
	 */
	private String mUserId = "";
	
	
	/**
	 * Reads the resolver and the user id once, so both stay fixed until setUserId changes the id.
	 */
	private DataManager(Context context) {
		mContext = context;
		contentResolver = mContext.getContentResolver();
		mUserId = VelvanorApplication.getApplication().getUserId_2();
	}

	/**
	 * The outer null test avoids locking once the instance exists, and the inner test keeps two
	 * threads that both saw null from each building one. The context matters only on the very
	 * first call.
	 */
	public static DataManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DataManager.class) {
				if (instance == null) {
					instance = new DataManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Affects only queries and inserts issued after the call. Rows already stored under the
	 * previous id keep it unless an update*UserId method rewrites their userId column.
	 */
	public void setUserId(String userId){
		mUserId = userId;
	}
	
	/**
	 * Passes the application object as the context, so the instance built this way does not hold
	 * on to any shorter-lived context.
	 */
	public static DataManager getInstance() {
		return getInstance(VelvanorApplication.getApplication());
	}

	/**
	 * Assigned in the constructor; every read, write and delete below goes through it.
	 */
	private ContentResolver contentResolver;	
	
	//music
	
	public boolean insertMusicIfNotInDB(VelvanorMusicInfo music){
		// Returns true when a row with this musicId already exists or when the insert gives an id
		// of 0 or more. insertMusic reports failure as -1, which the id <= -1 test catches.
		VelvanorMusicInfo _mInfo = getMusicInfo(music.musicId);
		if(_mInfo == null){
			long id = insertMusic(music);
			if(id <= -1){
				return false;
			}
		}
		return true;
	}

	/**
	 * On success the trailing number of the returned URI becomes the id, for example a URI ending
	 * in /42 yields 42, and it is written back into music._id. Any exception is printed and
	 * swallowed, so the caller sees -1 and music._id is left unchanged. The long row id is
	 * narrowed to int.
	 */
	public int insertMusic(VelvanorMusicInfo music) {
		ContentValues cv = new MusicDBBuilder().deconstruct(music, mUserId);
		int id = -1;
		try {
			Uri uri = contentResolver.insert(
					DataTables.MusicColumns.CONTENT_URI, cv);
			if (uri != null) {
				id = (int) ContentUris.parseId(uri);
				music._id = id;
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * A null or empty list returns true without opening a transaction. Each item costs one
	 * isMusicInDB query before its insert, so a musicId already stored, or repeated earlier in the
	 * same list, is skipped. The synchronized method locks the same monitor as the
	 * synchronized(this) blocks in the other batch methods. The result is true even when single
	 * inserts failed, because insertMusic swallows its errors.
	 */
	public synchronized boolean insertMusic(ArrayList<VelvanorMusicInfo> musicList) {
		if(musicList == null || musicList.size() == 0){
			return true;
		}else{
			// setTransactionSuccessful is reached only if the whole loop returns without throwing,
			// while endTransaction runs in finally in every case. When pThis is null, the inserts
			// run one by one without a transaction.
			if(DataProvider.pThis != null)
				DataProvider.pThis.beginTransaction();
			try {
				for(Iterator<VelvanorMusicInfo> it=musicList.iterator(); it.hasNext();){
					VelvanorMusicInfo music = (VelvanorMusicInfo) it.next();
					if(!isMusicInDB(music.musicId))
						insertMusic(music);
				}
				if(DataProvider.pThis != null)
					DataProvider.pThis.setTransactionSuccessful();
				return true;
			} finally {
				if(DataProvider.pThis != null)
					DataProvider.pThis.endTransaction();
			}
		}
	}
	
	/**
	 * entryList must be non-null. A track is skipped when its own isInDb() says it is stored, so
	 * no query is made per entry, unlike the list form of insertMusic.
	 */
	public boolean insertMusicWithPlaylist(ArrayList<PlaylistEntry> entryList){
		synchronized (this) {
			if(DataProvider.pThis != null)
				DataProvider.pThis.beginTransaction();
			try{
				for(Iterator<PlaylistEntry> it=entryList.iterator(); it.hasNext();){
					PlaylistEntry entry = (PlaylistEntry) it.next();
					if(!entry.track.isInDb()){
						insertMusic(entry.track);
					}
				}
				if(DataProvider.pThis != null)
					DataProvider.pThis.setTransactionSuccessful();
				return true;
			}finally{
				if(DataProvider.pThis != null)
					DataProvider.pThis.endTransaction();
			}
		}
	}
	
	/**
	 * Matches on music._id, so that id must already be set, for example by insertMusic or by a
	 * builder. The row is rewritten from every field the builder produces, with the current
	 * mUserId. Returns true when at least one row changed.
	 */
	public boolean updateMusic(VelvanorMusicInfo music){
		ContentValues cv = new MusicDBBuilder().deconstruct(music,mUserId);
		String where = "_id= '"+music._id+"'";
		int ret = contentResolver.update(DataTables.MusicColumns.CONTENT_URI, cv, where, null);	
		return ret != 0;
	}

	/**
	 * Deletes by local row id; returns false when no row had that id.
	 */
	public boolean deleteMusic(int id) {
		String where = "_id= '"+id+"'";
		int ret = contentResolver.delete(DataTables.MusicColumns.CONTENT_URI, where,
				null);
		return ret != 0;
	}
	
	/**
	 * Not filtered by user, so a row stored under any user counts. String.valueOf turns a null
	 * musicId into the text "null", which is then bound as the value.
	 */
	public boolean isMusicInDB(String musicId){
		boolean result = false;
		String where = "musicId= ?";
		Cursor cursor = contentResolver.query(DataTables.MusicColumns.CONTENT_URI, null,
				where, new String[] { String.valueOf(musicId) }, "_ID DESC");
		if (cursor != null) {
			if (cursor.moveToFirst())				
				result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * When several rows share the musicId, the sort on _ID DESC makes the most recently inserted
	 * one the result; null when none match or the cursor is null.
	 */
	public VelvanorMusicInfo getMusicInfo(String musicId) {
		VelvanorMusicInfo info = null;
		String where = "musicId= ?";
		Cursor cursor = contentResolver.query(DataTables.MusicColumns.CONTENT_URI, null,
				where, new String[] { String.valueOf(musicId) }, "_ID DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				MusicDBBuilder build = new MusicDBBuilder();
				info = build.build(cursor, true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return info;
	}
	
	//favorite
	
	public ArrayList<SingleFavorite> getNormalSingleFavoriteList(int singleType){
		// Returns this type's rows with operation '0' for the current user, newest addTime first.
		// The result is an empty list, never null, when nothing matches or the query returns no
		// cursor.
		ArrayList<SingleFavorite> list = new ArrayList<SingleFavorite>();
		String where = "singelType = '"+singleType+"' and operation = '0' and userId = ?";
		Cursor cursor = contentResolver.query(DataTables.SingleFavoriteColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(mUserId) }, "addTime DESC");
		if (cursor != null) {
			// A fresh cursor sits before its first row, so each moveToNext visits the next row
			// until it returns false. Rows the builder turns into null are left out.
			while(!cursor.isAfterLast() && cursor.moveToNext()){
				SingleFavorite favorite = new SingleFavoriteDBBuilder().build(cursor,true);
				if(favorite != null)
					list.add(favorite);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Same as getNormalSingleFavoriteList but without the operation filter, so rows with operation
	 * '1' are included as well.
	 */
	public ArrayList<SingleFavorite> getSingleFavoriteList(int singleType){
		ArrayList<SingleFavorite> list = new ArrayList<SingleFavorite>();
		String where = "singelType = '"+singleType+"' and userId = ?";
		Cursor cursor = contentResolver.query(DataTables.SingleFavoriteColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(mUserId) }, "addTime DESC");
		if (cursor != null) {
			while(!cursor.isAfterLast() && cursor.moveToNext()){
				SingleFavorite favorite = new SingleFavoriteDBBuilder().build(cursor,true);
				if(favorite != null)
					list.add(favorite);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Looks up by local row id with no user filter; null when the id is absent.
	 */
	public SingleFavorite getSingleFavorite(int id){
		String where = "_id= '" + id + "'";
		Cursor cursor = contentResolver.query(DataTables.SingleFavoriteColumns.CONTENT_URI,
					null, where, null, "addTime DESC");
		SingleFavorite singleFavorite =null;
		if (cursor != null) {
			if(cursor.moveToFirst()){
				singleFavorite = new SingleFavoriteDBBuilder().build(cursor,true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return singleFavorite;
	}
	
	/**
	 * Matches type and singleId across all users; when several rows match, the one with the newest
	 * addTime is built.
	 */
	public SingleFavorite getSingleFavorite(int singleType,String singleId){
		String where = "singelType= '"+singleType+"' and singelId=?";
		Cursor cursor = contentResolver.query(DataTables.SingleFavoriteColumns.CONTENT_URI,
					null, where, new String[] { String.valueOf(singleId) }, "addTime DESC");
		SingleFavorite singleFavorite =null;
		if (cursor != null) {
			if(cursor.moveToFirst()){
				singleFavorite = new SingleFavoriteDBBuilder().build(cursor,true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return singleFavorite;
	}
	
	/**
	 * Filters on both upState and operation for the current user; the three numbers are placed
	 * directly in the selection. Returns an empty list when nothing matches.
	 */
	public ArrayList<SingleFavorite> getSingleFavoriteList(int singleType,int upState,int operation){
		ArrayList<SingleFavorite> list = new ArrayList<SingleFavorite>();
		String where = "singelType = '"+singleType+"' and upState = '"+upState+"' and operation = '" + operation + "' and userId = ?";
		Cursor cursor = contentResolver.query(DataTables.SingleFavoriteColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(mUserId) }, "addTime DESC");
		if (cursor != null) {
			while(!cursor.isAfterLast() && cursor.moveToNext()){
				SingleFavorite favorite = new SingleFavoriteDBBuilder().build(cursor,true);
				if(favorite != null)
					list.add(favorite);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Returns the current user's rows of this type whose operation is '1', newest addTime first.
	 */
	public ArrayList<SingleFavorite> getSingleUnFavoriteList(int singleType){
		ArrayList<SingleFavorite> list = new ArrayList<SingleFavorite>();
		String where = "singelType = '"+singleType+"' and operation ='1' and userId = ?";
		Cursor cursor = contentResolver.query(DataTables.SingleFavoriteColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(mUserId) }, "addTime DESC");
		if (cursor != null) {
			while(!cursor.isAfterLast() && cursor.moveToNext()){
				SingleFavorite favorite = new SingleFavoriteDBBuilder().build(cursor,true);
				if(favorite != null)
					list.add(favorite);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Same insert pattern as insertMusic: on success the parsed id is written into favorite._id,
	 * and -1 is returned on any failure.
	 */
	public int insertSingleFavorite(SingleFavorite favorite){
		ContentValues cv = new SingleFavoriteDBBuilder().deconstruct(favorite, mUserId);
		int id = -1;
		try {
			Uri uri = contentResolver.insert(DataTables.SingleFavoriteColumns.CONTENT_URI, cv);
			if (uri != null) {
				id = (int) ContentUris.parseId(uri);
				favorite._id = id;
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return id;
	}
	
	/**
	 * An item is inserted only when getSingleFavorite(0, singleId) finds nothing. That check
	 * always looks at type 0 rows of any user, whatever the item's own type. favoriteList must be
	 * non-null, and the method returns true unless the loop throws.
	 */
	public boolean insertSingleFavorite(ArrayList<SingleFavorite> favoriteList){
		synchronized (this) {
			if(DataProvider.pThis != null)
				DataProvider.pThis.beginTransaction();
			try{
				for(Iterator<SingleFavorite> it=favoriteList.iterator(); it.hasNext();){
					SingleFavorite favorite = (SingleFavorite) it.next();
					if(getSingleFavorite(0, favorite.singleId) == null){
						insertSingleFavorite(favorite);
					} 
				}
				if(DataProvider.pThis != null)
					DataProvider.pThis.setTransactionSuccessful();
				return true;
			}finally{
				if(DataProvider.pThis != null)
					DataProvider.pThis.endTransaction();
			}
		}
	}
	
	/**
	 * Deletes by local row id; returns false when nothing was removed.
	 */
	public boolean deleteSingleFavorite(int id){
		String where = "_id= '" + id + "'";
		int ret = contentResolver.delete(DataTables.SingleFavoriteColumns.CONTENT_URI, where, null);	
		return ret != 0;
	}
	
	/**
	 * Deletes every row with this type and singleId, whichever user stored it.
	 */
	public boolean deleteSingleFavorite(int singleType,String singleId){
		String where = "singelType= '"+singleType+"' and singelId=?";
		int ret = contentResolver.delete(DataTables.SingleFavoriteColumns.CONTENT_URI, where,
				new String[] { String.valueOf(singleId) });	
		return ret != 0;
	}
	
	/**
	 * Changes only upState, on every row of this type and singleId across all users.
	 */
	public boolean updateSingleFavoriteUploadState(int singleType,String singleId, int upState){
		String where = "singelType= '"+singleType+"' and singelId=?";
		ContentValues cv = new ContentValues();
		cv.put("upState", upState);
		int ret = contentResolver.update(DataTables.SingleFavoriteColumns.CONTENT_URI, cv, where,
				new String[] { String.valueOf(singleId) });	
		return ret != 0;
	}

	/**
	 * Changes only upState on the row with this local id.
	 */
	public boolean updateSingleFavoriteUploadState(int id, int upState){
		String where = "_id= '" + id + "'";
		ContentValues cv = new ContentValues();
		cv.put("upState", upState);
		int ret = contentResolver.update(DataTables.SingleFavoriteColumns.CONTENT_URI, cv, where, null);	
		return ret != 0;
	}
	
	/**
	 * Changes only the operation column; the rest of the row is left untouched.
	 */
	public boolean updateSingleFavoriteOperationState(int id, int operation){
		String where = "_id= '" + id + "'";
		ContentValues cv = new ContentValues();
		cv.put("operation", operation);
		int ret = contentResolver.update(DataTables.SingleFavoriteColumns.CONTENT_URI, cv, where, null);	
		return ret != 0;
	}
	
	/**
	 * Changes operation on every row with this type and singleId across all users.
	 */
	public boolean updateSingleFavoriteOperationState(int singleType,String singleId, int operation){
		String where = "singelType= '"+singleType+"' and singelId=?";
		ContentValues cv = new ContentValues();
		cv.put("operation", operation);
		int ret = contentResolver.update(DataTables.SingleFavoriteColumns.CONTENT_URI, cv, where,
				new String[] { String.valueOf(singleId) });	
		return ret != 0;
	}
	/**
	 * Counts the current user's rows of this type with operation '0' by taking the cursor's row
	 * count; 0 when the query returns no cursor.
	 */
	public int getSingleFavoriteCount(int type) {
		int ret = 0;
		String where = "singelType = '"+type+"' and operation ='0' and userId = ?";
		Cursor cursor = contentResolver
		.query(DataTables.SingleFavoriteColumns.CONTENT_URI, null, where,
				new String[] { String.valueOf(mUserId) }, "addTime DESC");
		if (cursor != null) {
			ret = cursor.getCount();
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Moves every single-favorite row from oldUserId to newUserId, storing a null new id as an
	 * empty string. A null oldUserId is bound as the text "null". Returns true when at least one
	 * row moved, and the number moved is logged.
	 */
	public boolean updateSingleFavoriteUserId(String oldUserId, String newUserId){
		String where = "userId= ?";
		ContentValues cv = new ContentValues();
		cv.put("userId", newUserId==null?"":newUserId);
		int ret = contentResolver.update(DataTables.SingleFavoriteColumns.CONTENT_URI, cv, where,
				new String[] { String.valueOf(oldUserId) });	
		VelvanorLog.d(null, "updateSingleFavoriteUserId total:"+ret);
		return ret > 0;
	}
	
	/**
	 * Reads every favorite of every type and user, newest favoriteTime first. Unlike the
	 * single-favorite readers, this returns null rather than an empty list when the cursor is null
	 * or has no rows.
	 */
	public ArrayList<Favorite> getBaseFavorite(){
		Cursor cursor = contentResolver.query(DataTables.FavoriteColumns.CONTENT_URI,
				null, null, null, "favoriteTime DESC");
		ArrayList<Favorite> list = null;
		// isAfterLast is true on an empty cursor, so an empty result skips the list allocation and
		// null is returned.
		if (cursor != null && !cursor.isAfterLast()) {
			list = new ArrayList<Favorite>();
			while (cursor.moveToNext()) {
				Favorite favorite = new FavoriteDBBuilder().build(cursor, false);
				if(favorite != null){
					list.add(favorite);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * A count of -1 means no limit. Otherwise the limit is tested after each row, so count 3 with
	 * 10 matching rows returns 3 entries. The result is null when nothing matches.
	 */
	public ArrayList<Favorite> getNormalFavoriteList(int type,int count) {
		ArrayList<Favorite> list = null;
		String where = "type = '" + type +"' and operation = '0' and userId=?";
		Cursor cursor = contentResolver.query(
				DataTables.FavoriteColumns.CONTENT_URI, null, where, new String[] { String.valueOf(mUserId) },
				"favoriteTime DESC");
		if (cursor != null && !cursor.isAfterLast()) {
			list = new ArrayList<Favorite>();
			while (cursor.moveToNext()) {
				Favorite favorite = new FavoriteDBBuilder().build(cursor, false);
				if(favorite != null){
					list.add(favorite);
				}
				if (count != -1 && list.size() >= count) {
					break;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Returns the current user's favorites of this type whatever their operation value, newest
	 * favoriteTime first, or null when none.
	 */
	public ArrayList<Favorite> getFavoriteList(int type) {
		ArrayList<Favorite> list = null;
		String where = "type = '" + type + "' and userId =?";
		Cursor cursor = contentResolver.query(
				DataTables.FavoriteColumns.CONTENT_URI, null, where, new String[] { String.valueOf(mUserId) },
				"favoriteTime DESC");
		if (cursor != null && !cursor.isAfterLast()) {
			list = new ArrayList<Favorite>();
			while (cursor.moveToNext()) {
				Favorite favorite = new FavoriteDBBuilder().build(cursor, false);
				if(favorite != null){
					list.add(favorite);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Filters on upState and operation for the current user; returns an empty list rather than
	 * null when nothing matches.
	 */
	public ArrayList<Favorite> getFavoriteList(int type,int upState,int operation){
		ArrayList<Favorite> list = new ArrayList<Favorite>();
		String where = "type = '"+type+"' and upState = '"+upState+"' and operation = '" + operation + "' and userId=?";
		Cursor cursor = contentResolver.query(DataTables.FavoriteColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(mUserId) }, "favoriteTime DESC");
		if (cursor != null) {
			while(!cursor.isAfterLast() && cursor.moveToNext()){
				Favorite item = new FavoriteDBBuilder().build(cursor,true);
				if(item != null)
					list.add(item);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Returns the current user's rows of this type whose operation is '1', as an empty list when
	 * there are none.
	 */
	public ArrayList<Favorite> getUnFavoriteList(int type){
		ArrayList<Favorite> list = new ArrayList<Favorite>();
		String where = "type = '"+type+"' and operation ='1' and userId=?";
		Cursor cursor = contentResolver.query(DataTables.FavoriteColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(mUserId) }, "favoriteTime DESC");
		if (cursor != null) {
			while(!cursor.isAfterLast() && cursor.moveToNext()){
				Favorite item = new FavoriteDBBuilder().build(cursor,true);
				if(item != null)
					list.add(item);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Looks up by local row id with no user filter.
	 */
	public Favorite getFavorite(int id){
		String where = "_id= '" + id + "'";
		Cursor cursor = contentResolver.query(DataTables.FavoriteColumns.CONTENT_URI,
					null, where, null, "favoriteTime DESC");
		Favorite favorite = null;
		if (cursor != null) {
			if(cursor.moveToFirst()){
				favorite = new FavoriteDBBuilder().build(cursor,true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return favorite;
	}

	/**
	 * Both remoteId and mUserId are bound as arguments while type is placed into the text. The
	 * newest favoriteTime wins when several rows match.
	 */
	public Favorite getFavorite(int type, String remoteId) {
		String where = "remoteId= ? and type= '" + type + "'" + 
				" and userId= ?";
		Cursor cursor = contentResolver.query(
				DataTables.FavoriteColumns.CONTENT_URI, null, where,
				new String[] { String.valueOf(remoteId), String.valueOf(mUserId) },
				"favoriteTime DESC");
		Favorite favorite = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				favorite = new FavoriteDBBuilder().build(cursor, true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return favorite;
	}
	
	/**
	 * Writes the parsed row id into favorite._id on success; returns -1 and leaves _id alone on
	 * any failure.
	 */
	public int insertFavorite(Favorite favorite){
		ContentValues cv = new FavoriteDBBuilder().deconstruct(favorite, mUserId);
		int id = -1;
		try {
			Uri uri = contentResolver.insert(DataTables.FavoriteColumns.CONTENT_URI, cv);
			if (uri != null) {
				id = (int) ContentUris.parseId(uri);
				favorite._id = id;
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return id;
	}
	
	/**
	 * Unlike the single-favorite batch, there is no existence check, so every item in the list is
	 * inserted. favoriteList must be non-null.
	 */
	public boolean insertFavorite(ArrayList<Favorite> favoriteList){
		synchronized (this) {
			if(DataProvider.pThis != null)
				DataProvider.pThis.beginTransaction();
			try{
				for(Iterator<Favorite> it=favoriteList.iterator(); it.hasNext();){
					Favorite favorite = (Favorite) it.next();
					insertFavorite(favorite);
				}
				if(DataProvider.pThis != null)
					DataProvider.pThis.setTransactionSuccessful();
				return true;
			}finally{
				if(DataProvider.pThis != null)
					DataProvider.pThis.endTransaction();
			}
		}
	}
	
	/**
	 * Deletes by local row id; returns false when nothing matched.
	 */
	public boolean deleteFavorite(int id){
		String where = "_id= '" + id + "'";
		int ret = contentResolver.delete(DataTables.FavoriteColumns.CONTENT_URI, where, null);	
		return ret != 0;
	}
	
	/**
	 * Rewrites the row matched by favorite._id from all builder fields, passing the current
	 * mUserId.
	 */
	public boolean updateFavorite(Favorite favorite){
		ContentValues cv = new FavoriteDBBuilder().deconstruct(favorite, mUserId);
		String where = "_id= '" + favorite._id + "'";
		int ret = contentResolver.update(DataTables.FavoriteColumns.CONTENT_URI, cv, where, null);	
		return ret != 0;
	}
	
	/**
	 * Changes only upState on the row with this local id.
	 */
	public boolean updateFavoriteUploadState(int id, int upState){
		String where = "_id= '" + id + "'";
		ContentValues cv = new ContentValues();
		cv.put("upState", upState);
		int ret = contentResolver.update(DataTables.FavoriteColumns.CONTENT_URI, cv, where, null);	
		return ret != 0;
	}
	
	/**
	 * Changes only operation on the row with this local id.
	 */
	public boolean updateFavoriteOperationState(int id, int operation){
		String where = "_id= '" + id + "'";
		ContentValues cv = new ContentValues();
		cv.put("operation", operation);
		int ret = contentResolver.update(DataTables.FavoriteColumns.CONTENT_URI, cv, where, null);	
		return ret != 0;
	}

	/**
	 * Counts the current user's rows of this type with operation '0'; 0 when no cursor comes back.
	 */
	public int getFavoriteCount(int type) {
		int ret = 0;
		String where = "type = '"+type+"' and operation ='0' and userId = ?";
		Cursor cursor = contentResolver
		.query(DataTables.FavoriteColumns.CONTENT_URI, null, where,
				new String[] { String.valueOf(mUserId) }, "favoriteTime DESC");
		if (cursor != null) {
			ret = cursor.getCount();
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Moves all favorite rows from oldUserId to newUserId, with null stored as an empty string;
	 * true when any row changed.
	 */
	public boolean updateFavoriteUserId(String oldUserId, String newUserId){
		String where = "userId= ?";
		ContentValues cv = new ContentValues();
		cv.put("userId", newUserId==null?"":newUserId);
		int ret = contentResolver.update(DataTables.FavoriteColumns.CONTENT_URI, cv, where,
				new String[] { String.valueOf(oldUserId) });	
		VelvanorLog.d(null, "updateFavoriteUserId total:"+ret);
		return ret > 0;
	}

	//TrackList
	public int insertTrackList(TrackList tList){
		int _id = -1;
		ContentValues cv = new TrackListDBBuilder().deconstruct(tList, mUserId);
		try {
			Uri uri = contentResolver.insert(DataTables.TrackListColumns.CONTENT_URI, cv);
			if (uri != null) {
				_id = (int) ContentUris.parseId(uri);
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}			
		return _id;
	}

	/**
	 * Every track list of the current user, newest updateTime first; null when none.
	 */
	public ArrayList<TrackList> getBaseTrackList() {
		String where = "userId= ?";				
		return getTrackList(where, new String[] { String.valueOf(mUserId) });
	}
	
	/**
	 * Current user's track lists with the given uploadState; the number is placed into the
	 * selection text.
	 */
	public ArrayList<TrackList> getBaseTrackListByUploadState(int uploadState) {
		String where = "uploadState= '" + uploadState + "' and userId= ?";
		return getTrackList(where, new String[] { String.valueOf(mUserId) });
	}
	
	/**
	 * all need query TrackList detail TrackList.
	 */
	public ArrayList<TrackList> getAllNeedDownDetailTrackList() {
		// Filters on needDownDetail = '1' for the current user.
		String where = "needDownDetail = '1' and userId= ?";
		return getTrackList(where, new String[] { String.valueOf(mUserId) });
	}	
	
	/**
	 * all need publish TrackList.
	 */
	public ArrayList<TrackList> getAllPreparePublishTrackList() {
		// Filters on publishState = '1' for the current user.
		String where = "publishState = '1' and userId= ?";
		return getTrackList(where, new String[] { String.valueOf(mUserId) });
	}	

	/**
	 * Shared reader for the list queries above. It sorts by updateTime DESC and returns null when
	 * the cursor is null or empty, otherwise the rows that build to non-null objects.
	 */
	private ArrayList<TrackList> getTrackList(String where, String[] whereArgs){
		ArrayList<TrackList> ret = null;
		Cursor cursor = contentResolver.query(DataTables.TrackListColumns.CONTENT_URI,
				null, where, whereArgs, "updateTime DESC");
		if (cursor != null && !cursor.isAfterLast()) {
			ret = new ArrayList<TrackList>();
			while(cursor.moveToNext()){
				TrackList tList = new TrackListDBBuilder().build(cursor, false);
				if(tList != null)
					ret.add(tList);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Looks up by local row id with no user filter; null when absent.
	 */
	public TrackList getTrackList(int trackListId) {
		TrackList ret = null;
		String where = "_id= '" + trackListId + "'";
		Cursor cursor = contentResolver.query(DataTables.TrackListColumns.CONTENT_URI,
					null, where, null, "updateTime DESC");
		if (cursor != null) {
			if(cursor.moveToFirst()){
				ret = new TrackListDBBuilder().build(cursor, true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Returns the stored updateTime of the row with this id, or 0 when no row matches or the
	 * cursor is null.
	 */
	public long getTrackListUpdateTime(int trackListId) {
		long ret  = 0;
		String where = "_id= '" + trackListId + "'";
		Cursor cursor = contentResolver.query(DataTables.TrackListColumns.CONTENT_URI,
					null, where, null, "updateTime DESC");
		if (cursor != null) {
			if(cursor.moveToFirst()){
				ret = cursor.getLong(cursor.getColumnIndex("updateTime"));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Deletes by local row id; true when a row was removed.
	 */
	public boolean deleteTrackList(int _id) {
		String where = "_id= '" + _id + "'";
		int ret = contentResolver.delete(DataTables.TrackListColumns.CONTENT_URI, where,
				null);
		return ret != 0;
	}
	
	/**
	 * Deletes the current user's track lists whose remoteId is not an empty string. Rows with a
	 * NULL remoteId also stay, because a comparison with NULL is never true in SQL. Returns true
	 * when at least one row was deleted.
	 */
	public boolean deleteAllUploadAndEditTrackList() {
		String where = "userId= ? and remoteId!= ''";
		int count = contentResolver.delete(DataTables.TrackListColumns.CONTENT_URI, where,
				new String[] { String.valueOf(mUserId) });
		return count > 0;
	}


	/**
	 * Joins the ids with commas and stores the list size as musicNum. For example, ["a","b","c"]
	 * becomes "a,b,c" with musicNum 3. A null or empty list stores "" and 0.
	 */
	public boolean updateTrackListMusic(int trackListId,ArrayList<String> musicIds) {
		String idStr = "",where;
		if(musicIds != null){
			StringBuffer ids = new StringBuffer();
			boolean isFirst = true;
			for (String mid : musicIds) {
				if(isFirst){
					ids.append(mid);
					isFirst = false;
				}else{
					ids.append("," + mid);
				}
			}
			idStr = ids.toString();
		}
		ContentValues values = new ContentValues();
		where = "_id= '" + trackListId + "'";
		values.put("musicIds", idStr);
		values.put("musicNum", musicIds==null?0:musicIds.size());
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, values,
				where, null);
		return ret != 0;
	}
	
	/**
	 * Rewrites the whole row matched by tList._id from the builder, passing the current mUserId.
	 */
	public boolean updateBaseTrackList(TrackList tList) {
		String where = "_id= '" + tList._id + "'";
		ContentValues cv = new TrackListDBBuilder().deconstruct(tList, mUserId);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret != 0;
	}
	
	/**
	 * Performs the same steps as updateBaseTrackList.
	 */
	public boolean updateTrackList(TrackList tList) {
		String where = "_id= '" + tList._id + "'";
		ContentValues cv = new TrackListDBBuilder().deconstruct(tList,mUserId);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret != 0;
	}
	
	/**
	 * Writes the image url, with null stored as an empty string, together with its update time and
	 * state; other columns are untouched.
	 */
	public boolean updateTrackListImage(int trackListId, String imageUrl,long imgUpdateTime,int imgUpdateState){
		String where = "_id= '" + trackListId + "'";
		ContentValues cv = new ContentValues();
		cv.put("imageUrl", imageUrl==null?"":imageUrl);
		cv.put("imgUpdateTime", imgUpdateTime);
		cv.put("imgUpdateState", imgUpdateState);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret != 0;
	}
	
	/**
	 * Stores the title as given, so a null title is written as NULL, unlike updateTrackListIntro,
	 * which turns null into an empty string.
	 */
	public boolean updateTrackListTitle(int trackListId,String title){
		String where = "_id= '" + trackListId + "'";
		ContentValues cv = new ContentValues();
		cv.put("title", title==null?null:title);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret != 0;
	}
	
	/**
	 * A null introduction is stored as an empty string.
	 */
	public boolean updateTrackListIntro(int trackListId,String introduce){
		String where = "_id= '" + trackListId + "'";
		ContentValues cv = new ContentValues();
		cv.put("introduce", introduce==null?"":introduce);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret != 0;
	}
	
	/**
	 * Empties musicIds but leaves musicNum as it was, whereas updateTrackListMusic with null also
	 * sets musicNum to 0.
	 */
	public boolean clearTrackListMusic(int trackListId) {
		String where = "_id= '" + trackListId + "'";
		ContentValues cv = new ContentValues();
		cv.put("musicIds", "");
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret != 0;
	}
	
	/**
	 * Moves all track lists from oldUserId to newUserId, with null stored as an empty string; true
	 * when any row changed.
	 */
	public boolean updateTrackListUserId(String oldUserId, String newUserId){
		String where = "userId= ?";
		ContentValues cv = new ContentValues();
		cv.put("userId", newUserId==null?"":newUserId);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv, where,
				new String[] { String.valueOf(oldUserId) });	
		VelvanorLog.d(null, "updateTrackListUserId total:"+ret);
		return ret > 0;
	}
	
	/**
	 * Records the server id, with null stored as an empty string, and the upload state together in
	 * one update.
	 */
	public boolean updateTrackListRemoteId(int localId,String remoteId, int uploadState){
		String where = "_id= '" + localId + "'";
		ContentValues cv = new ContentValues();
		cv.put("remoteId", remoteId==null?"":remoteId);
		cv.put("uploadState", uploadState);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret !=0;
	}
	
	/**
	 * updateTime is written only when positive, so passing 0 changes uploadState alone.
	 */
	public boolean updateTrackListUploadState(int localId,int uploadState,long updateTime){
		String where = "_id= '" + localId + "'";
		ContentValues cv = new ContentValues();
		cv.put("uploadState", uploadState);
		if(updateTime > 0){
			cv.put("updateTime", updateTime);
		}
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret !=0;
	}
	
	/**
	 * All four publish columns are written in one update, and a null failure message or code is
	 * stored as NULL.
	 */
	public boolean updateTrackListPublishTime(int localId,int publishState,long publishTime,String publishFailedMsg,String publishFailedCode){
		String where = "_id= '" + localId + "'";
		ContentValues cv = new ContentValues();
		cv.put("publishState", publishState);
		cv.put("publishTime", publishTime);
		cv.put("publishFailedMsg",publishFailedMsg);
		cv.put("publishFailedCode",publishFailedCode);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret !=0;
	}
	
	/**
	 * Changes only updateTime on the row with this local id.
	 */
	public boolean updateTrackListUpdateTime(int localId,long updateTime){
		String where = "_id= '" + localId + "'";
		ContentValues cv = new ContentValues();
		cv.put("updateTime", updateTime);
		int ret = contentResolver.update(DataTables.TrackListColumns.CONTENT_URI, cv,
				where, null);
		return ret !=0;
	}

	
	/**
	 * Deletes the current user's track lists in this upload state; false when none matched.
	 */
	public boolean deleteTrackListByUploadState(int uploadState) {
		String where = "uploadState= '" + uploadState + "' and userId= ?";
		int ret = contentResolver.delete(DataTables.TrackListColumns.CONTENT_URI, where,
				new String[] { String.valueOf(mUserId) });
		return ret != 0;
	}
	
	/**
	 * On success, returns the row id parsed from the URI; any exception is printed and yields -1.
	 */
	public int insertBaseTrackList(TrackList tList){
		int _id = -1;
		ContentValues cv = new TrackListDBBuilder().deconstruct(tList, mUserId);
		try {
			Uri uri = contentResolver.insert(DataTables.TrackListColumns.CONTENT_URI, cv);
			if (uri != null) {
				_id = (int) ContentUris.parseId(uri);
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}			
		return _id;
	}
	
	/**
	 * Inserts every list in one transaction without any existence check, and returns true unless
	 * the loop throws.
	 */
	public boolean insertBaseTrackList(ArrayList<TrackList> tListList){
		synchronized (this) {
			if(DataProvider.pThis != null)
				DataProvider.pThis.beginTransaction();
			try{
				for(Iterator<TrackList> it=tListList.iterator(); it.hasNext();){
					TrackList tList = (TrackList) it.next();
					insertBaseTrackList(tList);
				}
				if(DataProvider.pThis != null)
					DataProvider.pThis.setTransactionSuccessful();
				return true;
			}finally{
				if(DataProvider.pThis != null)
					DataProvider.pThis.endTransaction();
			}
		}
	}
	/**
	 * video
	 */
	public int insertVideo(VelvanorVideoInfo video) {
		return -1;
	}
	
	public VelvanorVideoInfo getVideoInfo(String videoId) {
		return null;
	}
	
	
	/**
	 * history
	 */

	/**
	 * 获取最近播放视频列表，先从History查找视频ID再去查询视频
	 * 
	 * @param page
	 *            页码，从1开始
	 * @param pageSize
	 *            每页数量
	 */
	public ArrayList<VelvanorVideoInfo> getVideoHistory(int page, int pageSize) {
		// Reads one page of type 1 history and maps each stored id through getVideoInfo, dropping
		// null results. The result is null when the history query returns null.
		ArrayList<History> list = getHistoryList(1,
				page, pageSize);
		ArrayList<VelvanorVideoInfo> ret = null;
		if (list != null) {
			ret = new ArrayList<VelvanorVideoInfo>();
			for (Iterator<History> iterator = list.iterator(); iterator
					.hasNext();) {
				History video = (History) iterator.next();
				VelvanorVideoInfo e = getVideoInfo(video.historyId);
				if (e != null)
					ret.add(e);
			}
		}
		return ret;
	}

	/**
	 * 按类型分页查询历史表
	 * 
	 * @param type
	 *            类型标识，0：音乐，1：视频
	 */
	public ArrayList<History> getHistoryList(int type, int page, int pageSize) {
		// Not filtered by user. The page starts at row (page - 1) * pageSize of the _ID DESC
		// order, so page 2 with pageSize 20 reads rows 21 to 40. A start past the end, or below
		// zero as with page 0, makes moveToPosition fail and returns an empty list. The result is
		// null when the cursor is null or empty.
		ArrayList<History> ret = null;
		String where = "ListenType= '" + type
				+ "'";
		Cursor cursor = contentResolver.query(DataTables.ListenColumns.CONTENT_URI,
				null, where, null, "_ID DESC");
		if (cursor != null && !cursor.isAfterLast()) {
			ret = new ArrayList<History>();
			boolean isLast = cursor.moveToPosition((page - 1) * pageSize);
			if (isLast == true) {
				// Adds the row under the cursor first, then advances, and stops when the rows run
				// out or the page holds pageSize entries.
				do {
					History h = new HistoryDBBuilder().build(cursor, false);
					ret.add(h);
				} while ((cursor.moveToNext()) && (ret.size() < pageSize));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Deletes one history row by its local id.
	 */
	public boolean deleteHistory(int id) {
		String where = "_id= '" + id + "'";
		int ret = contentResolver.delete(DataTables.ListenColumns.CONTENT_URI, where,
				null);
		return ret != 0;
	}

	/**
	 * Deletes the type 0 history rows for this id through the private deleteHistory.
	 */
	public boolean deleteMusicHistory(String musicId) {
		int type = 0;
		return deleteHistory(type, musicId);
	}

	/**
	 * Deletes the type 1 history rows for this id through the private deleteHistory.
	 */
	public boolean deleteVideoHistory(String videoId) {
		int type = 1;
		return deleteHistory(type, videoId);
	}

	/**
	 * Deletes every history row with this type and id.
	 */
	private boolean deleteHistory(int type, String listenId) {
		// No user filter, so matching rows from every user are removed.
		String where = "ListenType= '" + type
				+ "'" + " and ListenID = ?";
		int ret = contentResolver.delete(DataTables.ListenColumns.CONTENT_URI, where,
				new String[] { String.valueOf(listenId) });
		return ret != 0;
	}

	/**
	 * 清除所有音乐播放历史
	 */
	public boolean clearAllMusicHistory() {
		// Returns false when there was no music history to remove.
		int listenType_music = 0;
		return clearHistoryByType(listenType_music);
	}

	/**
	 * 清除所有视频播放历史
	 */
	public boolean clearAllVideoHistory() {
		// Returns false when there was no video history to remove.
		int listenType_video = 1;
		return clearHistoryByType(listenType_video);
	}

	/**
	 * Deletes every row of this listen type regardless of user.
	 */
	private boolean clearHistoryByType(int listenType) {
		String where = "ListenType= '" + listenType
				+ "'";
		int ret = contentResolver.delete(DataTables.ListenColumns.CONTENT_URI, where,
				null);
		return ret != 0;
	}

	/**
	 * 保存收听音乐历史，默认当前时间，默认收听播放类型：音乐
	 * 
	 * @param musicId
	 */
	public int addMusicHistory(String musicId) {
		// Delegates to addHistory with type 0.
		int type = 0;
		return addHistory(type, musicId);
	}

	/**
	 * 保存收听视频历史，默认当前时间，默认收听播放类型：视频
	 * 
	 * @param videoId
	 */
	public int addVideoHistory(String videoId) {
		// Delegates to addHistory with type 1.
		int type = 1;
		return addHistory(type, videoId);
	}

	/**
	 * Deleting before inserting leaves one row per type and id. Because the new row gets a higher
	 * _id, the replayed item sorts first in the _ID DESC readers. The time is the current epoch
	 * milliseconds. The two steps are separate calls, so a failed insert returns -1 after the old
	 * row is already gone.
	 */
	private int addHistory(final int type, final String id) {
		// 先移除重复播放历史纪录
		deleteHistory(type, id);

		History history = new History();
		history.historyId = id;
		history.type = type;
		history.time = new Date().getTime();
		ContentValues cv = new HistoryDBBuilder().deconstruct(history, mUserId);
		int _id = -1;
		try {
			Uri uri = contentResolver.insert(DataTables.ListenColumns.CONTENT_URI, cv);
			if (uri != null) {
				_id = (int) ContentUris.parseId(uri);
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _id;
	}

	/**
	 * 获取音乐、视频播放历史数量
	 * 
	 * @param listenType
	 *            类型标识，0：音乐，1：视频
	 */
	public int getPlayHistoryCount(int listenType) {
		// Counts all rows of this listen type across every user; 0 when no cursor comes back.
		int ret = 0;
		String where = "ListenType= '" + listenType
				+ "'";
		Cursor cursor = contentResolver.query(DataTables.ListenColumns.CONTENT_URI,
				null, where, null, "_ID DESC");
		if (cursor != null) {
			ret = cursor.getCount();
			cursor.close();
		}
		return ret;
	}

	/**
	 * downloadMusic
	 */
	public ArrayList<VelvanorMusicInfo> getDownLoadMusic() {
		// Returns music rows whose downTime is above zero, newest download first, or null when
		// none.
		ArrayList<VelvanorMusicInfo> ret = null;
		Cursor cursor = contentResolver.query(DataTables.MusicColumns.CONTENT_URI,
				null, "downTime > '0'", null, "downTime DESC");
		if (cursor != null && !cursor.isAfterLast()) {
			ret = new ArrayList<VelvanorMusicInfo>();
			while (cursor.moveToNext()) {
				ret.add(new MusicDBBuilder().build(cursor, false));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Changes downprogress on every music row with this musicId, whichever user stored it.
	 */
	public boolean updateDownLoadMusicProgress(String musicId, int progress) {
		String where = "musicId = ?";
		ContentValues values = new ContentValues();
		values.put("downprogress", progress);
		int ret = contentResolver.update(DataTables.MusicColumns.CONTENT_URI, values,
				where, new String[] { String.valueOf(musicId) });
		return ret != 0;
	}

	/**
	 * Changes only localPath on every row with this musicId.
	 */
	public boolean updateDownLoadMusicPath(String musicId, String localUrl) {
		String where = "musicId = ?";
		ContentValues values = new ContentValues();
		values.put("localPath", localUrl);
		int ret = contentResolver.update(DataTables.MusicColumns.CONTENT_URI, values,
				where, new String[] { String.valueOf(musicId) });
		return ret != 0;
	}

	/**
	 * Writes the download time, path, progress and storeType in one update on every row with this
	 * musicId.
	 */
	public boolean updateDownLoadMusic(String musicId, long timeDown,
			String localUrl, int downProgress, int storeType) {
		String where = "musicId = ?";
		ContentValues values = new ContentValues();
		values.put("downTime", timeDown);
		values.put("localPath", localUrl);
		values.put("downprogress", downProgress);
		values.put("storeType", storeType);
		int ret = contentResolver.update(DataTables.MusicColumns.CONTENT_URI, values,
				where, new String[] { String.valueOf(musicId) });
		return ret != 0;
	}

	/**
	 * Removes the whole music row, not just its download columns, for every row with this musicId.
	 */
	public boolean deleteDownLoadMusic(String musicId) {
		String where = "musicId= ?";
		int ret = contentResolver.delete(DataTables.MusicColumns.CONTENT_URI, where,
				new String[] { String.valueOf(musicId) });
		return ret != 0;
	}

	/**
	 * playlist
	 */
	public ArrayList<VelvanorMusicInfo> getPlaylistMusic() {
		// Sorting on _ID ASC returns tracks in the order they were inserted; the result is null
		// when the table is empty or the cursor is null.
		ArrayList<VelvanorMusicInfo> list = null;
		Cursor cursor = contentResolver.query(DataTables.PlayListColumns.CONTENT_URI, null, null, null,
			"_ID ASC");
		if (cursor != null && !cursor.isAfterLast()) {
			list = new ArrayList<VelvanorMusicInfo>();
			while (cursor.moveToNext()) {
				PlayListDBBuilder fPlayListDBBuilder = new PlayListDBBuilder();
				list.add(fPlayListDBBuilder.build(cursor, true));
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * The builder receives an empty user id, so playlist rows are not tied to mUserId. Failures
	 * return false without printing, unlike the other inserts.
	 */
	public boolean insertPlaylist(VelvanorMusicInfo info) {
		PlayListDBBuilder fPlayListDBBuilder = new PlayListDBBuilder();
		ContentValues values = fPlayListDBBuilder.deconstruct(info, "");
		boolean bRet = true;
		try {
			Uri uri = contentResolver.insert(DataTables.PlayListColumns.CONTENT_URI, values);
			if (uri == null) {
				bRet = false;
			}
		} catch (UnsupportedOperationException e) {
			bRet = false;
		} catch (NumberFormatException e) {
			bRet = false;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Inserts every entry's track without a duplicate check and ignores each single result.
	 * Returns true unless the loop throws.
	 */
	public boolean insertPlaylist(ArrayList<PlaylistEntry> trackList) {
		synchronized (this) {
			if(DataProvider.pThis != null)
				DataProvider.pThis.beginTransaction();
			try{
				for(Iterator<PlaylistEntry> it=trackList.iterator(); it.hasNext();){
					PlaylistEntry entry = (PlaylistEntry) it.next();
					insertPlaylist(entry.track);
				}
				if(DataProvider.pThis != null)
					DataProvider.pThis.setTransactionSuccessful();
				return true;
			}finally{
				if(DataProvider.pThis != null)
					DataProvider.pThis.endTransaction();
			}
		}
	}

	/**
	 * Removes every playlist row with this musicId.
	 */
	public boolean removePlaylistMusic(String musicId) {
		String where = "musicId= ?";
		int ret = contentResolver.delete(DataTables.PlayListColumns.CONTENT_URI, where,
				new String[] { String.valueOf(musicId) });
		return ret != 0;
	}

	/**
	 * A null selection deletes every playlist row; returns false when the playlist was already
	 * empty.
	 */
	public boolean clearPlaylist() {
		int ret = contentResolver.delete(DataTables.PlayListColumns.CONTENT_URI, null,
				null);
		return ret != 0;
	}

	/**
	 * Changes serverListenUrl on every playlist row with this musicId.
	 */
	public boolean updatePlaylistMusicServerUrl(String musicId, String serverUrl) {
		String where = "musicId= ?";
		ContentValues values = new ContentValues();
		values.put("serverListenUrl", serverUrl);
		int ret = contentResolver.update(DataTables.PlayListColumns.CONTENT_URI, values,
				where, new String[] { String.valueOf(musicId) });
		return ret != 0;
	}
	
	/**
	 * Scene
	 */
	
	public int insertScene(SceneTrackList scene){
		// On success the parsed id is written into scene._id; -1 on any failure.
		ContentValues cv = new SceneTrackListDBBuilder().deconstruct(scene, mUserId);
		int id = -1;
		try {
			Uri uri = contentResolver.insert(
					DataTables.SceneTrackListColumns.CONTENT_URI, cv);
			if (uri != null) {
				id = (int) ContentUris.parseId(uri);
				scene._id = id;
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public ArrayList<SceneTrackList> getScene(){
		// Returns the current user's scenes, most recently inserted first, as an empty list when
		// there are none.
		ArrayList<SceneTrackList> list = new ArrayList<SceneTrackList>();
		String where = "userId= ?";
		Cursor cursor = contentResolver.query(DataTables.SceneTrackListColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(mUserId) }, "_ID DESC");
		if (cursor != null) {
			while(!cursor.isAfterLast() && cursor.moveToNext()){
				SceneTrackList scene = new SceneTrackListDBBuilder().build(cursor,true);
				if(scene != null)
					list.add(scene);
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return list;
	}
	
	public ArrayList<SceneTrackList> getBaseSceneByUpdateState(int updateState){
		// Filters on uploadstate plus the current user; returns an empty list when nothing
		// matches.
		ArrayList<SceneTrackList> list = new ArrayList<SceneTrackList>();
		String where = "uploadstate= '" + updateState + "' and userId= ?";
		Cursor cursor = contentResolver.query(DataTables.SceneTrackListColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(mUserId) }, "_ID DESC");
		if (cursor != null) {
			while(!cursor.isAfterLast() && cursor.moveToNext()){
				SceneTrackList scene = new SceneTrackListDBBuilder().build(cursor,true);
				if(scene != null)
					list.add(scene);
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return list;
	}
	
	public SceneTrackList getBaseScene(int _id){
		// Looks up by local row id with no user filter; null when absent.
		String where = "_id= '" + _id + "'";
		Cursor cursor = contentResolver.query(DataTables.SceneTrackListColumns.CONTENT_URI,
				null, where, null, "_ID DESC");
		SceneTrackList scene = null;
		if (cursor != null) {
			if(cursor.moveToFirst()){
				scene = new SceneTrackListDBBuilder().build(cursor,true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return scene;
	}
	
	public boolean updateBaseScene(SceneTrackList scene){
		// Rewrites the row matched by scene._id from the builder, passing the current mUserId.
		String where = "_id= '" + scene._id + "'";
		ContentValues cv = new SceneTrackListDBBuilder().deconstruct(scene, mUserId);
		int ret = contentResolver.update(DataTables.SceneTrackListColumns.CONTENT_URI, cv, where, null);	
		return ret !=0;
	}
	
	public boolean deleteScene(int _id){
		// Deletes by local row id; false when no row matched.
		String where = "_id = '" + _id + "'";
		
		int ret = contentResolver.delete(DataTables.SceneTrackListColumns.CONTENT_URI, where, null);	
		
		return ret != 0;
	}
	
	/**
	 * Uses the same comma join as updateTrackListMusic, so ["x","y"] is stored as "x,y", and a
	 * null list stores "". No count column is written here.
	 */
	public boolean updateSceneMusic(int id,ArrayList<String> musicIds) {
		String idStr = "",where;
		boolean bRet = true;
		if(musicIds != null){
			StringBuffer ids = new StringBuffer();
			boolean first = true;
			for (String mid : musicIds) {
				if(first){
					ids.append(mid);
					first = false;
				}else{
					ids.append("," + mid);
				}
			}
			idStr = ids.toString();
		}
		ContentValues values = new ContentValues();
		where = "_id= '" + id + "'";
		values.put("musicIds", idStr);
		int ret = contentResolver.update(DataTables.SceneTrackListColumns.CONTENT_URI, values, where, null);
		if(ret == 0){
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Moves all scene rows from oldUserId to newUserId, with null stored as an empty string; true
	 * when any row changed.
	 */
	public boolean updateSceneUserId(String oldUserId, String newUserId){
		String where = "userId= ?";
		ContentValues cv = new ContentValues();
		cv.put("userId", newUserId==null?"":newUserId);
		int ret = contentResolver.update(DataTables.SceneTrackListColumns.CONTENT_URI, cv, where,
				new String[] { String.valueOf(oldUserId) });	
		VelvanorLog.d(null, "updateSceneUserId total:"+ret);
		return ret > 0;
	}
	
	/**
	 * ImageTextData
	 */
	public boolean insertImageTextData(ArrayList<ImageTextData> list){
		// Inserts every item in one transaction with no duplicate check; list must be non-null.
		synchronized (this) {
			if(DataProvider.pThis != null)
				DataProvider.pThis.beginTransaction();
			try{
				for(Iterator<ImageTextData> it=list.iterator(); it.hasNext();){
					ImageTextData itData = (ImageTextData) it.next();
					insertImageTextData(itData);
				}
				if(DataProvider.pThis != null)
					DataProvider.pThis.setTransactionSuccessful();
				return true;
			}finally{
				if(DataProvider.pThis != null)
					DataProvider.pThis.endTransaction();
			}
		}
	}
	
	public int insertImageTextData(ImageTextData itData){
		// On success the parsed id is written into itData._id; -1 on any failure.
		ContentValues cv = new ImageTextDBBuilder().deconstruct(itData, mUserId);
		int id = -1;
		try {
			Uri uri = contentResolver.insert(
					DataTables.ImageTextColumns.CONTENT_URI, cv);
			if (uri != null) {
				id = (int) ContentUris.parseId(uri);
				itData._id = id;
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public ImageTextData getImageTextData(int _id){
		// Looks up by local row id; null when absent.
		String where = "_id= '" + _id + "'";
		Cursor cursor = contentResolver.query(DataTables.ImageTextColumns.CONTENT_URI,
				null, where, null, "_ID DESC");
		ImageTextData itData = null;
		if (cursor != null) {
			if(cursor.moveToFirst()){
				itData = new ImageTextDBBuilder().build(cursor,true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return itData;
	}
	
	public ImageTextData getImageTextData(String remoteId){
		// Matches remoteId across all users; the most recently inserted row wins when several
		// match.
		String where = "remoteId= ?";
		Cursor cursor = contentResolver.query(DataTables.ImageTextColumns.CONTENT_URI,
				null, where, new String[] { String.valueOf(remoteId) }, "_ID DESC");
		ImageTextData itData = null;
		if (cursor != null) {
			if(cursor.moveToFirst()){
				itData = new ImageTextDBBuilder().build(cursor,true);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return itData;
	}
	
	public boolean updateImageTextData(String content,String imagePath,int id){
		// Changes only content and imagePath, writing nulls as NULL.
		String where = "_id = '" + id + "'";
		
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("imagePath", imagePath);
		
		int ret = contentResolver.update(DataTables.ImageTextColumns.CONTENT_URI, cv, where, null);	
		
		return ret != 0;
	}
	
	public boolean deleteImageTextData(int _id){
		// Deletes by local row id; false when nothing matched.
		String where = "_id = '" + _id + "'";
		
		int ret = contentResolver.delete(DataTables.ImageTextColumns.CONTENT_URI, where, null);	
		
		return ret != 0;
	}
	
	public boolean updateImageTextData(ImageTextData itData){
		// Rewrites every builder column of the row matched by itData._id, passing the current
		// mUserId.
		String where = "_id = '" + itData._id + "'";
		ContentValues cv = new ImageTextDBBuilder().deconstruct(itData, mUserId);
		int ret = contentResolver.update(DataTables.ImageTextColumns.CONTENT_URI, cv, where,null);
		return ret != 0;
	}
}
