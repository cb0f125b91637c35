/*
 * Fetches one page of a singer's tracks by singer id from CMM and passes the converted list,
 * tagged with its page number, to listeners.
 */
package com.privefen.tienalmusic.http.cmm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;

public class CmmSingerMusicByIdOperation extends BaseHttpOperation {
    private Context context;
    private String singerId;
    private int pageIndex;

    public CmmSingerMusicByIdOperation(Context context, @NonNull String singerId, int pageIndex) {
        super(OPERATION_TYPE_CMM);
        this.context = context;
        this.singerId = singerId;
        this.pageIndex = pageIndex;
    }

    @Override
    public OperationResult doRequestInBackground() {
        // The id is passed without Common.encodeUtf8, unlike the key-based queries; the page size
        // is 30 and the converter's second argument is null.
        OperationResult operationResult = OpenDataConvertTools.convertMusicListRsp(
                MusicQueryInterface.getMusicsBySingerId(context, singerId, pageIndex, 30), null);
        operationResult.pageNumber = pageIndex;
        return operationResult;
    }

    @Override
    public void doRequestInBackgroundFinished(OperationResult operationResult) {
        notifyOperationResult(operationResult);
    }
}
