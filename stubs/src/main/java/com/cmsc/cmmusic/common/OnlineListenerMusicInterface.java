// Stand-in for the China Mobile music SDK's OnlineListenerMusicInterface (song streams): not opened, no stream address.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.StreamRsp;

public class OnlineListenerMusicInterface {
    public static StreamRsp getStream(Context context, String musicId, String codeRate) {
        return Result.notOpened(new StreamRsp());
    }
}
