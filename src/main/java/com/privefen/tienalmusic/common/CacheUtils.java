/*
 * Keeps offline copies of server data in two separate stores. Raw JSON text for fixed screens is
 * written as one file per key under the files directory plus DATA_CACHE_DIR. The get methods read
 * that text back and decode it into result objects, or give null or an empty list when nothing
 * usable is stored. Any serializable object can also go into a 10 MB DiskLruCache in the external
 * or internal cache directory. saveCacheData writes it on a background thread and getCacheData
 * reads it synchronously.
 */
package com.privefen.tienalmusic.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.data.RankingBaseInfo;
import com.privefen.tienalmusic.http.result.MainPageResult;
import com.privefen.tienalmusic.http.result.MainSingerResult;
import com.privefen.tienalmusic.http.result.QueryMusicWithTypeResult;
import com.privefen.tienalmusic.http.result.SceneListResult;
import com.privefen.tienalmusic.http.result.TrackListResult;
import com.privefen.tienalmusic.http.result.VideoMainPageResult;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.DiskLruCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtils {

    /**
     * File names inside DATA_CACHE_DIR; each pair of save and get methods below uses one of them.
     */
    private static final String MAIN_PAGE_CACHE_KEY = "main_page";
    private static final String SCENE_BANNER_CACHE_KEY = "scene_banner";
    private static final String VIDEO_MAIN_PAGE_CACHE_KEY = "video_main_page";
    private static final String TRACK_LIST_MAIN_PAGE_CACHE_KEY = "track_list_main_page";
    private static final String MUSIC_LIB_MAIN_PAGE_CACHE_KEY = "music_lib_main_page";
    private static final String RANK_MAIN_PAGE_CACHE_KEY = "rank_main_page";
    private static final String SINGER_MAIN_PAGE_CACHE_KEY = "singer_main_page";
    private static final String SCENE_MAIN_PAGE_CACHE_KEY = "scene_main_page";
    public static final String POINT_MAIN_CACHE_KEY = "point_main";
    public static final String DIGITAL_MAIN_CACHE_KEY = "digital_main";

    /**
     * Builds filesDir + DATA_CACHE_DIR + separator + key, for example
     * filesDir/dataCache/main_page. It first creates the dataCache folder if missing; mkdir makes
     * one level only, which is enough because getFilesDir creates the files directory itself.
     */
    private static String getPath(Context context, String key){
        String rootPath = context.getFilesDir().getAbsolutePath() + DATA_CACHE_DIR;
        File rootFold = new File(rootPath);
        if (!rootFold.exists() || !rootFold.isDirectory()) {
            rootFold.mkdir();
        }
        return rootPath + File.separator + key;
    }
    
    /**
     * Replaces the whole file with data encoded in the platform default charset. Returns false if
     * opening or writing fails, by which point the old file is already deleted.
     */
    private static boolean saveCache(Context context, String key, String data) {
        String path = getPath(context, key);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data.getBytes());
            fos.close();
            return true;
        } catch(IOException ex) {
            return false;
        }
    }
    
    /**
     * Returns null when the file is missing or a read fails.
     */
    private static String getCache(Context context, String key) {
        String path = getPath(context, key);
        File file = new File(path);
        if (file.exists()) {
            try {
                StringBuffer buffer = new StringBuffer();
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                // readLine strips line terminators, so the result is the file's lines joined with
                // no separator; in JSON text, line breaks can only sit between tokens.
                while(true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    } else {
                        buffer.append(line);
                    }
                }
                return buffer.toString();
            } catch(IOException ex) {
                // unreadable cache is treated as missing
            }
        }
        return null;
    }
    
    /**
     * Each save method writes the caller's raw JSON text under its key and returns saveCache's
     * result. Each get method parses that text and returns null on missing, empty or malformed
     * data.
     */
    public static boolean saveMainPageCache(String data) {
        return saveCache(VelvanorApplication.getApplication(), MAIN_PAGE_CACHE_KEY, data);
    }
    
    public static MainPageResult getMainPageCache() {
        String data = getCache(VelvanorApplication.getApplication(), MAIN_PAGE_CACHE_KEY);
        // TextUtils.isEmpty covers both the null from a missing file and an empty file.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return MainPageResult.decodeWithJSON(jsonObject);
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    
    public static boolean saveSceneBannerCache(String data) {
        return saveCache(VelvanorApplication.getApplication(), SCENE_BANNER_CACHE_KEY, data);
    }
    
    /**
     * Unlike most getters here, this never returns null. A missing cache yields an empty list, and
     * a JSONException keeps the banners decoded before it.
     */
    public static ArrayList<BannerInfo> getSceneBannerCache() {
        ArrayList<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
        String data = getCache(VelvanorApplication.getApplication(), SCENE_BANNER_CACHE_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = Common.decodeJSONArray(jsonObject, "banner_list");
                if (jsonArray != null) {
                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        BannerInfo bannerInfo = BannerInfo.decodeWithJSON(object);
                        // Entries that BannerInfo.decodeWithJSON turns into null are skipped, so
                        // the list can be shorter than the array.
                        if (bannerInfo != null) {
                            bannerInfos.add(bannerInfo);
                        }
                    }
                }
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return bannerInfos;
    }
    
    public static boolean saveVideoMainPageCache(String data) {
        return saveCache(VelvanorApplication.getApplication(), VIDEO_MAIN_PAGE_CACHE_KEY, data);
    }
    
    public static VideoMainPageResult getVideoMainPageCache() {
        String data = getCache(VelvanorApplication.getApplication(), VIDEO_MAIN_PAGE_CACHE_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return VideoMainPageResult.decodeWithJSON(jsonObject);
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    
    public static boolean saveMainTrackListCache(String data) {
        return saveCache(VelvanorApplication.getApplication(), TRACK_LIST_MAIN_PAGE_CACHE_KEY, data);
    }
    
    public static TrackListResult getMainTrackListCache() {
        String data = getCache(VelvanorApplication.getApplication(), TRACK_LIST_MAIN_PAGE_CACHE_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return TrackListResult.decodeWithJSON(jsonObject, true);
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    
    public static boolean saveMainMusicLibCache(String data) {
        return saveCache(VelvanorApplication.getApplication(), MUSIC_LIB_MAIN_PAGE_CACHE_KEY, data);
    }
    
    public static QueryMusicWithTypeResult getMainMusicLibCache() {
        String data = getCache(VelvanorApplication.getApplication(), MUSIC_LIB_MAIN_PAGE_CACHE_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return QueryMusicWithTypeResult.decodeWithJSON(jsonObject, true);
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    
    public static boolean saveMainRankCache(String data) {
        return saveCache(VelvanorApplication.getApplication(), RANK_MAIN_PAGE_CACHE_KEY, data);
    }
    
    public static ArrayList<RankingBaseInfo> getMainRankCache() {
        // Stays null unless a rankListType array is found. With an array, a JSONException partway
        // through returns the entries decoded before it.
        ArrayList<RankingBaseInfo> rankingBaseInfos = null;
        String data = getCache(VelvanorApplication.getApplication(), RANK_MAIN_PAGE_CACHE_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = Common.decodeJSONArray(jsonObject, "rankListType");
                if (jsonArray != null) {
                    rankingBaseInfos = new ArrayList<RankingBaseInfo>();
                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        RankingBaseInfo rankingBaseInfo = RankingBaseInfo.decodeWithJSON(object);
                        if (rankingBaseInfo != null) {
                            rankingBaseInfos.add(rankingBaseInfo);
                        }
                    }
                }
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return rankingBaseInfos;
    }
    
    public static boolean saveMainSingerCache(String data) {
        return saveCache(VelvanorApplication.getApplication(), SINGER_MAIN_PAGE_CACHE_KEY, data);
    }
    
    public static MainSingerResult getMainSingerCache() {
        String data = getCache(VelvanorApplication.getApplication(), SINGER_MAIN_PAGE_CACHE_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return MainSingerResult.decodeWithJSON(jsonObject);
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    
    public static boolean saveMainSceneCache(String data) {
        return saveCache(VelvanorApplication.getApplication(), SCENE_MAIN_PAGE_CACHE_KEY, data);
    }
    
    public static SceneListResult getMainSceneCache() {
        String data = getCache(VelvanorApplication.getApplication(), SCENE_MAIN_PAGE_CACHE_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return SceneListResult.decodeWithJSON(jsonObject);
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Appended to the files directory path, so it must start with a separator. It is not final, so
     * changing it moves where later getPath calls read and write.
     */
    public static String DATA_CACHE_DIR = "/dataCache";

    public static String NOTIFY_IMG_CACHE_DIR = "/imageCache";

    /**
     * Uses the external cache directory when external storage is mounted or not removable,
     * otherwise the internal one, then appends uniqueName.
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Opens a new DiskLruCache on every call, with the app version code as the cache version, one
     * value per entry and a limit of 10 * 1024 * 1024 = 10,485,760 bytes. Returns null if opening
     * fails.
     */
    private static DiskLruCache getDiskLruCache(Context context){
        DiskLruCache diskLruCache = null;
        try
        {
            File cacheDir = getDiskCacheDir(context, "velvanor_lru_cache");
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            diskLruCache = DiskLruCache.open(cacheDir, Common.getVersionCode(context), 1, 10 * 1024 * 1024);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return diskLruCache;
    }

    /**
     * Writes on a new thread, so a getCacheData right after this call may still miss the entry.
     * response is stored with Java serialization, so it and everything it references must be
     * Serializable; any failure is only printed.
     */
    public static void saveCacheData(final String key, final Context context, final Object response) {
        new Thread(new Runnable(){
            @Override
            public void run() {
                DiskLruCache diskLruCache = getDiskLruCache(context);
                try {
                    DiskLruCache.Editor editor = diskLruCache.edit(key);
                    // A null editor means the entry cannot be edited right now, and nothing is
                    // written for this call.
                    if (editor != null) {
                        OutputStream outputStream = editor.newOutputStream(0);
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
                        objectOutputStream.writeObject(response);
                        editor.commit();
                        objectOutputStream.close();
                    }
                    diskLruCache.flush();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads on the caller's thread and returns the deserialized object. Returns null when the key
     * is absent, or when opening, reading or deserializing fails; the caller casts the result to
     * the type it stored.
     */
    public static Object getCacheData(String key, Context context){
        DiskLruCache diskLruCache = getDiskLruCache(context);
        Object object = null;
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            if(snapshot != null){
                InputStream inputStream = snapshot.getInputStream(0);
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
                object = objectInputStream.readObject();
                objectInputStream.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }
}
