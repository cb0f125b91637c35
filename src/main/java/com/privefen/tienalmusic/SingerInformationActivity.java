/*
 * Shows a singer's details. The "singer" intent extra supplies the singer id, which drives a
 * SingerInformationOperation. While the request runs, the loading view is visible and the scroll
 * content is hidden. A successful reply fills the name, area, introduction and image and swaps the
 * two views back. The complete button opens a WebActivity on a page built from HttpUnit.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privefen.tienalmusic.data.SingerDetailsInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.singer.SingerInformationOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

/**歌手信息
 */
public class SingerInformationActivity extends VelvanorActivity implements HttpOperationListener, View.OnClickListener{

    /**
     * Replaced on each new request; only the current instance's result is handled.
     */
    private SingerInformationOperation mInformationOperation;
    private VelvanorTextView mTextName, mTextArea;
    private TextView mTextIntroduce;
    private ScrollView mScrollView;
    private VelvanorImageButtonH mButtonH;
    private VelvanorImageView mImageView;
    private LoadingView mLoadingView;
    private VelvanorSingerInfo singerInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_singer_information);
    	initTitle();
        setData();
    }

    private void setData() {
        // The extra must be present, because its singerId is read below to start the first
        // request.
        singerInfo = (VelvanorSingerInfo)getIntent().getSerializableExtra("singer");

    	mTextName = (VelvanorTextView)findViewById(R.id.singer_information_name);
    	mTextArea = (VelvanorTextView)findViewById(R.id.singer_information_area);
    	mTextIntroduce = (TextView) findViewById(R.id.singer_information_introduce);
    	mImageView = (VelvanorImageView)findViewById(R.id.singer_information_iv);

    	mScrollView = (ScrollView)findViewById(R.id.singer_information);
    	mButtonH = (VelvanorImageButtonH)findViewById(R.id.singer_information_complete);
    	mButtonH.setOnClickListener(this);
    	mLoadingView = (LoadingView)findViewById(R.id.singer_information_loadingview);
    	// A retry reuses the same singer id and goes through the running-request guard.
    	mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			getSingerInformation(singerInfo.singerId);
    		}
    	});
    	getSingerInformation(singerInfo.singerId);
    }

    /**获取信息
     * @param singerId 歌手ID
     */
    private void getSingerInformation(String singerId){
    	// While a request is in flight, a second call only shows a wait toast and does not start
    	// another.
    	if(mInformationOperation != null && mInformationOperation.isRunning()){
    		VelvanorToast.makeText(this, R.string.loading_wait);
    		return;
    	}

    	mLoadingView.setVisibility(View.VISIBLE);
    	mLoadingView.showLoading();
    	mScrollView.setVisibility(View.GONE);

    	mInformationOperation = SingerInformationOperation.create(singerId);
    	mInformationOperation.addOperationListener(this);
    	mInformationOperation.start();
    }


    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation,
    		OperationResult result) {
    	if(operation == mInformationOperation){
    		getSingerInformationFinished(result);
    	}
    }

    /**获取信息返回
     * @param result 返回数据
     */
    private void getSingerInformationFinished(OperationResult result){
    	if(result != null){
    		if(result.succ){
    			// A successful reply whose data is not SingerDetailsInfo changes nothing, so the
    			// loading view stays on screen.
    			if(result.data instanceof SingerDetailsInfo){
    				SingerDetailsInfo singer = (SingerDetailsInfo) result.data;
    				if(singer != null){
    					setSingerInfo(singer);
    					mLoadingView.setVisibility(View.GONE);
    					mScrollView.setVisibility(View.VISIBLE);
    				}else{
    					mLoadingView.showNoDataHint();
    					mLoadingView.setVisibility(View.VISIBLE);
    				}
    			}
    		}else{
    			// Failure shows the failure face only when an error message exists; otherwise it
    			// shows just a toast.
    			if(result.error != null){
    				mLoadingView.showFailureFace(result.error.msg);
    				VelvanorToast.makeText(this, result.error.msg);
    			}else{
    				VelvanorToast.makeText(this, R.string.unknown_error);
    			}
    		}
    	}else{
    		// A null result is handled like an unknown error.
    		mLoadingView.showFailureFace(R.string.unknown_error);
    		VelvanorToast.makeText(this, R.string.unknown_error);
    	}
    }

    /**代入信息
     * @param singer
     */
    private void setSingerInfo(SingerDetailsInfo singer){
    	if(singer!=null){
    		mTextName.setText(getResources().getString(R.string.singer_name) + singer.name);
    		// Province, city and area are joined with no separator.
    		mTextArea.setText(getResources().getString(R.string.singer_area) + singer.province + singer.city + singer.area);

    		// The intro is followed by a newline. When a description exists, the joined text is
    		// parsed as HTML, where that newline counts only as whitespace.
    		String introduce = "";
    		if(!TextUtils.isEmpty(singer.intro)){
    			introduce = singer.intro + "\n";
    		}

    		if(!TextUtils.isEmpty(singer.description)){
    			 introduce = introduce +  singer.description;
    			 mTextIntroduce.setText(Html.fromHtml(introduce));
    		}else if(!TextUtils.isEmpty(introduce)){
    			mTextIntroduce.setText(introduce);
    		} else{
                mTextIntroduce.setText(getString(R.string.singer_no_detail));
            }
    		mImageView.setImagePath(singer.imgUrl);
    	}
    }

    @Override
    protected void onDestroy() {
    	// Cancels the request before the activity is torn down.
    	mInformationOperation.cancel();
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.singer_information_complete:
			WebData data = new WebData();
			data.webTitle = getString(R.string.singer_edit);
			data.webUrl = HttpUnit.getIWantCompeletUrl();

			Intent intent = new Intent(this, WebActivity.class);
			// WebActivity receives the title and URL through the "WebData" extra.
			intent.putExtra("WebData", data);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
