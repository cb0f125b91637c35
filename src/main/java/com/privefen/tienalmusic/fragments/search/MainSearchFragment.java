/*
 * Runs a search screen that shows saved search history, with hot keywords above it, until a search
 * starts, and then shows a four-tab pager of song, artist, MV and track list results. Typed text,
 * a speech result, a history row or a hot word all go through search(key), which stores the shared
 * key, resets every tab and requests the visible tab's first page. Further pages arrive through
 * requestNextPage, which each tab fragment reaches as its request helper and which dispatches on
 * the tab's action index. Finished operations are matched by identity against the current
 * operation fields and handed to the fragment at that same index. onFirstActivityCreated must run
 * first, because it builds the views, the history list and the fragment list that everything else
 * uses.
 */
package com.privefen.tienalmusic.fragments.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SpeechRecognitionActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.SearchHistoryAdapter;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.fragments.base.MusicItemListFragment;
import com.privefen.tienalmusic.fragments.base.RequestListFragment;
import com.privefen.tienalmusic.fragments.base.SingerItemRequestListFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.base.TrackListItemListFragment;
import com.privefen.tienalmusic.fragments.base.VideoItemListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.open.OpenOperation;
import com.privefen.tienalmusic.http.open.OpenOperationListener;
import com.privefen.tienalmusic.http.open.OpenSearchMusicOperation;
import com.privefen.tienalmusic.http.open.OpenSearchSingerOperation;
import com.privefen.tienalmusic.http.operation.search.HotSearchKeyOperation;
import com.privefen.tienalmusic.http.operation.search.SearchTrackListOperation;
import com.privefen.tienalmusic.http.operation.search.SearchVideoOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.CharTools;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;
import com.privefen.tienalmusic.views.SearchHeaderView;

import java.util.ArrayList;

