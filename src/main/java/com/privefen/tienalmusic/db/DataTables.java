/*
 * Defines the shared names for a content provider and its SQLite tables: one authority string and,
 * for each table, a nested holder with its content URI, MIME types, URI path patterns, table name,
 * column names and ORDER BY clauses. Each holder implements BaseColumns, so each table also
 * inherits the _ID key that most sort orders use. All members are static constants set when the
 * class loads, so there is no state and no call order to respect. Any code that uses these
 * constants instead of literals follows a rename made here, but a column already stored on a
 * device keeps its old name unless the schema is rebuilt or migrated.
 */
package com.privefen.tienalmusic.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds only static nested classes and one constant, so it is never instantiated for its data;
 * callers refer to it by qualified names such as DataTables.MusicColumns.CONTENT_URI.
 */
public class DataTables {
    public static final String AUTHORITY = "com.privefen.tienalmusic.provider";

    /**
     * Music table columns: the track metadata it shares with the playlist table, plus download and
     * storage fields (progress, time, rate, local path, store type).
     */
    public static final class MusicColumns implements BaseColumns {
        /**
         * Uri.parse runs once, when MusicColumns is first loaded. The last path segment, musics,
         * is the same text as PATH_MULTIPLE.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/musics");

        /**
         * Each CONTENT_TYPE and CONTENT_ITEM_TYPE prefixes MIME_ITEM with Android's cursor MIME
         * prefixes. Here they give vnd.android.cursor.dir/musicitem for a set of rows and
         * vnd.android.cursor.item/musicitem for one row.
         */
        public static final String MIME_ITEM = "musicitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        /**
         * In UriMatcher pattern syntax, # matches one numeric path segment, so music/# matches
         * music/42 but not music/abc. This pattern uses the singular segment music, while
         * PATH_MULTIPLE and CONTENT_URI use musics.
         */
        public static final String PATH_SINGLE = "music/#";
        public static final String PATH_MULTIPLE = "musics";

        /**
         * The SQLite table name. It is a separate string from the URI paths, so changing one does
         * not change the other.
         */
        public static final String TABLE_NAME = "music_table";

        /**
         * Each column constant's value is the actual SQLite column name and the key for
         * ContentValues and cursor lookups. Lookups must use the value, not the Java constant
         * name.
         */
        public static final String MUSICID = "musicId";
        public static final String MUSICNAME = "musicName";
        public static final String MUSICNAMEZANG = "musicNameZang";
        public static final String VIDEOID = "videoId";
        public static final String MID = "mId";
        public static final String TID = "tId";
        public static final String UID = "uId";
        public static final String SONGAUTHORID = "songAuthorId";
        public static final String WORDAUTHORID = "wordAuthorId";
        public static final String LANGUAGE = "language";
        public static final String SONGAUTHORNAME = "songAuthorName";
        public static final String WORDAUTHORNAME = "wordAuthorName";
        /**
         * The stored column name is the string value copyringType, which is spelled differently
         * from the constant name. Any raw SQL or literal key must use copyringType to reach this
         * column.
         */
        public static final String COPYRIGHTTYPE = "copyringType";
        public static final String SERVERLISTENURL = "serverListenUrl";
        /**
         * Three separate URL columns, one per suffix (320, 192, 128). Each is read or written
         * independently; no code here picks among them.
         */
        public static final String TIENALLISTENURL_320 = "tienallistenUrl_320";
        public static final String TIENALLISTENURL_192 = "tienallistenUrl_192";
        public static final String TIENALLISTENURL_128 = "tienallistenUrl_128";
        public static final String PICURL = "picUrl";
        public static final String SINGERJSON = "singerJson";
        public static final String MUSICTYPE = "musicType";
        public static final String LRCURL = "lrcUrl";
        
        /**
         * The download and storage group starting here exists only in MusicColumns.
         * PlayListColumns has no such columns, so these names fail in playlist_table queries.
         */
        public static final String DOWNPROGRESS = "downprogress";
        public static final String DOWNTIME = "downTime";
        public static final String DOWNRATE = "downRate";
        public static final String LOCALPATH = "localPath";
        public static final String STORETYPE = "storeType";
        public static final String SOURCE = "source";
        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";
        
        /**
         * SQLite compares identifiers case-insensitively, so _ID here resolves to BaseColumns._ID,
         * which is _id. Rows come back with the highest _id first.
         */
        public static final String DEFAULT_SORT_ORDER = "_ID DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
        /**
         * Built from DOWNTIME, this becomes downTime DESC, putting the most recently set download
         * time first.
         */
        public static final String DOWNLOAD_SORT_ORDER = DOWNTIME + " DESC";
        /**
         * favoriteTime is not a column of MusicColumns; it is FavoriteColumns.FAVORITETIME. This
         * order therefore works only in a query whose result set includes that column.
         */
        public static final String FAVORITE_SORT_ORDER = "favoriteTime DESC";
    }

