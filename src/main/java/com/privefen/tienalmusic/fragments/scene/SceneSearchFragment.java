/*
 * Scene search screen: a history list with a hot-keyword header sits over a hidden results area
 * hosted by a SceneListFragment, and submitting a keyword swaps the two. onFirstActivityCreated
 * loads stored history, wires the title bar and list, embeds the result fragment and fetches hot
 * keywords. Keywords come from the search button, a history row or a hot word, and all three go
 * through search(String), which resets paging and starts a SceneSearchOperation; the result
 * fragment asks for later pages through requestNextPage. Both network operations report to
 * onHttpOperationFinished, which routes each result by comparing it against the operation fields.
 */
package com.privefen.tienalmusic.fragments.scene;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.SearchHistoryAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.fragments.base.RequestListFragment;
import com.privefen.tienalmusic.fragments.base.SceneListFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.scene.SceneSearchOperation;
import com.privefen.tienalmusic.http.operation.search.HotSearchKeyOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.SearchHeaderView;

import java.util.ArrayList;

public class SceneSearchFragment extends TitleFragment implements
		View.OnClickListener, HttpOperationListener, OnDataClickListener,RequestListFragment.OnRequestDataHelper, SearchHistoryAdapter.DeleteListener {
	private EditText mEditText = null;
	private ArrayList<String> mHotSearchWordList = null;
	/**
	 * Backing list of the history adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same list object.
	 */
	private ArrayList<String> mSearchWordList = null;
	private HotSearchKeyOperation mHotKeyOperation = null;
	private ListView mListView = null;
	private SearchHeaderView mHeaderView = null;
	private SearchHistoryAdapter mSearchHistoryAdapter = null;
	private View mSearchContainer = null;
	/**
	 * Keyword of the current search, reused by every page request for it.
	 */
	private String mSearchKey = null;

	private VelvanorPreferencesSetting mPreferencesSetting = null;

	private SceneListFragment mSceneListFragment = null;
	private SceneSearchOperation mSceneSearchOperation = null;
	/**
	 * Next result page to request; reset to 1 for each new keyword and advanced only after a page
	 * succeeds.
	 */
	private int mPageIndex = 1;
	private LoadingView mLoadingView = null;
	private View mHeaderWordContain = null;

	public static SceneSearchFragment newInstance() {
		return new SceneSearchFragment();
	}
	

	/**
	 * Order matters: the keyword list view must exist before getHotKey touches mLoadingView, and
	 * mSearchContainer must be found before showSearchContainer, which also needs mListView. A
	 * missing stored history becomes an empty list, so the adapter and row clicks never see null.
	 */
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
		mSearchWordList = mPreferencesSetting.getSceneSearchHistory();
		if (mSearchWordList == null) {
			mSearchWordList = new ArrayList<String>();
		}
		initSearchTitle();
		initSearchKeywordView();
		
		mSceneListFragment = SceneListFragment.newInstance(false);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.scene_search_fragment, mSceneListFragment);
		ft.commit();
		mSceneListFragment.setOnRequestDataHelper(this);
		
		mSearchContainer = getRootView().findViewById(R.id.scene_search_container);
		// Starting with the results hidden puts the history list on screen first.
		showSearchContainer(false);

		getHotKey();
	
	}

	/**
	 * Also the retry action of the loading view's failure face; each call replaces
	 * mHotKeyOperation, so only the latest request is routed back.
	 */
	private void getHotKey(){
		if (mLoadingView != null) {
			mLoadingView.showLoading();
		}
		mHotKeyOperation = HotSearchKeyOperation.create(11);
		mHotKeyOperation.addOperationListener(this);
		mHotKeyOperation.start();
	}
	
	private void initSearchTitle() {
		if(VelvanorApplication.isIosStatusBarMode()){
			View searchTitleContainer = getRootView().findViewById(R.id.searchtitle_container);
			searchTitleContainer.setPadding(0,Screen.getStatusBarHeight(getActivity()), 0, 0);
			
		}
		mEditText = (EditText) getRootView().findViewById(R.id.searchtitle_et);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Emptying the field, including through the clear button, switches back from
				// results to the history list; non-empty text changes nothing until a search is
				// submitted.
				if (TextUtils.isEmpty(editable.toString())) {
					showSearchContainer(false);
				}
			}
		});
		mEditText.setHint(R.string.search_scene_input_hint2);
		
		View searchButton = getRootView().findViewById(R.id.searchtitle_search_btn);
		searchButton.setOnClickListener(this);
		
		View clearButton = getRootView().findViewById(R.id.searchtitle_search_clear_btn);
		clearButton.setOnClickListener(this);
		
		View backBtn = getRootView().findViewById(R.id.searchtitle_back_btn);
		backBtn.setOnClickListener(this);

	}
	
	private void initSearchKeywordView(){
		mHeaderView = new SearchHeaderView(getActivity());
		mHeaderView.setOnDataClickListener(this);
		mHeaderView.setClickable(true);
		
		mHeaderWordContain = mHeaderView.findViewById(R.id.search_header_word_contain);
		mHeaderWordContain.setVisibility(View.INVISIBLE);
		
		mLoadingView = (LoadingView) mHeaderView.findViewById(R.id.search_header_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getHotKey();
			}
		});
		
		View footerView = View.inflate(getActivity(), R.layout.search_bottom_view, null);
		View footerClearBtn = footerView.findViewById(R.id.search_bottom_clear_btn);
		footerClearBtn.setOnClickListener(this);
		
		
		
		mListView = (ListView)getRootView().findViewById(R.id.scene_search_key_listview);
		// The header is added as not selectable, so the first history row sits at position 1.
		mListView.addHeaderView(mHeaderView,null,false);
		mListView.addFooterView(footerView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the header view
				int index = position-1;
				// The footer sits one past the last word. With 3 words, positions 1-3 map to
				// indexes 0-2, and the footer at position 4 gives index 3, which equals the size
				// and is ignored.
				if (index == mSearchWordList.size()) {
					return;
				}
				String key = mSearchWordList.get(index);
				mEditText.setText(key);
				mEditText.setSelection(key.length());
				search(key);
			}
		});
		
		// The adapter wraps mSearchWordList itself, so later edits to that list only need
		// notifyDataSetChanged.
		mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(),mSearchWordList);
		mSearchHistoryAdapter.setDeleteListener(this);
		
		mListView.setAdapter(mSearchHistoryAdapter);
	}
	
	/**
	 * Cancels both network operations so their results are not delivered to a fragment that is
	 * being destroyed.
	 */
	@Override
	public void onDestroy() {
		hideInputMethod();
		BaseHttpOperation.cancelIfRunning(mHotKeyOperation);
		BaseHttpOperation.cancelIfRunning(mSceneSearchOperation);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Shows exactly one of the results container and the history list.
	 */
	private void showSearchContainer(boolean isShow){
		if(isShow){
			mSearchContainer.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			mSearchContainer.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.searchtitle_search_btn:
			search();
			break;
		case R.id.searchtitle_search_clear_btn:
			clearSearchKey();
			break;
		case R.id.searchtitle_back_btn:
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
			onTitleBackClick();
			break;
		case R.id.search_bottom_clear_btn:
			clearHistory();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_scene_search;
	}

	@Override
	protected boolean isCustomTitle() {
		return true;
	}
	
	/**
	 * Button path: rejects empty input with a toast, runs the search, then stores the keyword and
	 * reloads the visible history from preferences so it matches what was stored.
	 */
	private void search(){
		String keyword = mEditText.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			velvanorToast(R.string.search_no_input);
			return;
		}
		search(keyword);
		mPreferencesSetting.saveSceneSearchHistory(keyword);
		mSearchWordList.clear();
		mSearchWordList.addAll(mPreferencesSetting.getSceneSearchHistory());
		if (mSearchHistoryAdapter == null) {
			mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(),mSearchWordList);
		}else{
			mSearchHistoryAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shared by all three keyword sources: resets paging to page 1, shows the results area,
	 * empties the list fragment into its loading state, requests page 1 and closes the keyboard.
	 */
	private void search(String keyword){
		mSearchKey = keyword;
		mPageIndex = 1;
		
		showSearchContainer(true);
		mSceneListFragment.clearAllDataAndShowLoading();
		searchScene();
		hideInputMethod();
	}
	
	private void hideInputMethod(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
	
	private void clearSearchKey(){
		// Setting an empty text fires afterTextChanged, which brings the history list back.
		mSearchKey = "";
		mEditText.setText(mSearchKey);
	}
	
	private void clearHistory(){
		// Uses the same empty-string call that onDelete makes before re-saving, then empties the
		// visible list.
		mPreferencesSetting.saveSceneSearchHistory("");
		mSearchWordList.clear();
		mSearchHistoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Routing by identity means a result from an operation that has since been replaced in its
		// field is dropped.
		if (operation == mHotKeyOperation) {
			getHotWordsFinished(result);
		}else if (operation == mSceneSearchOperation) {
			searchSceneFinished(result);
		}
	}
	
	private void getHotWordsFinished(OperationResult result){
		if (result.succ) {
			// If the request succeeds but the data is of another type, the loading view is left as
			// it was.
			if (result.data instanceof ArrayList) {
				mHotSearchWordList = (ArrayList<String>) result.data;
				mHeaderView.setHostWords(mHotSearchWordList);
				mHeaderWordContain.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			}
		} else {
			mLoadingView.showFailureFace(result.error.msg);
		}
	}

	@Override
	public void onDataClick(View view, int position, Object data) {
		String keyword = (String) data;
		mPreferencesSetting.saveSceneSearchHistory(keyword);
		mEditText.setText(keyword);
		search(keyword);	
	}

	/**
	 * Called by the list fragment for further pages. The page argument is ignored; the request
	 * uses mPageIndex, which searchSceneFinished has already advanced.
	 */
	@Override
	public boolean requestNextPage(int page) {
		searchScene();
		return true;
	}
	
	private void searchScene(){
		mSceneSearchOperation = SceneSearchOperation.create(mSearchKey, mPageIndex);
		mSceneSearchOperation.addOperationListener(this);
		mSceneSearchOperation.start();
	}
	
	private void searchSceneFinished(OperationResult result){
		if (result.succ) {
			 // Example: after page 1 of a 3-page result, hasMore is true and mPageIndex becomes 2;
			 // after page 3 it is false.
			 boolean hasMore = mPageIndex < result.totalPage ? true : false;
			mSceneListFragment.requestFinished(0, result.error, result.totalRow, (ArrayList)result.data, hasMore);
			mPageIndex ++;
		} else {
			// On failure the index stays put, so the next request asks for the same page, and more
			// data is still reported as available.
			mSceneListFragment.requestFinished(0, result.error, 0, null, true);
		}	
	}

	@Override
	public void onDelete(String key) {
		if (mSearchWordList.contains(key)) {
			mSearchWordList.remove(key);
			mPreferencesSetting.saveSceneSearchHistory("");
			for (int i = 0; i < mSearchWordList.size(); i++) {
				mPreferencesSetting.saveSceneSearchHistory(mSearchWordList.get(i));
			}
			mSearchHistoryAdapter.notifyDataSetChanged();
		}
	}
}