public class MainSearchFragment extends TitleFragment implements View.OnClickListener,
		HttpOperationListener, OnDataClickListener, ViewPager.OnPageChangeListener,
		RequestListFragment.OnRequestDataHelper, OpenOperationListener,
		SearchHistoryAdapter.DeleteListener {
	
	/**
	 * Tab titles indexed by the ACTION_ constants, so TITLES[ACTION_MV] is the MV tab's title.
	 */
	private static final int[] TITLES = {
		R.string.single_music, 		// 单曲
		R.string.artist,	// 歌手
		R.string.mv,		// MV
		R.string.tracklist	// 歌单
	};
	
	/**
	 * Each ACTION_ value is both a pager position and an index into mFragmentList, because
	 * initFragments adds the fragments in this order.
	 */
	private static final int ACTION_MUSIC = 0;	// 单曲
	private static final int ACTION_SINGER = 1;	// 歌手
	private static final int ACTION_MV = 2;		// MV
	private static final int ACTION_TRACKLIST = 3;	// 歌单
	
	private TextView mSearchBtn;
	private EditText mEditText = null;
	
	/**
	 * Set once the hot keyword request succeeds; it is only handed on to the header view.
	 */
	private ArrayList<String> mHotSearchWordList = null;
	/**
	 * The same list object backs mSearchHistoryAdapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<String> mSearchWordList = null;
	
	private VelvanorHttpOperation mHotKeyOperation = null;
	private ListView mListView = null;
	private SearchHeaderView mHeaderView = null;
	private SearchHistoryAdapter mSearchHistoryAdapter = null;
	
	private View mSearchContainer = null;
	private ViewPager mViewPager = null;
	private PagerSlidingTabStrip mSlidingTab = null;
	/**
	 * Holds one fragment per tab in ACTION_ order; the search methods reach fragments by fixed
	 * indices 0 to 3.
	 */
	private ArrayList<RequestListFragment> mFragmentList = null;
	
	/**
	 * The two open operations are kept across pages of one key and page by themselves, while the
	 * video and track list operations are rebuilt for every page.
	 */
	private OpenSearchMusicOperation mSearchMusicOperation = null;
	private OpenSearchSingerOperation mSearchSingerOperation = null;
	private VelvanorHttpOperation mSearchVideoOperation = null;
	private VelvanorHttpOperation mSearchTrackListOperation = null;
	
	private VelvanorApplication mApp = null;
	
	/**
	 * Shared by all four search operations; it is set only in search(key) and clearSearchKey.
	 */
	private String mSearchKey = null;
	private VelvanorPreferencesSetting mPreferencesSetting = null;
	
	private View mHeaderWordContain;
	private LoadingView mLoadingView;
	private boolean mTibetanHintShown = false; // 是否已提示过藏文输入
	private boolean mChineseHintShown = false; // 是否已提示过中文输入
	
	/**
	 * 1 when the current search came from speech recognition, 0 when it was typed; it is passed to
	 * the song and artist tabs.
	 */
	private int mSearchType = 0;
	/**
	 * Taken from the speech result's language_type extra and sent only with song searches.
	 */
	private int mLanguageType = 0;
	
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
    	mApp = VelvanorApplication.getApplication();
    	mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
    	// Preferences may return null when no history is stored, so an empty list is put in its
    	// place.
    	mSearchWordList = mPreferencesSetting.getSearchHistory();
    	if (mSearchWordList == null) {
    		mSearchWordList = new ArrayList<String>();
    	}
    	initSearchTitle();
    	initSearchKeywordView();
    	
    	mSearchContainer = getRootView().findViewById(R.id.search_container);
    	mViewPager = (ViewPager) getRootView().findViewById(R.id.search_viewpager);
    	mSlidingTab = (PagerSlidingTabStrip) getRootView().findViewById(R.id.search_tabs);
    	int height = (int)getResources().getDimension(R.dimen.dp2);
    	mSlidingTab.setIndicatorHeight(height);
    	mSlidingTab.setShouldExpand(true);
    	
    	mFragmentList = new ArrayList<RequestListFragment>();
    	
    	
    	// The saved index is present only if results were visible at save time; Bundle.getInt
    	// returns 0 otherwise, so the song tab is marked as the initial one.
    	initFragments(savedInstanceState == null ? 0 : savedInstanceState.getInt("index"));
		// A limit equal to the tab count keeps all four result pages alive, so swiping between
		// tabs does not throw their loaded results away.
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
    	TabFragmentPagerAdapter<RequestListFragment> adapter = 
    			new TabFragmentPagerAdapter<RequestListFragment>(getChildFragmentManager(), mFragmentList);
    	mViewPager.setAdapter(adapter);
    	mSlidingTab.setViewPager(mViewPager);
    	mSlidingTab.setOnPageChangeListener(this);
    	if (savedInstanceState != null) {
    		mViewPager.setCurrentItem(savedInstanceState.getInt("index"));
    	}
    	
    	// History is shown first; results appear only once a search runs.
    	showSearchContainer(false);
    	
    	getHotKey();
	}
	
    /**
     * Reached at startup and again each time the failure face is tapped; the new operation
     * replaces the old field, so only its callback matches in onHttpOperationFinished.
     */
    private void getHotKey() {
    	if (mLoadingView != null) {
    		mLoadingView.showLoading();
    	}
    	mHotKeyOperation = HotSearchKeyOperation.create(0);
    	mHotKeyOperation.addOperationListener(this);
    	mHotKeyOperation.start();
    }
	
	private void initSearchTitle() {
		// 添加透明状态栏
		if (VelvanorApplication.isIosStatusBarMode()) {
			int statusBarHeight = Screen.getStatusBarHeight(getActivity());
			getRootView().findViewById(R.id.searchtitle_container).setPadding(0, statusBarHeight, 0, 0);
		}

		mSearchBtn = (TextView) getRootView().findViewById(R.id.searchtitle_search_btn);
		
		mEditText = (EditText) getRootView().findViewById(R.id.searchtitle_et);
		mEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 防止输入法出不来
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Forces the soft keyboard open only when the input method reports it is not
				// active, so a tap does not toggle an already open keyboard shut.
				if(!imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Emptying the field takes the screen back to the history list without clearing
				// any results already loaded.
				if (TextUtils.isEmpty(editable.toString())) {
					showSearchContainer(false);
				} else {
					// 根据当前语言和首字符的文字种类，只提示一次
					if (VelvanorApplication.mLanguage == 0) {
						// Only the first character is checked, and each flag lets its hint toast
						// appear at most once per fragment instance; with mLanguage 0 a Tibetan
						// first letter triggers it, with 1 a Chinese one.
						if (!mTibetanHintShown && CharTools.isTibetan(editable.toString().charAt(0))) {
							Toast.makeText(getActivity(), R.string.search_language_hint1, 
									Toast.LENGTH_LONG).show();
							mTibetanHintShown = true;
						}
					} else if (VelvanorApplication.mLanguage == 1) {
						if (!mChineseHintShown && CharTools.isChinese(editable.toString().charAt(0))) {
							Toast.makeText(getActivity(), R.string.search_language_hint2, 
									Toast.LENGTH_LONG).show();
							mChineseHintShown = true;
						}
					}
				}
			}
		});
		mEditText.setHint(R.string.search_input_hint);
		
		mSearchBtn.setOnClickListener(this);
		
		getRootView().findViewById(R.id.searchtitle_search_clear_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.searchtitle_back_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.searchtitle_search_speech).setOnClickListener(this);
	}
	
	private void initSearchKeywordView() {
		mHeaderView = new SearchHeaderView(getActivity());
		mHeaderView.setOnDataClickListener(this);
		
		// Hot words stay invisible until they load, and the loading view fills their place.
		mHeaderWordContain = mHeaderView.findViewById(R.id.search_header_word_contain);
		
		mHeaderWordContain.setVisibility(View.INVISIBLE);
		mLoadingView = (LoadingView) mHeaderView.findViewById(R.id.search_header_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getHotKey();
			}
		});
		
		View bottomView = View.inflate(getActivity(), R.layout.search_bottom_view, null);
		bottomView.setOnClickListener(this);
		
		mListView = (ListView) getRootView().findViewById(R.id.search_listview);
		// Adding the header as non-selectable shifts every history row down by one position in the
		// list.
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.addFooterView(bottomView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With three history words the rows sit at positions 1 to 3 and the footer at 4;
				// index 3 equals the list size, so a footer tap returns here.
				int index = position - 1;
				if (index == mSearchWordList.size()) return;
				String key = mSearchWordList.get(index);
				mEditText.setText(key);
				mEditText.setSelection(key.length());
				search(key);
			}
		});
		mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), mSearchWordList);
		mSearchHistoryAdapter.setDeleteListener(this);
		mListView.setAdapter(mSearchHistoryAdapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every pending request is cancelled so that no callback arrives at views of a destroyed
		// fragment.
		if (mSearchMusicOperation != null) mSearchMusicOperation.cancel();
		if (mSearchSingerOperation != null) mSearchSingerOperation.cancel();
		BaseHttpOperation.cancelIfRunning(mHotKeyOperation);
		BaseHttpOperation.cancelIfRunning(mSearchTrackListOperation);
		BaseHttpOperation.cancelIfRunning(mSearchVideoOperation);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tab index is saved only while results are showing; otherwise the restore path falls
		// back to the song tab.
		if (mSearchContainer != null && mSearchContainer.getVisibility() == View.VISIBLE) {
			outState.putInt("index", mViewPager.getCurrentItem());
		}
	}
	
	private void initFragments(int initItem) {
		// A fragment the child manager already holds under the pager tag for this position is
		// reused, and a new one is built only when none is found, so recreation does not produce
		// duplicate tabs.
		RequestListFragment fragment = (RequestListFragment) getChildFragmentManager()
				.findFragmentByTag(makeFragmentName(R.id.search_viewpager, ACTION_MUSIC));
   		if (fragment == null) {
   			// The boolean argument marks whether this tab is the one first shown after creation or
   			// restore.
   			fragment = MusicItemListFragment.newInstance(ACTION_MUSIC, initItem == ACTION_MUSIC, true, false, 0);
    	}
   		addRequestListFragment(fragment, getString(TITLES[ACTION_MUSIC]));
   		
   		
   		fragment = (RequestListFragment) getChildFragmentManager()
   				.findFragmentByTag(makeFragmentName(R.id.search_viewpager, ACTION_SINGER));
   		if (fragment == null) {
   			fragment = SingerItemRequestListFragment.newInstance(ACTION_SINGER, initItem == ACTION_SINGER, true, true);
   		}
   		addRequestListFragment(fragment, getString(TITLES[ACTION_SINGER]));
   		
   		fragment = (RequestListFragment) getChildFragmentManager()
   				.findFragmentByTag(makeFragmentName(R.id.search_viewpager, ACTION_MV));
   		if (fragment == null) {
   			fragment = VideoItemListFragment.newInstance(ACTION_MV, initItem == ACTION_MV, true);
   		}
   		addRequestListFragment(fragment, getString(TITLES[ACTION_MV]));
   		
   		fragment = (RequestListFragment) getChildFragmentManager()
   				.findFragmentByTag(makeFragmentName(R.id.search_viewpager, ACTION_TRACKLIST));
   		if (fragment == null) {
   			fragment = TrackListItemListFragment.newInstance(ACTION_TRACKLIST, initItem == ACTION_TRACKLIST, true);
   		}
   		addRequestListFragment(fragment, getString(TITLES[ACTION_TRACKLIST]));
	}
	
	private void addRequestListFragment(RequestListFragment fragment, String title) {
		fragment.setTitle(title);
   		// Registering this fragment as helper is how each tab later calls requestNextPage with its
   		// action index.
   		fragment.setOnRequestDataHelper(this);
   		if (mFragmentList == null) {
   			mFragmentList = new ArrayList<RequestListFragment>();
   		}
   		mFragmentList.add(fragment);
	}
	
	private void showSearchContainer(boolean show) {
		if (show) {
			mSearchContainer.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mSearchContainer.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchtitle_back_btn:
			// 搜索返回，隐藏输入法
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before leaving the screen so it does not stay open over the
			// previous one.
			if (imm != null) {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
			
			onTitleBackClick();
			break;
		case R.id.searchtitle_search_btn:
			search(false);
			break;
		case R.id.searchtitle_search_clear_btn:
			clearSearchKey();
			break;
		case R.id.searchtitle_search_speech:
			// Request code 1001 must match the check in onActivityResult, which reads the
			// recognized text back.
			startActivityForResult(new Intent(getActivity(), SpeechRecognitionActivity.class), 1001);
			break;
		case R.id.search_bottom_clear_btn:
			clearHistory();
			break;
		default:
			break;
		}
	}
	
	private void search(boolean isFromSpeech) {
		mSearchType = isFromSpeech ? 1 : 0;
		// Surrounding spaces are trimmed, so a field holding only spaces counts as empty and shows
		// the no-input toast.
		String key = mEditText.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			velvanorToast(R.string.search_no_input);
			return;
		}
		search(key);
		// History is saved after the search starts, then the shared list is refilled from
		// preferences so its order and contents follow what preferences hand back.
		mPreferencesSetting.saveSearchHistory(key);
		
		mSearchWordList.clear();
		mSearchWordList.addAll(mPreferencesSetting.getSearchHistory());
		if (mSearchHistoryAdapter == null) {
			mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), mSearchWordList);
		} else {
			mSearchHistoryAdapter.notifyDataSetChanged();
		}
	}
	
	private void search(String key) {
		mSearchKey = key.trim();
		
		// Results are shown and every tab is reset before the request, so the reset's loading
		// state is in place when the first page is requested.
		showSearchContainer(true);
		resetForNewSearch();
		// Only the visible tab is requested here; other tabs request their pages through the
		// helper when they need data.
		requestNextPage(mViewPager.getCurrentItem());
		
		// 搜索完收起输入法
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
	
	private void clearSearchKey() {
		mSearchKey = "";
		mEditText.setText("");
	}
	
	private void clearHistory() {
		// Called with an empty string, then the in-memory list is emptied so the list view
		// matches.
		mPreferencesSetting.saveSearchHistory("");
		mSearchWordList.clear();
		mSearchHistoryAdapter.notifyDataSetChanged();
	}
	
	private void resetForNewSearch() {
		// Dropping the open operations forces searchMusic and searchSinger to build new ones bound
		// to the new key; the video and track list operations still running for the old key are
		// cancelled and dropped so the new key is requested and old results are ignored.
		mSearchMusicOperation = null;
		mSearchSingerOperation = null;
		BaseHttpOperation.cancelIfRunning(mSearchVideoOperation);
		BaseHttpOperation.cancelIfRunning(mSearchTrackListOperation);
		mSearchVideoOperation = null;
		mSearchTrackListOperation = null;
		// Each tab drops its old rows and shows loading, including tabs that do not request until
		// they are selected.
		for (RequestListFragment r : mFragmentList) {
			r.clearAllDataAndShowLoading();
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op,
			OperationResult result) {
		// Results are routed by comparing the operation object with the current fields; one that
		// was cancelled or replaced by a newer search matches none and is ignored.
		if (op == mHotKeyOperation) {
			getHotWordsFinished(result);
		} else if (op == mSearchVideoOperation) {
			searchVideoFinished(result);
		} else if (op == mSearchTrackListOperation) {
			searchTrackListFinished(result);
		}
	}

	@Override
	public void onOpenOperationFinished(OpenOperation op, OperationResult result) {
		if (op == mSearchMusicOperation) {
			searchMusicFinished(op, result);
		} else if (op == mSearchSingerOperation) {
			searchSingerFinished(op, result);
		}
	}
	
	private void getHotWordsFinished(OperationResult result) {
		if (result.succ) {
			// A successful result whose data is not a list leaves the loading view as it is.
			if (result.data instanceof ArrayList) {
				mHotSearchWordList = (ArrayList<String>) result.data;
				mHeaderView.setHostWords(mHotSearchWordList);
				
				mHeaderWordContain.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			}
		} else {
			// The failure face shows the error message, and tapping it calls getHotKey again.
			mLoadingView.showFailureFace(result.error.msg);
		}
	}

	@Override
	public void onDataClick(View v, int position, Object data) {
		// Hot word taps arrive from the header view, so the data is the keyword string; it is
		// saved to history before the search.
		String key = (String) data;
		mPreferencesSetting.saveSearchHistory(key);
		mEditText.setText(key);
		mEditText.setSelection(key.length());
		
		search(key);
	}
	

	@Override
	public void onPageSelected(int position) {
		// Lets the newly shown tab react, for example by loading its first page for the current
		// key.
		mFragmentList.get(position).onTabSelected();
	}
	
	@Override
	public boolean requestNextPage(int action) {
		// An unknown action returns false, the same value a search method returns when it starts
		// no request.
		switch (action) {
		case ACTION_MUSIC:
			return searchMusic();
		case ACTION_SINGER:
			return searchSinger();
		case ACTION_MV:
			return searchVideo();
		case ACTION_TRACKLIST:
			return searchTrackList();
		default:
			break;
		}
		return false;
	}
	
	private boolean searchMusic() {
		// A new open operation is made only after a reset or on the first search, so later calls
		// page through the same key.
		if (mSearchMusicOperation == null) {
			mSearchMusicOperation = new OpenSearchMusicOperation(mSearchKey);
			mSearchMusicOperation.addOperationListener(this);
		}
		// Reapplied on each page so the operation carries the latest speech or typed flag and
		// language.
		mSearchMusicOperation.setSearchType(mSearchType, mLanguageType);
		MusicItemListFragment frag = (MusicItemListFragment) mFragmentList.get(0);
		frag.setSearchType(mSearchType);
		frag.initDataNotice();
		return mSearchMusicOperation.requestNextPage();
	}
	
	private boolean searchSinger() {
		if (mSearchSingerOperation == null) {
			mSearchSingerOperation = new OpenSearchSingerOperation(mSearchKey);
			mSearchSingerOperation.addOperationListener(this);
		}
		SingerItemRequestListFragment frag = (SingerItemRequestListFragment) mFragmentList.get(1);
		frag.setSearchType(mSearchType);
		frag.initDataNotice();
		return mSearchSingerOperation.requestNextPage();
	}
	
	private boolean searchVideo() {
		// While a page is in flight a second request is refused with false, which keeps two calls
		// for the same page from overlapping.
		if (mSearchVideoOperation != null && mSearchVideoOperation.isRunning()) {
			return false;
		}
		RequestListFragment frag = mFragmentList.get(2);
		// The page number comes from the fragment, and searchVideoFinished moves it forward when
		// more pages exist.
		int requestPage = frag.getNextPageIndex();
		mSearchVideoOperation = SearchVideoOperation.create(mSearchKey, requestPage);
		mSearchVideoOperation.addOperationListener(this);
		mSearchVideoOperation.start();
		return true;
	}
	
	private boolean searchTrackList() {
		// Mirrors searchVideo: one request at a time, with the page read from the track list tab.
		if (mSearchTrackListOperation != null && mSearchTrackListOperation.isRunning()) {
			return false;
		}
		RequestListFragment frag = mFragmentList.get(3);
		int requestPage = frag.getNextPageIndex();
		mSearchTrackListOperation = SearchTrackListOperation.create(mSearchKey, requestPage);
		mSearchTrackListOperation.addOperationListener(this);
		mSearchTrackListOperation.start();
		return true;
	}

	private void searchMusicFinished(OpenOperation op, OperationResult result) {
		RequestListFragment frag = mFragmentList.get(0);
		if (result.succ) {
			// The total is passed as 0 and whether more pages exist comes from the open operation
			// itself.
			int total = 0;
			frag.requestFinished(ACTION_MUSIC, result.error, total, 
					(ArrayList) result.data, op.hasMore());
		} else {
			// On failure the fragment gets the error, no data and hasMore set to true.
			frag.requestFinished(ACTION_MUSIC, result.error, 0, null, true);
		}
	}
	
	private void searchSingerFinished(OpenOperation op, OperationResult result) {
		RequestListFragment frag = mFragmentList.get(1);
		if (result.succ) {
			int total = 0;
			frag.requestFinished(ACTION_SINGER, result.error, total, 
					(ArrayList) result.data, op.hasMore());
		} else {
			frag.requestFinished(ACTION_SINGER, result.error, 0, null, true);
		}
	}

	private void searchVideoFinished(OperationResult result) {
		RequestListFragment frag = mFragmentList.get(2);
		if (result.succ) {
			// With totalPage 3 and a next page index of 1, hasMore becomes true and the index
			// moves to 2; once the index reaches 3 hasMore stays false and the index stops.
			boolean hasMore = false;
			int current = frag.getNextPageIndex();
			if (result.totalPage > current) {
				hasMore = true;
				frag.setNextPageIndex(current + 1);
			}
			frag.requestFinished(ACTION_MV, result.error, result.totalRow, 
					(ArrayList) result.data, hasMore);
		} else {
			// On failure the page index is left unchanged, so the next request asks for the same
			// page again.
			frag.requestFinished(ACTION_MV, result.error, 0, null, true);
		}
	}
	
	private void searchTrackListFinished(OperationResult result) {
		RequestListFragment frag = mFragmentList.get(3);
		if (result.succ) {
			boolean hasMore = false;
			int current = frag.getNextPageIndex();
			// The same page check as the video tab, with the counter kept in the track list
			// fragment.
			if (result.totalPage > current) {
				hasMore = true;
				frag.setNextPageIndex(current + 1);
			}
			frag.requestFinished(ACTION_TRACKLIST, result.error, result.totalRow, 
					(ArrayList) result.data, hasMore);
		} else {
			frag.requestFinished(ACTION_TRACKLIST, result.error, 0, null, true);
		}
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_search;
	}

	@Override
	protected boolean isCustomTitle() {
		return true;
	}

	@Override
	public void onDelete(String word) {
		// Removing an entry rewrites the stored history: one call with an empty string, then one
		// save for each remaining word in list order.
		if (mSearchWordList.contains(word)) {
			mSearchWordList.remove(word);
			mPreferencesSetting.saveSearchHistory("");
			for (int i = 0; i < mSearchWordList.size(); i++) {
				mPreferencesSetting.saveSearchHistory(mSearchWordList.get(i));
			}
			mSearchHistoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The text and language_type extras come from the speech activity; a missing language
		// falls back to 0.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			String text = data.getStringExtra("text");
			mLanguageType = data.getIntExtra("language_type", 0);
			mEditText.setText(text);
			mEditText.setSelection(text.length());
			// search(true) reads the text back from the field, so the recognized text is trimmed,
			// checked and saved to history just as typed input is.
			search(true);
		}
	}
}