    /**
     * Playlist table columns: the same track metadata names as MusicColumns, with the same string
     * values, but without the download and storage fields.
     */
    public static final class PlayListColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/playlists");

        public static final String MIME_ITEM = "playlistitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        public static final String PATH_SINGLE = "playlist/#";
        public static final String PATH_MULTIPLE = "playlists";

        public static final String TABLE_NAME = "playlist_table";

        /**
         * These values match MusicColumns one for one, so a cursor over either table can be read
         * with the same key strings for the shared columns.
         */
        public static final String MUSICID = "musicId";
        public static final String MUSICNAME = "musicName";
        public static final String MUSICNAMEZANG = "musicNameZang";
        public static final String VIDEOID = "videoId";
        public static final String MID = "mId";
        public static final String TID = "tId";
        public static final String UID = "uId";
        public static final String SONGAUTHORID = "songAuthorId";
        public static final String WORDAUTHORID = "wordAuthorId";
        public static final String LANGUAGE = "language";
        public static final String SONGAUTHORNAME = "songAuthorName";
        public static final String WORDAUTHORNAME = "wordAuthorName";
        public static final String COPYRIGHTTYPE = "copyringType";
        public static final String SERVERLISTENURL = "serverListenUrl";
        public static final String TIENALLISTENURL_320 = "tienallistenUrl_320";
        public static final String TIENALLISTENURL_192 = "tienallistenUrl_192";
        public static final String TIENALLISTENURL_128 = "tienallistenUrl_128";
        public static final String PICURL = "picUrl";
        public static final String SINGERJSON = "singerJson";
        public static final String MUSICTYPE = "musicType";
        public static final String LRCURL = "lrcUrl";

        public static final String SOURCE = "source";
        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";

        /**
         * Plain _id ordering; unlike MusicColumns, no download or favorite orderings are defined
         * for this table.
         */
        public static final String DEFAULT_SORT_ORDER = "_ID DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }
    
    /**
     * Favorites table columns. Each row pairs a remote id and user id with a type, a type id,
     * display fields and a JSON text column, plus operation and upState columns and a favorite
     * time.
     */
    public static final class FavoriteColumns implements BaseColumns {  
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/favorites");

        public static final String MIME_ITEM = "favoriteitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        public static final String PATH_SINGLE = "favorite/#";
        public static final String PATH_MULTIPLE = "favorites";

        public static final String TABLE_NAME = "favorite_table";

        public static final String REMOTEID = "remoteId";
        public static final String USERID = "userId";
        public static final String COUNT = "count";
        /**
         * The column holds text; parsing or building its JSON content is left to callers.
         */
        public static final String JSONSTRING = "jsonString";
        public static final String TYPE = "type";
        public static final String TYPEID = "typeId";
        public static final String TITLE = "title";
        public static final String IMGURL = "imgUrl";
        /**
         * OPERATION and UPSTATE appear with the same values in SingleFavoriteColumns too, so both
         * tables carry the same pair of columns.
         */
        public static final String OPERATION = "operation";
        public static final String UPSTATE = "upState";
        public static final String FAVORITETIME = "favoriteTime";
        
        
        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";

        /**
         * Expands to favoriteTime DESC, the same text as MusicColumns.FAVORITE_SORT_ORDER, so both
         * order rows by this table's favorite time.
         */
        public static final String DEFAULT_SORT_ORDER = FAVORITETIME + " DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }    
    
    
    /**
     * Image-and-text table columns: a remote id, user id, image path, text content, state and two
     * timestamps (create and upload).
     */
    public static final class ImageTextColumns implements BaseColumns {  
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/image_texts");

        public static final String MIME_ITEM = "image_text_item";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        /**
         * Uses underscores in both the path segments and the table name, unlike the single-word
         * names of most other tables.
         */
        public static final String PATH_SINGLE = "image_text/#";
        public static final String PATH_MULTIPLE = "image_texts";

        public static final String TABLE_NAME = "image_text_table";
        
        public static final String REMOTEID = "remoteId";
        public static final String USERID = "userId";
        public static final String IMAGEPATH = "imagePath";
        public static final String CONTENT = "content";
        public static final String STATE = "state";
        public static final String CREATETIME = "createTime";
        public static final String UPLOADTIME = "uploadTime";
                
        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";

