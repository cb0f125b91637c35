/*
 * Shows the result of a location-based scene lookup as a list of sections (nearby, district, city,
 * province, recommended) and routes taps to other fragments. The result is not fetched here: a
 * caller hands it to requestFinished along with the coordinates, which are stored in mYaoMoreData
 * together with the reported province, city and district. mYaoMoreData is then the shared state
 * for the "more" links, which open SceneYaoMoreFragment filtered to one region. A data click opens
 * a dialog that creates a new scene through the scene provider and, when creation succeeds, opens
 * its preview.
 */
package com.privefen.tienalmusic.fragments.scene;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.MainYaoAdapter;
import com.privefen.tienalmusic.adapters.data.MainYaoArea;
import com.privefen.tienalmusic.adapters.data.MainYaoCity;
import com.privefen.tienalmusic.adapters.data.MainYaoNearby;
import com.privefen.tienalmusic.adapters.data.MainYaoProvince;
import com.privefen.tienalmusic.adapters.data.MainYaoRecommend;
import com.privefen.tienalmusic.adapters.data.MainYaoYiYaoItem;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.YaoMoreData;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.ErrorMsg;
import com.privefen.tienalmusic.http.result.MainYaoYiYaoResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.provider.ISceneProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import java.util.HashMap;
import java.util.Map;

