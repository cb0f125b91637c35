/*
 * Fetches one page of tracks for a singer name through the CMM keyword query with type "0", the
 * same call the keyword music search makes, and passes the converted list with its page number to
 * listeners.
 */
package com.privefen.tienalmusic.http.cmm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;

public class CmmSingerMusicByNameOperation extends BaseHttpOperation {
    private Context context;
    private String singerName;
    private int pageIndex;

    public CmmSingerMusicByNameOperation(Context context, @NonNull String singerName, int pageIndex) {
        super(OPERATION_TYPE_CMM);
        this.context = context;
        this.singerName = singerName;
        this.pageIndex = pageIndex;
    }

    @Override
    public OperationResult doRequestInBackground() {
        // The query uses the name after Common.encodeUtf8, while the converter gets the unencoded
        // name as its second argument where the keyword music search passes null.
        OperationResult operationResult = OpenDataConvertTools.convertMusicListRsp(
                MusicQueryInterface.getMusicsByKey(context, Common.encodeUtf8(singerName), "0", pageIndex, 30), singerName);
        operationResult.pageNumber = pageIndex;
        return operationResult;
    }

    @Override
    public void doRequestInBackgroundFinished(OperationResult operationResult) {
        notifyOperationResult(operationResult);
    }
}