        public static final String DEFAULT_SORT_ORDER = "_ID DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }    
    
    
    /**
     * Single-favorite table columns: a user id, an item id and type, the same operation and
     * upState columns as FavoriteColumns, and an add time.
     */
    public static final class SingleFavoriteColumns implements BaseColumns {  
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/singlefavorites");

        public static final String MIME_ITEM = "singlefavoriteitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        public static final String PATH_SINGLE = "singlefavorite/#";
        public static final String PATH_MULTIPLE = "singlefavorites";

        public static final String TABLE_NAME = "singlefavorite_table";

        public static final String USERID = "userId";
        /**
         * The stored names are the values singelId and singelType; cursor and ContentValues keys
         * must use these exact strings.
         */
        public static final String SINGLEID = "singelId";
        public static final String SINGLETYPE = "singelType";
        public static final String OPERATION = "operation";
        public static final String UPSTATE = "upState";
        public static final String ADDTIME = "addTime";

        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";

        /**
         * Expands to addTime DESC, ordering by the stored add time instead of _id.
         */
        public static final String DEFAULT_SORT_ORDER = ADDTIME + " DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }    
    
    /**
     * Listen table columns: an id, a type and an add time per row.
     */
    public static final class ListenColumns implements BaseColumns {  
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/listens");

        public static final String MIME_ITEM = "listenitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        public static final String PATH_SINGLE = "listen/#";
        public static final String PATH_MULTIPLE = "listens";

        public static final String TABLE_NAME = "listen_table";

        /**
         * These two column values begin with capitals (ListenID, ListenType), unlike the camelCase
         * used elsewhere; literal keys must match them exactly.
         */
        public static final String LISTENID = "ListenID";
        public static final String LISTENTYPE = "ListenType";
        /**
         * Has the same value as SingleFavoriteColumns.ADDTIME, but here the default order still
         * sorts by _ID, not by this column.
         */
        public static final String ADDTIME = "addTime";

        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";

        public static final String DEFAULT_SORT_ORDER = "_ID DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }    
    
    
    /**
     * Video table columns: video metadata, singer fields, a local path, download time and
     * progress, and picture and video URLs.
     */
    public static final class VideoColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/videos");

        public static final String MIME_ITEM = "videoitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        /**
         * The single-row path segment is activity_video_detail, not a singular form of videos as
         * in the other holders. Only URIs of the form activity_video_detail/<number> match it.
         */
        public static final String PATH_SINGLE = "activity_video_detail/#";
        public static final String PATH_MULTIPLE = "videos";

        public static final String TABLE_NAME = "video_table";

        public static final String VIDEOID = "videoId";
        public static final String VIDEONAME = "videoName";
        public static final String VIDEONAMEZANG = "videoNameZang";
        /**
         * MUSICID and LANGUAGE reuse the same values as in MusicColumns, so a join between the two
         * tables must qualify these names with the table name.
         */
        public static final String MUSICID = "musicId";
        public static final String SINGERID = "singerId";
        public static final String SINGERNAME = "singerName";
        public static final String LANGUAGE = "language";
        public static final String VIDEOTYPE = "videoType";
        public static final String AREA = "area";
        public static final String UPTIME = "uptime";
        public static final String DESCRIPTION = "description";
        public static final String SINGERTYPE = "singerType";
        public static final String DOWNTIME = "downTime";
        public static final String SINGERPICURL = "singerPicUrl";
        public static final String LOCALPATH = "localPath";
        
        public static final String PICURL = "picUrl";
        public static final String VIDEOURL = "videoUrl";
        
        public static final String DOWNPROGRESS = "downprogress";
        
        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";
        
        public static final String DEFAULT_SORT_ORDER = "_ID DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }


    /**
     * Ring table columns: a file path, ring id, name, type, singer name and an ordering column.
     */
    public static final class DiyRingColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/rings");

        public static final String MIME_ITEM = "ringitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        public static final String PATH_SINGLE = "ring/#";
        public static final String PATH_MULTIPLE = "rings";

        public static final String TABLE_NAME = "ring_table";

        public static final String PATH = "path";
        public static final String RINGID = "ringId";
        public static final String RINGNAME = "ringName";
        public static final String RINGTYPE = "ringType";
        public static final String SINGERNAME = "singerName";
        /**
         * The stored value is ringOrder, not order. ORDER is an SQL keyword, so a column with that
         * name would need quoting in every statement.
         */
        public static final String ORDER = "ringOrder";

        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";

        public static final String DEFAULT_SORT_ORDER = "_ID DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }
    
