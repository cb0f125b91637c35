/*
 * Runs one page of a CMM singer search and hands the converted singer list to listeners, tagged
 * with the requested page number.
 */
package com.privefen.tienalmusic.http.cmm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;

public class CmmSearchSingerOperation extends BaseHttpOperation {
    private Context context;
    private String singerName;
    private int pageIndex;

    public CmmSearchSingerOperation(Context context, @NonNull String singerName, int pageIndex) {
        super(OPERATION_TYPE_CMM);
        this.context = context;
        this.singerName = singerName;
        this.pageIndex = pageIndex;
    }

    @Override
    public OperationResult doRequestInBackground() {
        // Same keyword query as the music search but with type "1" and convertSingerListRsp, so
        // the result holds singers rather than tracks; 30 per page.
        OperationResult operationResult = OpenDataConvertTools.convertSingerListRsp(
                MusicQueryInterface.getMusicsByKey(context, Common.encodeUtf8(singerName), "1", pageIndex, 30));
        // pageNumber echoes the index given to the constructor, which OpenSearchSingerOperation
        // supplies from its nextPageIndex.
        operationResult.pageNumber = pageIndex;
        return operationResult;
    }

    @Override
    public void doRequestInBackgroundFinished(OperationResult operationResult) {
        notifyOperationResult(operationResult);
    }
}