public class MainYaoFragment extends TabFragment 
implements MainYaoAdapter.MainYaoListItemClickListener, OnDataClickListener{

	private PullToRefreshListView mListView = null;
	private MainYaoAdapter mMainYaoAdapter = null;
	private TextView mTextView = null;
	private YaoMoreData mYaoMoreData = null;
	private ISceneProvider mProvider = null;
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_main_yao;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (PullToRefreshListView) getRootView().findViewById(R.id.mainyao_listview);
		// Pulling is disabled, so the list changes only when requestFinished installs a new
		// adapter.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mTextView = (TextView) getRootView().findViewById(R.id.mainyao_error);
		mYaoMoreData = new YaoMoreData();
		mProvider = ProviderFactory.getInstance().getISceneProvider();
	}
	
	/**
	 * 恷摇首页数据请求完毕，刷新View
	 * @param error 错误信息
	 * @param result 返回结果
	 */
	public void requestFinished(ErrorMsg error, MainYaoYiYaoResult result, double longtitude, double latitude){
		// Coordinates are kept even when the request failed, so later "more" clicks still carry
		// the last position; on an error or a null result the list is left as it was and the error
		// text is shown.
		mYaoMoreData.longtitude = longtitude;
		mYaoMoreData.latitude = latitude;
		mListView.onRefreshComplete();
		if (error == null && result != null) {
			setMainPageData(result);
		} else {
			mTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置数据，更新UI
	 * @param result
	 */
	private void setMainPageData(MainYaoYiYaoResult result){
		// 列表项键: 1 附近, 2 区县, 3 城市, 4 省份, 5 推荐
		Map<Integer,MainYaoYiYaoItem> listItems = new HashMap<Integer, MainYaoYiYaoItem>();
		
		// Names are overwritten only when non-empty, so if one response gives a city and the next
		// returns an empty city, the first city stays in mYaoMoreData.
		if (!TextUtils.isEmpty(result.province)) {
			mYaoMoreData.province = result.province;
		}
		if (!TextUtils.isEmpty(result.city)) {
			mYaoMoreData.city = result.city;
		}
		if (!TextUtils.isEmpty(result.area)) {
			mYaoMoreData.area = result.area;
		}
		
		// Sections whose list is null get no key, so the adapter receives only the sections
		// present; for example, a result with just nearbyList and recommendList gives a map with
		// the keys TYPE_NEARBY and TYPE_RECOMMEND.
		if (result.nearbyList != null) {
			listItems.put(MainYaoYiYaoItem.TYPE_NEARBY, new MainYaoNearby(result.nearbyList));
		}
		if (result.areaList != null) {
			listItems.put(MainYaoYiYaoItem.TYPE_AREA, new MainYaoArea(result.areaList));
		}
		if (result.cityList != null) {
			listItems.put(MainYaoYiYaoItem.TYPE_CITY, new MainYaoCity(result.cityList));
		}
		if (result.provinceList != null) {
			listItems.put(MainYaoYiYaoItem.TYPE_PROVINCE, new MainYaoProvince(result.provinceList));
		}
		if (result.recommendList != null) {
			listItems.put(MainYaoYiYaoItem.TYPE_RECOMMEND, new MainYaoRecommend(result.recommendList));
		}
		
		// A new adapter is built for every result and also serves as the list's item-click and
		// scroll listener.
		mMainYaoAdapter = new MainYaoAdapter(getActivity(), listItems);
		mMainYaoAdapter.setMainYaoListItemClickListener(this);
		mMainYaoAdapter.setOnDataClickListener(this);
		mListView.setAdapter(mMainYaoAdapter);
		mListView.setOnItemClickListener(mMainYaoAdapter);
		mListView.setOnScrollListener(mMainYaoAdapter);
	}
	
	/**
	 * 打开情景播放列表详情
	 * @param id
	 * @param title
	 */
	private void launchSceneDetailFragment(String id, String title) {
		launchFragment(SceneDetailFragment.newInstance(id, title),
				SceneDetailFragment.class.getSimpleName());
	}
	
	@Override
	public void onMainYaoListItemClick(int position, Object item, View view) {
		// Only SceneTrackList items open a detail page; other item types are ignored.
		if(item instanceof SceneTrackList){
			SceneTrackList sceneList = ((SceneTrackList)item);
			launchSceneDetailFragment(sceneList.remoteId, sceneList.title);
		}
	}

	/**
	 * 查看恷摇更多列表的跳转
	 */
	@Override
	public void onMainPageMoreClick(int type) {
		// For the region lists yaoMoreData is a copy of mYaoMoreData, so the fields cleared for
		// one list stay intact in the shared data for later clicks.
		YaoMoreData yaoMoreData = null;
		// Type values follow the list keys: 1 passes the shared data with all fields, 4 keeps only
		// the province, 3 only the city and 2 only the district, while any other type, such as 5,
		// does nothing.
		switch (type) {
		case 1:
			yaoMoreData = mYaoMoreData;
			launchFragment(SceneYaoMoreFragment.newInstance(yaoMoreData,1),SceneDetailFragment.class.getSimpleName());
			break;
		case 4:
			yaoMoreData = copyYaoMoreData();
			yaoMoreData.area = "";
			yaoMoreData.city = "";
			launchFragment(SceneYaoMoreFragment.newInstance(yaoMoreData,4),SceneDetailFragment.class.getSimpleName());
			break;
		case 3:
			yaoMoreData = copyYaoMoreData();
			yaoMoreData.area = "";
			yaoMoreData.province = "";
			launchFragment(SceneYaoMoreFragment.newInstance(yaoMoreData,3),SceneDetailFragment.class.getSimpleName());
			break;
		case 2:
			yaoMoreData = copyYaoMoreData();
			yaoMoreData.province = "";
			yaoMoreData.city = "";
			launchFragment(SceneYaoMoreFragment.newInstance(yaoMoreData,2),SceneDetailFragment.class.getSimpleName());
			break;
		default:
			break;
		}
	}

	private YaoMoreData copyYaoMoreData() {
		// Copies field by field, so a field added to YaoMoreData must also be added here, or the
		// region lists will lose it.
		YaoMoreData copy = new YaoMoreData();
		copy.longtitude = mYaoMoreData.longtitude;
		copy.latitude = mYaoMoreData.latitude;
		copy.province = mYaoMoreData.province;
		copy.city = mYaoMoreData.city;
		copy.area = mYaoMoreData.area;
		return copy;
	}

	@Override
	public void onTabSelected() {
		
	}

	@Override
	public void onDataClick(View view, int type, Object data) {
		// The view, type and data are ignored, so every data click opens the create dialog.
		create();
	}
	
	/** 创建一个情景播放列表 */
	private void create() {
		final InputDialog dialog = new InputDialog(getActivity(),
				getString(R.string.create_tracklist));
		// The OK handler reads the dialog text before dismissing it, and the hint is set after
		// show() on the same dialog.
		dialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						createScene(dialog.getText());
						dialog.dismiss();
					}
				}).show();
		dialog.setEditTextHint(getString(R.string.input_title_hint));
	}
	
	private void createScene(String title) {
		// TextUtils.isEmpty treats null and "" alike, so both stop here with a hint toast and no
		// scene is created.
		if (TextUtils.isEmpty(title)){
			this.velvanorToast(R.string.tracklist_title_input_hint);
			return;
		}
		int id = mProvider.createScene(title, null);
		// The provider's returned id counts as success only when positive; 0 or a negative value
		// means creation failed.
		if (id > 0) {
			SceneTrackList track = new SceneTrackList();
			track._id = id;
			track.title = title;
			launchFragment(
					MyScenePreviewFragment.newInstance(track._id),
					MyScenePreviewFragment.class.getSimpleName());
		} else {
			velvanorToast(R.string.tracklist_create_fail);
		}
	}
}
