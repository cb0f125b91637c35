// Stand-in for the China Mobile music SDK's MusicQueryInterface (song/singer search): not opened, finds nothing.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.Result;

public class MusicQueryInterface {
    public static MusicListRsp getMusicsByKey(Context context, String key, String type, int pageNumber, int numberPerPage) {
        return Result.notOpened(new MusicListRsp());
    }

    public static MusicListRsp getMusicsBySingerId(Context context, String singerId, int pageNumber, int numberPerPage) {
        return Result.notOpened(new MusicListRsp());
    }
}
