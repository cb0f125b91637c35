/*
 * A row with two buttons that act on one track list or scene supplied through setReportTrackList.
 * The report button opens ReportActivity with the item's id, a type code and the item itself as
 * extras. The recommend button encodes the item as JSON and starts an HTTP recommend operation
 * with this view as its listener. While the request runs a progress dialog is shown, and
 * onHttpOperationFinished closes it and shows a toast for success or failure.
 */
package com.privefen.tienalmusic.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.ReportActivity;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.scene.SceneRecommendOperation;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListRecommendOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import org.json.JSONException;

public class ReportItemView extends FrameLayout implements HttpOperationListener {
    /**
     * Item both buttons act on; it stays null until setReportTrackList is called, and until then
     * clicks do nothing.
     */
    private TrackList mTrackList = null;
    private TrackListRecommendOperation mTrackListRecommendOperation= null;
    private SceneRecommendOperation mSceneRecommendOperation = null;
    /**
     * Shared by both recommend paths and dismissed when either operation finishes.
     */
    private ProgressDialog mProgressDialog = null;

    public ReportItemView(Context context) {
        super(context);
        init(context);
    }

    public ReportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.track_list_report_item_view, this);
        findViewById(R.id.report_item_btn).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                report();
            }});

        findViewById(R.id.report_item_recommend_btn).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                recommend();
            }});
    }

    private void recommend(){
        // Scenes are tested first so they take their own path; the TrackList test, on a field
        // already typed TrackList, only excludes null.
        if(mTrackList instanceof SceneTrackList){
            recommendScene((SceneTrackList)mTrackList);
        }else if(mTrackList instanceof TrackList){
            recommendTrackList(mTrackList);
        }
    }

    private void report(){
        // Same dispatch as recommend: scene first, then any non-null track list.
        if(mTrackList instanceof SceneTrackList){
            reportScene((SceneTrackList)mTrackList);
        }else if(mTrackList instanceof TrackList){
            reportTrackList(mTrackList);
        }
    }

    public void setReportTrackList(TrackList trackList){
        mTrackList = trackList;
    }

    private void reportScene(SceneTrackList scene){
        Intent intent = new Intent(getContext(), ReportActivity.class);
        intent.putExtra("id", scene.remoteId);
        // Scenes go out with type code 11 and the object under "scene"; track lists use 10 and
        // "tracklist", so ReportActivity can tell them apart by these extras.
        intent.putExtra("type", 11);
        intent.putExtra("scene", scene);
        getContext().startActivity(intent);
    }

    private void reportTrackList(TrackList trackList){
        Intent intent = new Intent(getContext(), ReportActivity.class);
        intent.putExtra("id", trackList.remoteId);
        intent.putExtra("type", 10);
        intent.putExtra("tracklist", trackList);
        getContext().startActivity(intent);
    }

    private void recommendTrackList(TrackList trackList){
        if(trackList != null){
            try {
                // Non-indeterminate, cancelable dialog shown before the JSON is built; the
                // operation holds this view as listener, so the result arrives in
                // onHttpOperationFinished.
                mProgressDialog = ProgressDialog.show(getContext(), "提示", "正在推荐...", false, true);
                mTrackListRecommendOperation = TrackListRecommendOperation.
                        create(TrackList.encodeRecommendJson(trackList).toString());
                mTrackListRecommendOperation.addOperationListener(this);
                mTrackListRecommendOperation.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void recommendScene(SceneTrackList trackList){
        if(trackList != null){
            try {
                mProgressDialog = ProgressDialog.show(getContext(), "提示", "正在推荐...", false, true);
                mSceneRecommendOperation = SceneRecommendOperation.
                        create(SceneTrackList.encodeRecommendJson(trackList).toString());
                mSceneRecommendOperation.addOperationListener(this);
                mSceneRecommendOperation.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation oper, OperationResult result) {
        // Both recommend operations report here, so the dialog is closed whichever one finished;
        // the isShowing check covers a user who already cancelled it.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        recommendFinished(result);
    }

    private void recommendFinished(OperationResult result){
        // Prefers the server's own error message when present and non-empty, otherwise falls back
        // to the generic failure string; result must not be null.
        if(result.succ){
            VelvanorToast.makeText(getContext(), R.string.recommand_succ);
        }else{
            if(result.error != null && !TextUtils.isEmpty(result.error.msg)){
                VelvanorToast.makeText(getContext(), result.error.msg);
            }else{
                VelvanorToast.makeText(getContext(), R.string.recommand_fail);
            }
        }
    }
}