    /**
     * Track list table columns: remote and user ids, display fields, a music id list column,
     * counters, publish and upload status, and several timestamps.
     */
    public static final class TrackListColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/tracklists");

        public static final String MIME_ITEM = "tracklistitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        public static final String PATH_SINGLE = "tracklist/#";
        public static final String PATH_MULTIPLE = "tracklists";

        public static final String TABLE_NAME = "tracklist_table";
        
        public static final String REMOTEID = "remoteId";
        public static final String USERID = "userId";
        public static final String TITLE = "title";
        /**
         * The value is imageUrl, while FavoriteColumns.IMGURL stores imgUrl. The same constant
         * name maps to different columns, so keys cannot be copied between the two holders.
         */
        public static final String IMGURL = "imageUrl";
        public static final String INTRODUCE = "introduce";
        public static final String LABELS = "labels";
        public static final String MUSICNUM = "musicNum";
        /**
         * MUSICIDS is one column, so several ids must share one stored value; how they are joined
         * is decided outside this class.
         */
        public static final String MUSICIDS = "musicIds";
        public static final String FAVORITENUM = "favoriteNum";
        public static final String LISTENNUM = "listenNum";
        public static final String SHARENUM = "shareNum";
        public static final String CREATETIME = "createTime";
        public static final String PUBLISHSTATE = "publishState";
        public static final String NEEDDOWNDDETAIL = "needDownDetail";
        public static final String UPDATETIME = "updateTime";
        public static final String IMGUPDATETIME = "imgUpdateTime";
        public static final String IMGUPDATESTATE = "imgUpdateState";
        public static final String PUBLISHTIME = "publishTime";
        public static final String PUBLISHFAILEDCODE = "publishFailedCode";
        public static final String PUBLISHFAILEDMSG = "publishFailedMsg";
        public static final String UPLOADSTATE = "uploadState";
        
        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";

        /**
         * Expands to updateTime DESC, so the track list with the latest stored update time comes
         * first.
         */
        public static final String DEFAULT_SORT_ORDER = UPDATETIME + " DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }
    
    /**
     * Scene track list table columns: a local sync id, remote id, display text, coordinates and
     * address, keyword, user id, three id list columns (image-text, music, video), counters, and
     * publish and upload fields.
     */
    public static final class SceneTrackListColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/scene_tracklists");

        public static final String MIME_ITEM = "scene_tracklistitem";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+MIME_ITEM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+MIME_ITEM;

        public static final String PATH_SINGLE = "scene_tracklist/#";
        public static final String PATH_MULTIPLE = "scene_tracklists";

        public static final String TABLE_NAME = "scene_tracklist_table";
        
        public static final String LOCALSYNID = "localSynId";
        public static final String REMOTEID = "remoteId";
        public static final String TITLE = "title";
        public static final String IMGURL = "imageUrl";
        /**
         * LONGITUDE and LATITUDE are separate columns, so a location is stored and read as two
         * values.
         */
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String ADDRESS = "address";
        public static final String INTRODUCE = "introduce";
        public static final String KEYWORD = "keyword";
        public static final String USERID = "userId";
        /**
         * IMAGETEXTIDS, MUSICIDS and VIDEOIDS are each a single column per row, like
         * TrackListColumns.MUSICIDS.
         */
        public static final String IMAGETEXTIDS = "imageTextIds";
        public static final String MUSICIDS = "musicIds";
        public static final String VIDEOIDS = "videoIds";
        public static final String SHARENUM = "shareNum";
        public static final String FAVORITENUM = "favoriteNum";
        public static final String LISTENNUM = "listenNum";
        public static final String LABELS = "labels";
        
        public static final String NEEDDOWNDDETAIL = "needDownDetail";
        public static final String PUBLISHSTATE = "publishState";
        public static final String PUBLISHFAILEDCODE = "publishFailedCode";
        public static final String PUBLISHFAILEDMSG = "publishFailedMsg";
        public static final String CREATETIME = "createTime";
        public static final String UPLOADTIME = "uploadTime";
                
        public static final String RESERVE1 = "reserve1";
        public static final String RESERVE2 = "reserve2";
        
        /**
         * The value is all lower case, uploadstate, unlike TrackListColumns.UPLOADSTATE
         * (uploadState). When string keys for these two tables are written by hand, each table's
         * own constant must be used.
         */
        public static final String UPLOADSTATE = "uploadstate";

        /**
         * Plain _id ordering; no time-based order is defined here even though the table has
         * createTime and uploadTime columns.
         */
        public static final String DEFAULT_SORT_ORDER = "_ID DESC";
        public static final String ASC_SORT_ORDER = "_ID ASC";
    }
    
    
}
