/*
 * Stores the app's music, playlist, track-list, favorite, listen, scene and image-text records in
 * one SQLite database and serves them through a ContentProvider. DBOpenHelper builds the schema on
 * first open and rebuilds part of it when the stored version is older than DATABASE_VERSION.
 * onCreate opens one writable connection, and every later call reuses it. delete, insert, query
 * and update each turn the URI into a table name through the static UriMatcher and run the
 * matching SQLiteDatabase call; they catch errors and return -1 or null instead of throwing.
 * Insert and delete post change notifications that query's cursors listen for, and the three
 * transaction methods let callers group writes on the shared connection.
 */
package com.privefen.tienalmusic.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class DataProvider extends ContentProvider {
	/**
	 * Set to the provider instance only after onCreate has opened the database, so it stays null
	 * if opening failed.
	 */
	public static DataProvider pThis;
	protected DBOpenHelper mDBOpenHelper;
	/**
	 * The single connection opened in onCreate; every CRUD and transaction method below uses it,
	 * and none of them reopens it.
	 */
	private SQLiteDatabase db;
	private static final String DATABASE_NAME = "tienalmusic.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open for any device
	 * that stored a lower version.
	 */
	private static final int DATABASE_VERSION = 13;
	/**
	 * Maps each collection path under the provider authority to one of the codes below; every
	 * switch in this class selects its table through it.
	 */
	private static final UriMatcher uriMatcher;
	private static final int MUSICDATA = 0;
	private static final int TRACKLIST = 1;
	private static final int PLAYLISTDATA = 2;
	private static final int FAVORITEDATA = 3;
	private static final int SINGLEFAVORITEDATA = 4;
	private static final int LISTENDATA = 5;
	private static final int VIDEODATA = 6;
	private static final int DIYRINGDATA = 7;
	private static final int SCENETRACKLISTDATA = 8;
	private static final int IMAGETEXTDATA = 9;

	/**
	 * Creates the schema through onCreate on a fresh install and handles version changes through
	 * onUpgrade; both delegate to createTable.
	 */
	public static class DBOpenHelper extends SQLiteOpenHelper {
		public DBOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("velvanor", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			if (oldVersion < newVersion) {
				try
				{
					// Exactly one branch runs, chosen by the stored version: for example,
					// oldVersion 9 takes the second branch and drops music, playlist and listen
					// tables, while oldVersion 12 takes the third and drops only music and
					// playlist.
					if (oldVersion <= 6)
					{
						db.execSQL("DROP TABLE IF EXISTS music_table");
						db.execSQL("DROP TABLE IF EXISTS playlistinfo_table");
						db.execSQL("DROP TABLE IF EXISTS playlist_table");
						db.execSQL("DROP TABLE IF EXISTS musichistory_table");
						db.execSQL("DROP TABLE IF EXISTS mv_table");
						db.execSQL("DROP TABLE IF EXISTS ring_table");// not
																		// create
					}
					else if (oldVersion <= 11) {
						db.execSQL("DROP TABLE IF EXISTS music_table");
						db.execSQL("DROP TABLE IF EXISTS playlist_table");
						db.execSQL("DROP TABLE IF EXISTS listen_table");
					}
					else if(oldVersion <= DATABASE_VERSION-1)
					{
						db.execSQL("DROP TABLE IF EXISTS music_table");
						db.execSQL("DROP TABLE IF EXISTS playlist_table");
					}
					// createTable issues CREATE TABLE without IF NOT EXISTS, so any table that was
					// not dropped above makes its statement fail, and createTable skips every
					// table after that one.
					createTable(db);
					// listen_table was dropped above but comes after tracklist_table in createTable,
					// so it is created here once the others are done.
					if (oldVersion > 6 && oldVersion <= 11) {
						createListenTable(db);
					}
				}catch(SQLException e)
				{
					// Errors are only printed, so onUpgrade returns normally and SQLiteOpenHelper
					// still records the new version even if some tables were not rebuilt.
					e.printStackTrace();
				}
			}
		}
		private void createMusicTable(SQLiteDatabase db) throws SQLException {
			if (db != null) {
				// musicId is UNIQUE, so inserting a second row with the same musicId fails, and
				// insert then returns null rather than a row URI; _id is an alias of the SQLite
				// rowid, which insert appends to the returned URI.
				db.execSQL("CREATE TABLE music_table (" + "_id INTEGER PRIMARY KEY," + 
							"musicId TEXT UNIQUE," + 
						    "musicName TEXT," + 
							"musicNameZang TEXT," + 
						    "tienallistenUrl_320 TEXT," +
							"tienallistenUrl_192 TEXT," + 
						    "tienallistenUrl_128 TEXT," +
							"picUrl TEXT," + 
						    "lrcUrl TEXT," + 
						    "videoId TEXT," + 
							"musicType INTEGER," + 
							"language INTEGER," + 
							"singerJson TEXT," + 
							"wordAuthorId TEXT," + 
							"wordAuthorName TEXT," + 
							"songAuthorId TEXT," + 
							"songAuthorName TEXT," +
							"source INTEGER," + 
							"mId TEXT," + 
							"uId TEXT," + 
							"tId TEXT," +
							"serverListenUrl TEXT," +
							"downTime LONG," +
							"downprogress INTEGER,"+
							"localPath TEXT,"+
							"downRate INTEGER,"+
							"storeType INTEGER,"+
							"copyringType INTEGER,"+
							"reserve1 TEXT," + 
							"reserve2 TEXT);");
			}
		}
		private void createPlayListTable(SQLiteDatabase db) throws SQLException {
			if (db != null) {
				// Same song columns as music_table but without the download fields and without a
				// UNIQUE musicId, so one track can appear more than once in the play list.
				db.execSQL("CREATE TABLE playlist_table (" + "_id INTEGER PRIMARY KEY," +
							"musicId TEXT," +
							"musicName TEXT," +
							"musicNameZang TEXT," +
							"tienallistenUrl_320 TEXT," +
							"tienallistenUrl_192 TEXT," +
							"tienallistenUrl_128 TEXT," +
							"picUrl TEXT," + 
						    "lrcUrl TEXT," +
						    "videoId TEXT," +
							"musicType INTEGER," +
							"language INTEGER," +
							"singerJson TEXT," +
							"wordAuthorId TEXT," +
							"wordAuthorName TEXT," +
							"songAuthorId TEXT," +
							"songAuthorName TEXT," +
							"source INTEGER," +						
							"mId TEXT," +
							"uId TEXT," +
							"tId TEXT," +
							"serverListenUrl TEXT," +
							"copyringType INTEGER," +
							"reserve1 TEXT," + 
							"reserve2 TEXT);");
			}
		}
		private void createTrackListTable(SQLiteDatabase db) throws SQLException{
			if(db != null){
				// updateTime is the default sort key that query uses for track lists when the
				// caller passes no sort order.
				db.execSQL("CREATE TABLE tracklist_table (" + "_id INTEGER PRIMARY KEY," +
					"userId TEXT," +
					"remoteId TEXT," +
					"title TEXT," +
					"introduce TEXT," +
					"labels TEXT," +
					"imageUrl TEXT," +
					"createTime LONG," +
					"shareNum INTEGER," +
					"favoriteNum INTEGER," +
					"listenNum INTEGER," +
					"musicIds TEXT," +
					"musicNum INTEGER,"+
					"uploadState INTEGER," +
					"publishTime LONG," +
					"updateTime LONG," +
					"imgUpdateTime LONG," +
					"imgUpdateState INTEGER," +
					"needDownDetail INTEGER," +
					"publishState INTEGER," +
					"publishFailedMsg TEXT," +
					"publishFailedCode TEXT," +
					"reserve1 TEXT," + 
				    "reserve2 TEXT);");
			}
		}
		private void createFavoriteTable(SQLiteDatabase db) throws SQLException{
			if(db != null){
				// favoriteTime is the default descending sort key that query uses for this table.
				db.execSQL("CREATE TABLE favorite_table (" + "_id INTEGER PRIMARY KEY," 
							+ "userId TEXT," 
							+ "remoteId TEXT," 
							+ "typeId TEXT," 
							+ "type INTEGER,"
							+ "count INTEGER,"
							+ "title TEXT,"
							+ "imgUrl TEXT,"
							+ "favoriteTime LONG,"
							+ "jsonString TEXT,"
							+ "upState INTEGER,"
							+ "operation INTEGER,"
							+ "reserve1 TEXT,"
							+ "reserve2 TEXT);");
			}
		}
		private void createSingleFavoriteTable(SQLiteDatabase db) throws SQLException{
			if(db != null){
				// addTime is the default descending sort key that query uses for this table.
				db.execSQL("CREATE TABLE singlefavorite_table (" + "_id INTEGER PRIMARY KEY," 
							+ "userId TEXT," 
							+ "singelId TEXT," 
							+ "singelType INTEGER,"
							+ "addTime LONG,"
							+ "upState INTEGER,"
							+ "operation INTEGER,"
							+ "reserve1 TEXT,"
							+ "reserve2 TEXT);");
			}
		}
		private void createListenTable(SQLiteDatabase db) throws SQLException{
			if(db != null){
				// Rebuilt separately by onUpgrade for stored versions 7 to 11, after the main
				// createTable pass.
				db.execSQL("CREATE TABLE listen_table (" + "_id INTEGER PRIMARY KEY," 
							+ "ListenID TEXT," 
							+ "ListenType INTEGER,"
							+ "addTime LONG,"
							+ "reserve1 TEXT,"
							+ "reserve2 TEXT);");
			}
		}
		private void createSceneTrackListTable(SQLiteDatabase db) throws SQLException{
			if(db != null){
				// Holds scene track lists with location fields; query orders them by _id, newest
				// first, unless the caller gives a sort order.
				db.execSQL("CREATE TABLE scene_tracklist_table (" + "_id INTEGER PRIMARY KEY," +
					"userId TEXT," +
					"remoteId TEXT," +
					"title TEXT," +
					"introduce TEXT," +
					"labels TEXT," +
					"imageUrl TEXT," +				
					"shareNum INTEGER," +
					"favoriteNum INTEGER," +
					"listenNum INTEGER," +
					"createTime LONG," +
					"uploadTime LONG," +
					"musicIds TEXT," +
					"videoIds TEXT,"+
					"imageTextIds TEXT,"+
					"uploadstate INTEGER," +
					"needDownDetail INTEGER," +
					"publishState INTEGER," +
					"publishFailedMsg TEXT," +
					"publishFailedCode TEXT," +
					"address TEXT," +
					"keyword TEXT," +
					"localSynId TEXT," +
					"longitude DOUBLE," +
					"latitude DOUBLE," +
					"reserve1 TEXT," + 
				    "reserve2 TEXT);");
			}
		}
		private void createImageTextTable(SQLiteDatabase db) throws SQLException{
			if(db != null){
				// insert passes no placeholder column for this table, so an empty ContentValues
				// cannot be inserted here because SQLite needs at least one named column.
				db.execSQL("CREATE TABLE image_text_table (" + "_id INTEGER PRIMARY KEY," 
							+ "userId TEXT," 
							+ "remoteId TEXT," 
							+ "content TEXT," 
							+ "imagePath TEXT,"
							+ "createTime LONG,"
							+ "uploadTime LONG,"
							+ "state INTEGER,"
							+ "reserve1 TEXT,"
							+ "reserve2 TEXT);");
			}
		}
		/**
		 * Tables are created in a fixed order inside one try block, so the first failing CREATE
		 * skips all tables after it; for example, if tracklist_table already exists, the favorite,
		 * single-favorite, listen, scene and image-text tables are not created in that pass.
		 */
		private void createTable(SQLiteDatabase db) {
			try
			{
				createMusicTable(db);
				createPlayListTable(db);
				createTrackListTable(db);
				createFavoriteTable(db);
				createSingleFavoriteTable(db);
				createListenTable(db);
				createSceneTrackListTable(db);
				createImageTextTable(db);
				Log.e("velvanor", "Creating db");
			}catch(SQLException e){
				e.printStackTrace();
				Log.e("velvanor", "Creating error");
			}
		}
	}

	static {
		// NO_MATCH makes unregistered URIs return -1, which falls through to the default branch of
		// each switch. No path carries an id segment, so a URI such as musics/5 does not match.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "musics", MUSICDATA);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "tracklists", TRACKLIST);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "playlists", PLAYLISTDATA);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "favorites", FAVORITEDATA);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "singlefavorites", SINGLEFAVORITEDATA);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "listens", LISTENDATA);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "videos", VIDEODATA);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "rings", DIYRINGDATA);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "scene_tracklists", SCENETRACKLISTDATA);
		uriMatcher.addURI("com.privefen.tienalmusic.provider", "image_texts", IMAGETEXTDATA);
	}

	@Override
	public boolean onCreate() {
		mDBOpenHelper = new DBOpenHelper(getContext());
		// getWritableDatabase runs DBOpenHelper.onCreate or onUpgrade first when the file is new
		// or its stored version is older.
		db = mDBOpenHelper.getWritableDatabase();
		Log.d("velvanor", "=========================>DBOpenHelper onCreate()");
		// Returning false tells the framework the provider failed to start; pThis is then left
		// unset.
		if (db == null) {
			return false;
		}
		pThis = this;
		return true;
	}
	/**
	 * 检测数据库是否存在
	 * @return true：存在，false：不存在
	 */
	private boolean checkExists(){
		// Checks for the database file in the app's database directory without opening or creating
		// it.
		return getContext().getDatabasePath(DATABASE_NAME).exists();
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// -1 is returned for an unmatched URI or any database error; a matched table with no rows
		// to delete returns 0.
		int count = -1;
		try {
			switch (uriMatcher.match(uri)) {
			case MUSICDATA:
				// A null selection deletes every row of the table, which is standard
				// SQLiteDatabase behaviour.
				count = db.delete("music_table", selection, selectionArgs);
				break;
			case TRACKLIST:
				count = db.delete("tracklist_table",
						selection, selectionArgs);
				break;
			case PLAYLISTDATA:
				count = db.delete("playlist_table", selection, selectionArgs);
				break;
			case FAVORITEDATA:
				count = db.delete("favorite_table", selection, selectionArgs);
				break;
			case SINGLEFAVORITEDATA:
				count = db.delete("singlefavorite_table", selection, selectionArgs);
				break;
			case LISTENDATA:
				count = db.delete("listen_table", selection, selectionArgs);
				break;
			case VIDEODATA:
				count = db.delete("video_table", selection, selectionArgs);
				break;
			case DIYRINGDATA:
				count = db.delete("ring_table", selection, selectionArgs);
				break;
			case SCENETRACKLISTDATA:
				count = db.delete("scene_tracklist_table",
						selection, selectionArgs);
				break;
			case IMAGETEXTDATA:
				count = db.delete("image_text_table",
						selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// Notifies observers of the collection URI only after the delete succeeded, so cursors
			// from query registered on that URI are told to reload.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	@Override
	public String getType(Uri uri) {
		// Every path maps to a dir MIME type because the matcher registers only collection URIs.
		// Unlike the other methods, an unknown URI here throws to the caller instead of being
		// caught.
		switch (uriMatcher.match(uri)) {
		case MUSICDATA:
			return "vnd.android.cursor.dir/musicitem";
		case TRACKLIST:
			return "vnd.android.cursor.dir/tracklistitem";
		case PLAYLISTDATA:
			return "vnd.android.cursor.dir/playlistitem";
		case FAVORITEDATA:
			return "vnd.android.cursor.dir/favoriteitem";
		case SINGLEFAVORITEDATA:
			return "vnd.android.cursor.dir/singlefavoriteitem";
		case LISTENDATA:
			return "vnd.android.cursor.dir/listenitem";
		case VIDEODATA:
			return "vnd.android.cursor.dir/videoitem";
		case DIYRINGDATA:
			return "vnd.android.cursor.dir/ringitem";
		case SCENETRACKLISTDATA:
			return "vnd.android.cursor.dir/scene_tracklistitem";
		case IMAGETEXTDATA:
			return "vnd.android.cursor.dir/image_text_item";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		long rowId;
		Uri resultUri=null;
		// The caller's values are copied into a new ContentValues so the provider works on its own
		// instance, and a null argument becomes an empty set.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		try {
			switch (uriMatcher.match(uri)) {
			case MUSICDATA:
				// The second argument names a column that SQLite fills with NULL when values is
				// empty, so an otherwise empty row can still be inserted.
				rowId = db.insert("music_table", "musicId", values);
				// SQLiteDatabase.insert returns -1 on failure, such as a duplicate musicId; only a
				// positive rowid builds and announces the new row's URI.
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(
							DataTables.MusicColumns.CONTENT_URI, rowId);
					// The notification goes to the row URI built from DataTables rather than to
					// the incoming URI.
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case TRACKLIST:
				rowId = db.insert("tracklist_table","title", values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(
							DataTables.TrackListColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case PLAYLISTDATA:
				rowId = db.insert("playlist_table", "musicId", values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(
							DataTables.PlayListColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case FAVORITEDATA:
				rowId = db.insert("favorite_table", "remoteId", values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(
							DataTables.FavoriteColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case SINGLEFAVORITEDATA:
				rowId = db.insert("singlefavorite_table", "singelId", values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(
							DataTables.SingleFavoriteColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case LISTENDATA:
				rowId = db.insert("listen_table", "ListenID", values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(
							DataTables.ListenColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case VIDEODATA:
				rowId = db.insert("video_table", "videoId", values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(DataTables.VideoColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case DIYRINGDATA:
				rowId = db.insert("ring_table", "ringId", values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(DataTables.DiyRingColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case SCENETRACKLISTDATA:
				rowId = db.insert("scene_tracklist_table","title", values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(
							DataTables.SceneTrackListColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case IMAGETEXTDATA:
				rowId = db.insert("image_text_table",null, values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(
							DataTables.ImageTextColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			default:
				IllegalArgumentException err = new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the insert failed or the URI did not match, so the result is null in
		// those cases.
		return resultUri;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor c=null;
		try {
			// Each branch sets both the table and a default order; a caller's non-empty sortOrder
			// replaces the default as given.
			String orderBy;
			switch (uriMatcher.match(uri)) {
			case MUSICDATA:
				qb.setTables("music_table");
				if (TextUtils.isEmpty(sortOrder)) {
					// SQLite column names are case-insensitive, so _ID DESC sorts on the _id key
					// and lists the most recently inserted rows first.
					orderBy = "_ID DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case TRACKLIST:
				qb.setTables("tracklist_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "updateTime DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case PLAYLISTDATA:
				qb.setTables("playlist_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "_ID DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case FAVORITEDATA:
				qb.setTables("favorite_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "favoriteTime DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case SINGLEFAVORITEDATA:
				qb.setTables("singlefavorite_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "addTime DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case LISTENDATA:
				qb.setTables("listen_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "_ID DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case VIDEODATA:
				qb.setTables("video_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "_ID DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case DIYRINGDATA:
				qb.setTables("ring_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "_ID DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case SCENETRACKLISTDATA:
				qb.setTables("scene_tracklist_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "_ID DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
			case IMAGETEXTDATA:
				qb.setTables("image_text_table");
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "_ID DESC";
				} else {
					orderBy = sortOrder;
				}
				break;
	
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// The projection, selection and selectionArgs are passed straight through to SQLite; a
			// null projection returns all columns.
			c = qb.query(db, projection, selection,selectionArgs, null, null, orderBy);
			// Registering the cursor on the request URI lets the notifyChange calls in delete and
			// insert tell it to reload its data.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an unknown URI, yields a null cursor instead of an exception,
			// so callers must check for null.
			c = null;
		}
		return c;
	}
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// As in delete, -1 means an unmatched URI or a database error, while 0 means no row
		// matched the where clause.
		int count = -1;
		try {
			// Unlike delete, this method sends no change notification, so cursors watching the URI
			// are not told about updated rows.
			switch (uriMatcher.match(uri)) {
			case MUSICDATA:
				count = db.update("music_table", values, where, whereArgs);
				break;
			case TRACKLIST:
				count = db.update("tracklist_table", values, where, whereArgs);
				break;
			case PLAYLISTDATA:
				count = db.update("playlist_table", values, where, whereArgs);
				break;
			case FAVORITEDATA:
				count = db.update("favorite_table", values, where, whereArgs);
				break;
			case SINGLEFAVORITEDATA:
				count = db.update("singlefavorite_table", values, where, whereArgs);
				break;
			case LISTENDATA:
				count = db.update("listen_table", values, where, whereArgs);
				break;
			case VIDEODATA:
				count = db.update("video_table", values, where, whereArgs);
				break;
			case DIYRINGDATA:
				count = db.update("ring_table", values, where, whereArgs);
				break;
			case SCENETRACKLISTDATA:
				count = db.update("scene_tracklist_table", values, where, whereArgs);
				break;
			case IMAGETEXTDATA:
				count = db.update("image_text_table", values, where, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Starts a transaction on the shared connection; every call must be paired with endTransaction
	 * on the same thread.
	 */
	public void beginTransaction(){
		if(db != null)
			db.beginTransaction();
	}
	/**
	 * Commits only if setTransactionSuccessful was called since beginTransaction; otherwise every
	 * write since then is rolled back.
	 */
	public void endTransaction(){
		if(db != null)
		db.endTransaction();
	}
	/**
	 * Must be called after the grouped writes and before endTransaction, with no further database
	 * work between the two calls.
	 */
	public void setTransactionSuccessful(){
		if(db != null)
		db.setTransactionSuccessful();
	}

}
