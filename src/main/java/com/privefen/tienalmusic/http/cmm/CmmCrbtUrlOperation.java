package com.privefen.tienalmusic.http.cmm;

import android.content.Context;
import android.widget.Toast;

import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;

public class CmmCrbtUrlOperation extends BaseHttpOperation {
    private Context context;
    private String copyRightId;

    public CmmCrbtUrlOperation(Context context, String copyRightId) {
        super(OPERATION_TYPE_CMM);
        this.context = context;
        this.copyRightId = copyRightId;
    }

    @Override
    public OperationResult doRequestInBackground() {
        CrbtPrelistenRsp crbtPrelistenRsp = RingbackManagerInterface.getCrbtPrelisten(context, copyRightId);
        OperationResult operationResult = OpenDataConvertTools.convertCmmResult(crbtPrelistenRsp);
        // Only a successful result gets its data replaced by the URL; a failed one keeps whatever
        // the converter set.
        if (operationResult.succ) {
            operationResult.data = crbtPrelistenRsp.getStreamUrl();
        }
        return operationResult;
    }

    @Override
    public void doRequestInBackgroundFinished(OperationResult operationResult) {
        notifyOperationResult(operationResult);
        if (!operationResult.succ) {
            // The toast text is the failure notice followed by the error code and message, joined
            // by a colon.
            String msg = "试听地址获取失败：" + operationResult.error.code + ":" + operationResult.error.msg;
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
