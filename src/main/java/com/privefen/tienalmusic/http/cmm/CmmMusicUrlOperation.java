/*
 * Requests a streaming URL for one music id from the CMM online-listening SDK and reports it to
 * listeners. The converted response carries the URL in data only on success; after listeners are
 * notified, a failure also shows a short toast with the error code and message.
 */
package com.privefen.tienalmusic.http.cmm;

import android.content.Context;
import android.widget.Toast;

import com.cmsc.cmmusic.common.OnlineListenerMusicInterface;
import com.cmsc.cmmusic.common.data.StreamRsp;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.media.VelvanorPlayerEngineImpl;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;

public class CmmMusicUrlOperation extends BaseHttpOperation {
    private Context context;
    private String musicId;
    /**
     * Public player reference set by the constructor and carried with the operation, so code
     * holding the operation can reach it.
     */
    public VelvanorPlayerEngineImpl.InternalMediaPlayer player;

    public CmmMusicUrlOperation(Context context, String musicId, VelvanorPlayerEngineImpl.InternalMediaPlayer player) {
        super(OPERATION_TYPE_CMM);
        this.context = context;
        this.musicId = musicId;
        this.player = player;
    }

    @Override
    public OperationResult doRequestInBackground() {
        StreamRsp streamRsp = OnlineListenerMusicInterface.getStream(context, musicId, "1");
        OperationResult operationResult = OpenDataConvertTools.convertCmmResult(streamRsp);
        if (operationResult.succ) {
            operationResult.data = streamRsp.getStreamUrl();
        }
        return operationResult;
    }

    @Override
    public void doRequestInBackgroundFinished(OperationResult operationResult) {
        notifyOperationResult(operationResult);
        if (!operationResult.succ) {
            String msg = "试听地址获取失败：" + operationResult.error.code + ":" + operationResult.error.msg;
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
