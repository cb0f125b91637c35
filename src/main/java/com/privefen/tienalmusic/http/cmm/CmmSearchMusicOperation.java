/*
 * Runs one page of a CMM keyword music search and hands the converted track list to listeners,
 * tagged with the page number it was asked for.
 */
package com.privefen.tienalmusic.http.cmm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;

public class CmmSearchMusicOperation extends BaseHttpOperation {
    private Context context;
    private String key;
    private int pageIndex;

    public CmmSearchMusicOperation(Context context, @NonNull String key, int pageIndex) {
        super(OPERATION_TYPE_CMM);
        this.context = context;
        this.key = key;
        this.pageIndex = pageIndex;
    }

    @Override
    public OperationResult doRequestInBackground() {
        // The key goes through Common.encodeUtf8 before the query; type "0" and 30 items per page
        // match the by-name singer music search, which differs only in passing the singer name
        // instead of null to the converter.
        OperationResult operationResult = OpenDataConvertTools.convertMusicListRsp(
                MusicQueryInterface.getMusicsByKey(context, Common.encodeUtf8(key), "0", pageIndex, 30), null);
        operationResult.pageNumber = pageIndex;
        return operationResult;
    }

    @Override
    public void doRequestInBackgroundFinished(OperationResult operationResult) {
        notifyOperationResult(operationResult);
    }
}
