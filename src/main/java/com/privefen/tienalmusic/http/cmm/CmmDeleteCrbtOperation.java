/*
 * Deletes one personal ringback tone by id through the CMM ringback SDK in the background and
 * passes the converted OperationResult to listeners unchanged. No toast is shown on failure, so
 * listeners learn of errors only through the result.
 */
package com.privefen.tienalmusic.http.cmm;

import android.content.Context;

import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;

public class CmmDeleteCrbtOperation extends BaseHttpOperation {
    private Context context;
    private String crbtId;

    public CmmDeleteCrbtOperation(Context context, String crbtId) {
        super(OPERATION_TYPE_CMM);
        this.context = context;
        this.crbtId = crbtId;
    }

    @Override
    public OperationResult doRequestInBackground() {
        return OpenDataConvertTools.convertCmmResult(
                RingbackManagerInterface.deletePersonRing(context, crbtId));
    }

    @Override
    public void doRequestInBackgroundFinished(OperationResult operationResult) {
        notifyOperationResult(operationResult);
    }
}
