/*
 * Searches a ringback-tone catalog by keyword, shows paged results in a pull-to-refresh list,
 * plays a tapped tone and sends an order request down one of three paths. The search button stores
 * the trimmed key, resets mPage to 1 and calls search(), which starts a CrbtSearchListOperation.
 * Its result comes back through onHttpOperationFinished, which dispatches by comparing the
 * operation with the stored field. getRingToneListFinish appends each page to the shared mList and
 * creates the adapter and player on the first non-empty page. Ordering branches on mApiType, read
 * once in onCreate; one branch may first run a lookup whose callback opens CrbtOrderActivity.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.ToneListAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.crbt.CrbtSearchListOperation;
import com.privefen.tienalmusic.http.unicom.UnicomQueryRingByKeyOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.CrbtMediaPlayer;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class CrbtSearchActivity extends VelvanorActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
HttpOperationListener,OnDataClickListener{
	private EditText 						mEditText = null;
	/**
	 * Key used by every search, including pull refreshes and the retry face; only the search and
	 * clear buttons change it, so typing alone does not affect paging.
	 */
	private String 							mSearchKey = "";
	private PullToRefreshListView 			mListView = null;
	private CrbtSearchListOperation 		mCrbtSearchListOperation = null;
	/**
	 * Next page to request; 1 means the result replaces the list, and it advances only after a
	 * non-empty page.
	 */
	private int 							mPage = 1;
	private LoadingView 					mLoadingView = null;
	/**
	 * The adapter is built on this same list, so clearing or appending here and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private ArrayList<VelvanorToneInfo> 		mList = null;
	private ToneListAdapter 				mToneListAdapter = null;
	/**
	 * Stays null until the first non-empty result creates it together with the adapter, hence the
	 * null check in onDestroy.
	 */
	private CrbtMediaPlayer 				mCrbtMediaPlayer = null;
	/**
	 * Selects the ordering branch in orderCrbt; the default is overwritten in onCreate.
	 */
	private int                             mApiType = 1;
	private ProgressDialog 				    mProgressDialog = null;
	private TextView                        mSearchNull = null;
	private UnicomQueryRingByKeyOperation   mUnicomQueryRingByKeyOperation = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crbt_search);
		mApiType = VelvanorApplication.getApplication().getOpenApiType();
		mListView = (PullToRefreshListView) findViewById(R.id.crbt_search_listview);
		// Paging stays off until results arrive; getRingToneListFinish then picks the mode from
		// totalRow.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 so the handler clears mList first; pull-up keeps
				// mPage, which already points past the last loaded page.
				mPage = 1;
				search();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				search();
			}
		});
		
		mLoadingView = (LoadingView) findViewById(R.id.crbt_search_loadingview);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry reuses the current key and page.
				search();
			}
			
		});
		mSearchNull=(TextView) findViewById(R.id.crbt_search_null_tip);
		mList = new ArrayList<VelvanorToneInfo>();
		initSearchTitle();
	}
	
	private void showLoading(){
    	mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mListView.setVisibility(View.GONE);
    }
	
	private void initSearchTitle(){
		// From KitKat on, the title container is padded down by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.searchtitle_container).setPadding(0, Screen.getStatusBarHeight(this) , 0, 0);
		}
		mEditText = (EditText) findViewById(R.id.searchtitle_et);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				TextUtils.isEmpty(s.toString());
			}
		});
		
		findViewById(R.id.searchtitle_search_btn).setOnClickListener(this);
		findViewById(R.id.searchtitle_search_clear_btn).setOnClickListener(this);
		findViewById(R.id.searchtitle_back_btn).setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VelvanorToneInfo sinfo = (VelvanorToneInfo) mToneListAdapter.getItem(position);
		// Tapping a row plays that tone through the player created along with the adapter.
		mCrbtMediaPlayer.play(sinfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchtitle_back_btn:
			onTitleBackClick();
			break;
		case R.id.searchtitle_search_btn:
			// The key is captured only here, and mPage is reset so the result replaces the
			// previous list.
			mSearchKey = mEditText.getText().toString().trim().trim();
			mPage = 1;
			showLoading();
			search();
			break;
		case R.id.searchtitle_search_clear_btn:
			clearSearchKey();
			break;
		default:
			break;
		}
	}
	
	private void search(){
		// The keyboard is hidden before the key check, so it closes even when the key is empty and
		// no request starts.
		mSearchNull.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	if(imm!=null){
    		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    	}
    	
    	if(TextUtils.isEmpty(mSearchKey)){
    		velvanorToast(R.string.search_no_input);
    		return ;
    	}
		// Each call replaces the field, so results from an earlier, superseded operation fail the
		// identity check in onHttpOperationFinished and are dropped.
		mCrbtSearchListOperation = CrbtSearchListOperation.create(mSearchKey, mPage);
		mCrbtSearchListOperation.addOperationListener(this);
		mCrbtSearchListOperation.start();
	}
	
	private void clearSearchKey(){
		mSearchKey = "";
		mEditText.setText(mSearchKey);
	}

	@Override
	protected void onDestroy() {
		// Cancelling both operations and stopping playback keeps callbacks and audio from
		// outliving the activity.
		BaseHttpOperation.cancelIfRunning(mCrbtSearchListOperation);
		BaseHttpOperation.cancelIfRunning(mUnicomQueryRingByKeyOperation);
		if(mCrbtMediaPlayer != null){
			mCrbtMediaPlayer.stopPlay();
		}
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation o,
			com.privefen.tienalmusic.http.OperationResult result) {
		if(o == mCrbtSearchListOperation){
			getRingToneListFinish(result);
		}else if(o == mUnicomQueryRingByKeyOperation){
			getUnicomRingIdFinished(result, (VelvanorToneInfo)mUnicomQueryRingByKeyOperation.getObject());
		}
	}
	
	private void getRingToneListFinish(com.privefen.tienalmusic.http.OperationResult result) {
		// Called first so the pull indicator resets whatever the outcome.
		mListView.onRefreshComplete();
		if(result != null){
			if(result.succ){
				if (result.data instanceof ArrayList<?>) {
					ArrayList<VelvanorToneInfo> list = (ArrayList<VelvanorToneInfo>) result.data;
					// Page 1 clears even when the new page is empty, so a search with no matches
					// empties the list and reaches the no-data hint below.
					if(mPage == 1){
						mList.clear();
						if(mToneListAdapter != null){
							mToneListAdapter.notifyDataSetChanged();
						}
					}
					if(list.size()>0){
						mList.addAll(list);
						// Adapter, its listeners and the player are created once, on the first
						// non-empty page.
						if(mToneListAdapter == null){
							mToneListAdapter = new ToneListAdapter(this, mList);
							mToneListAdapter.setShowIndex(false);
							mToneListAdapter.setShowOrder(true);
							mToneListAdapter.setOnDataClickListener(this);
							mCrbtMediaPlayer = new CrbtMediaPlayer(mToneListAdapter,this);
							mListView.setAdapter(mToneListAdapter);
						}else{
							mToneListAdapter.notifyDataSetChanged();
						}
						// Example: totalRow 45 with 40 loaded sets BOTH so pull-up fetches more;
						// once 45 are loaded, 45 <= 45 leaves only pull-down refresh.
						if(result.totalRow<=mList.size()){
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							if(mListView.getMode()!=PullToRefreshBase.Mode.BOTH){
								mListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// The page advances only after a page that added rows.
						mPage++;
					}else{
						// An empty page turns pulling off entirely.
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} 
				// Runs for any successful result, including data that is not a list, whenever
				// nothing is loaded.
				if(mList.size() == 0){
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			}else{
				// With an error message, both the failure face and a toast show it; without one,
				// only a toast appears.
				if(result.error!=null){
					mLoadingView.showFailureFace(result.error.msg);
					Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
				}else{
					VelvanorToast.makeText(this, R.string.unknown_error);
				}
			}
		}else{
			mLoadingView.showFailureFace(R.string.unknown_error);
			VelvanorToast.makeText(this, R.string.unknown_error);
		}
	}
	 
	
	private void getUnicomRingIdFinished(OperationResult result,VelvanorToneInfo info) {
    	// The blocking dialog opened in orderCrbt is dismissed first, whatever the outcome.
    	if(mProgressDialog!=null&&mProgressDialog.isShowing()){
    		mProgressDialog.dismiss();
    	}
    	if(result.succ){
    		// Checks uToneID on the tone object attached to the lookup in orderCrbt; if it is
    		// still empty, a toast reports that nothing was found.
    		if(!TextUtils.isEmpty(info.uToneID)){
    			launchOrderCrbtActivity(info);
    		}else{
    			VelvanorToast.makeText(this, R.string.unicom_ring_query_nothing);
    		}
    	}else{
			showError(null, result);
		}
	}

	@Override
	public void onDataClick(View v, int position, Object data) {
		// Only the adapter's position-0 data click orders a tone; other positions are ignored.
		if(position == 0 && data instanceof VelvanorToneInfo){
			orderCrbt((VelvanorToneInfo) data);
		}
	}
	
	 private void orderCrbt(final VelvanorToneInfo info){
	    	// Type 3 opens the order screen directly when uToneID is known; otherwise it shows a
	    	// non-cancelable dialog and queries by tone and singer name, attaching info so the
	    	// callback can retrieve it.
	    	if(this.mApiType==3){
	    		if(TextUtils.isEmpty(info.uToneID)){
	    			mProgressDialog = ProgressDialog.show(this, "提示", "请稍后...", false, false);
	    			mUnicomQueryRingByKeyOperation = UnicomQueryRingByKeyOperation.create(info.toneName,info.singerName);
	    			mUnicomQueryRingByKeyOperation.setObject(info);
	    			mUnicomQueryRingByKeyOperation.addOperationListener(this);
	    			mUnicomQueryRingByKeyOperation.start();
	    		}else{
	    			launchOrderCrbtActivity(info);
	    		}
	    	}else if(this.mApiType==2){
	    		// Type 2 needs tToneID; without it only a toast is shown.
	    		if(!TextUtils.isEmpty(info.tToneID)){
	    			this.launchOrderCrbtActivity(info);
	    		}else{
	    			VelvanorToast.makeText(this, R.string.no_crbt_id);
	    		}
	    	}else{
	    		// Other types buy through RingbackManagerInterface with cToneID; the callback
	    		// treats code "000000" as success, passes other codes to Common.orderRingCallback,
	    		// and ignores a null result or null code.
	    		RingbackManagerInterface.buyRingBack(this,
	        			info.cToneID, new CMMusicCallback<OrderResult>() {
	        				@Override
	        				public void operationResult(OrderResult orderResult) {
	        					if(orderResult!=null&&orderResult.getResCode()!=null){
	        						if(orderResult.getResCode().equals("000000")){
	        							velvanorToast(R.string.order_succ);	
	        						}else{
	        							Common.orderRingCallback(orderResult, CrbtSearchActivity.this);
	        						}
	        					}
	        				}
	        			});
	    	}
	    }
	    
	    private void launchOrderCrbtActivity(VelvanorToneInfo info){
	    	// The tone travels to CrbtOrderActivity under the key "VelvanorToneInfo".
	    	Intent intent = new Intent(this,CrbtOrderActivity.class);
	    	intent.putExtra("VelvanorToneInfo", info);
	    	startActivity(intent);
	    }

}
