/*
 * Loads the user's ringback-tone box from the CMM ringback SDK in the background and converts it
 * with convertMyCrbtRsp, the converter for that response type, rather than the generic CMM result
 * converter. The result reaches listeners unchanged.
 */
package com.privefen.tienalmusic.http.cmm;

import android.content.Context;

import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;

public class CmmMyCrbtOperation extends BaseHttpOperation {
    private Context context;

    public CmmMyCrbtOperation(Context context) {
        super(OPERATION_TYPE_CMM);
        this.context = context;
    }

    @Override
    public OperationResult doRequestInBackground() {
        return OpenDataConvertTools.convertMyCrbtRsp(
                RingbackManagerInterface.getCrbtBox(context));
    }

    @Override
    public void doRequestInBackgroundFinished(OperationResult operationResult) {
        notifyOperationResult(operationResult);
    }
}
