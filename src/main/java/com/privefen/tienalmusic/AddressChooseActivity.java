/*
 * Lets the user pick a point on a map and hands its latitude, longitude and address text back to
 * the calling screen. The starting point comes from the intent extras, or, when those give none,
 * from the first fix of a location client. Tapping the map, picking a keyword search result or
 * choosing another city moves the marker and replaces mLatLng. The address label is filled by
 * reverse geocoding, by the search result or by manual editing. mLatLng and the label are the
 * shared state that saveAndBack reads once the user confirms through the save dialog.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.privefen.tienalmusic.adapters.Text2Adapter;
import com.privefen.tienalmusic.adapters.data.Text2Data;
import com.privefen.tienalmusic.baidumap.PoiOverlay;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.dialog.BottomListItemDialog;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.List;

public class AddressChooseActivity extends VelvanorActivity implements BDLocationListener,
	BaiduMap.OnMapClickListener, OnGetPoiSearchResultListener, View.OnClickListener {

	/**
	 * Page capacity for each keyword search, so one result dialog lists at most 20 places.
	 */
	private static final int SEARCH_MAX_ITEM = 20;

	private TextView mCityTextView = null;
	private EditText mEditText = null;

	private TextView mAddrTextView = null;

	private MapView mMapView = null;

	private BaiduMap mBaiduMap = null;

	/**
	 * Cleared by the first location fix, so only that fix recentres the map.
	 */
	boolean isFirstLoc = true;

	private LocationClient mLocClient;
	// 百度地图功能组件
	private PoiSearch mPoiSearch = null;

	/**
	 * Point returned on save. It is set by the intent extras, the first fix, a map tap, a search
	 * pick or a city change. While it is null, saving returns RESULT_CANCELED.
	 */
	private LatLng mLatLng = null;

	/**
	 * Request code that onActivityResult matches to recognise the city picker's reply.
	 */
	private final int REQUEST_CITY = 123;// 请求返回值

	private LinearLayout mSearchLayout = null;
	
	/**
	 * City that keyword searches run in. It is only replaced after geocoding the newly picked city
	 * returns a result.
	 */
	private String mCurrCity = "成都";
	
	/**
	 * One bitmap shared by every marker this screen draws. It is recycled in onDestroy.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_address_choose);
		mSearchLayout = findViewById(R.id.addr_choose_search_layout);
		// Pushes the search bar below the status bar when the app draws underneath it.
		if(VelvanorApplication.isIosStatusBarMode()) {
			mSearchLayout.setPadding(0, getStatusBarHeight(), 0, 0);
		}
		mEditText = findViewById(R.id.addr_search_title_et);
		findViewById(R.id.addr_choose_button).setOnClickListener(this);
		findViewById(R.id.addr_search_title_search_btn).setOnClickListener(this);
		findViewById(R.id.addr_search_title_back_btn).setOnClickListener(this);
		findViewById(R.id.addr_choose_save).setOnClickListener(this);
		
		mAddrTextView = findViewById(R.id.addr_choose_tv);

		// 获取地图控件引用
		mCityTextView = findViewById(R.id.addr_choose_text);
		mMapView = findViewById(R.id.addr_choose_bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		
		mBaiduMap.setOnMapClickListener(this);
		
		// Missing extras default to 0. The starting point is used only when the Latitude extra is
		// above zero; otherwise mLatLng stays null and the location client branch runs.
		double latitude = getIntent().getDoubleExtra("Latitude", 0);
		double longitude = getIntent().getDoubleExtra("Longitude", 0);
		if(latitude > 0 && latitude > 0){
			String address = getIntent().getStringExtra("Address");
			mAddrTextView.setText(address);
			mLatLng = new LatLng(latitude, longitude);
		}
		
		if(mLatLng != null){
			// moveMap clears the map and places the marker, then the status update centres on the
			// point at zoom level 16.
			moveMap(latitude, longitude);

			//设置地图中心点以及缩放级别
	        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(
	        		new MapStatus.Builder()
						.target(mLatLng).zoom(16)
						.build());
	        mBaiduMap.setMapStatus(u);
		} else {
			// 开启定位
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks for a fix every 1000 ms. Only the first fix moves the map and sets the address
			// text, but each one updates the location dot.
			option.setScanSpan(1000);
			// The address is requested so that the first fix can fill the label through
			// getAddrStr.
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		
		// This button opens the manual address edit dialog in onClick.
		findViewById(R.id.addr_choose_change).setOnClickListener(this);
	}

    private int getStatusBarHeight() {
        return Screen.getStatusBarHeight(this);
    }

	/**
	 * Creates the search object lazily, once, with this activity as its listener, so results
	 * arrive in onGetPoiResult. The search always runs in mCurrCity.
	 */
	private void search(String key){
		if(mPoiSearch==null) {
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
		}
		// 搜索结果
		mPoiSearch.searchInCity(new PoiCitySearchOption()
				.city(mCurrCity)
				.keyword(key)
				.pageCapacity(SEARCH_MAX_ITEM));
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client exists only when no starting point was passed in.
		if(mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
		}
		mMapView.onDestroy();
		super.onDestroy();
		
		// Recycled after the map view is destroyed, since every marker drawn on the map uses this
		// bitmap.
		markerIcon.recycle();

		if(mPoiSearch!=null)
			mPoiSearch.destroy();
	}


	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mMapView == null)
			return;
		// The heading is fixed at 100 and not taken from the fix.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);

		// Only the first fix recentres the map and sets mLatLng and the address text. Later fixes
		// leave a point the user tapped or searched alone.
		if (isFirstLoc) {
			isFirstLoc = false;
			mAddrTextView.setText(location.getAddrStr());
			mLatLng = new LatLng(location.getLatitude(), location.getLongitude());

			moveMap(location.getLatitude(), location.getLongitude());
			
		}
	}

	/**
	 * Clears every overlay first, so only the new marker remains, then delegates to the LatLng
	 * overload.
	 */
	private void moveMap(double latitude, double longitude) {
		mBaiduMap.clear();
		
		LatLng ll = new LatLng(latitude, longitude);
		
		moveMap(ll);
	}
	
	/**
	 * Animates to the point, adds a marker and records the point as mLatLng. This overload does
	 * not clear the map, so the call from changeCity adds a marker next to any existing one.
	 */
	private void moveMap(LatLng ll){
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		if (u != null) {
			mBaiduMap.animateMapStatus(u);
			MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(markerIcon);
			mBaiduMap.addOverlay(markerOptions);
			mLatLng = ll;
		}
	}
	
	@Override
	public void onMapClick(LatLng point) {
		double latitude  = point.latitude;
		double longitude = point.longitude;
		System.out.println("latitude=" + latitude + ",longitude=" + longitude);
		
		
		mBaiduMap.clear();
		
		mLatLng = new LatLng(latitude, longitude);
		MarkerOptions markerOptions = new MarkerOptions().position(mLatLng).icon(markerIcon);
		mBaiduMap.addOverlay(markerOptions);
		
		// A new geocoder is created for each tap. Its only job is to put the resolved address into
		// the label.
		GeoCoder reverseGeoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(point);
		reverseGeoCoder.reverseGeoCode(option);
		reverseGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				
			}
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
				String address = reverseGeoCodeResult.getAddress();
				mAddrTextView.setText(address);
			}
		});
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves a tap on a map place to the default handling; it selects nothing
		// here.
		return false;
	}

	/**
	 * 获取POI搜索结果
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or "not found" shows a toast and opens no dialog.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, getResources().getString(R.string.address_not_find), Toast.LENGTH_LONG).show();
			return;
		}
		
			ArrayList<Text2Data> list = new ArrayList<>();
			// A list is built only on success. Places without a location are skipped, so the item
			// click can always read info.location; each row keeps its PoiInfo in tag.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			for (int i = 0; i <  result.getAllPoi().size(); i++) {
				PoiInfo info = result.getAllPoi().get(i);
				if(info.location != null){
					Text2Data data = new Text2Data();
					data.text1 = info.name;
					data.text2 = info.address;
					data.tag = info;
					list.add(data);
				}
			}
				
			Text2Adapter adapter = new Text2Adapter(this, list);
			final BottomListItemDialog dialog = new BottomListItemDialog(this, "搜索", adapter, 0.5f);
			dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					Text2Data data = list.get(position);
					PoiInfo info = (PoiInfo) data.tag;
					// The label becomes the address followed directly by the name, with no
					// separator.
					mAddrTextView.setText(data.text2 + data.text1);
					// Clears the map, marks the chosen place and makes it the point returned on
					// save.
					moveMap(info.location.latitude, info.location.longitude);
				}
				});
				dialog.show();
			}
			// The keyword matched only in other cities: the toast wraps the suggested city names,
			// each followed by a comma, between two string resources.
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
				String strInfo = getResources().getString(R.string.address_find_to1);
				for (CityInfo cityInfo : result.getSuggestCityList()) {
					strInfo += cityInfo.city;
					strInfo += ",";
				}
				strInfo += getResources().getString(R.string.address_find_to2);
				Toast.makeText(AddressChooseActivity.this, strInfo, Toast.LENGTH_LONG).show();
			}
	}


	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	/**
	 * On a tap, requests details by the tapped place's uid through the shared search object, so
	 * mPoiSearch must already exist.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
			return true;
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The title back button finishes at once, with no confirmation and no result set.
		if(id == R.id.addr_search_title_back_btn) {
			finish();
			return;
		}

		if(id == R.id.addr_search_title_search_btn) {
			searchInCity();
			return;
		}
		
		switch (id) {
			case R.id.addr_choose_save:
				// Action 0 means choosing cancel in the dialog keeps this screen open.
				doSave(0);
				break;
			case R.id.addr_choose_button:
				Intent intent = new Intent(this, CityChooseActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
				break;
			case R.id.addr_choose_change:
				// The dialog is prefilled with the current label. OK with empty text shows a toast
				// and keeps the dialog open. Only the label changes; the coordinates stay as they
				// are.
				final InputDialog inputDialog = new InputDialog(this, getResources().getString(R.string.prompt),
	            		mAddrTextView.getText().toString());
				inputDialog.setEditTextHint(getResources().getString(R.string.address_choose_input_hint));
				inputDialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String address = inputDialog.getText().toString();
						if(TextUtils.isEmpty(address)){
							VelvanorToast.makeText(AddressChooseActivity.this, getResources().getString(R.string.address_choose_address_null));
							return;
						}
						mAddrTextView.setText(address);
						inputDialog.dismiss();
					}
				}).setCancelListener(null).show();
				break;
		}
	}
	
	/**
	 * An empty keyword shows a hint toast instead of searching.
	 */
	private void searchInCity() {
		String searchKey = mEditText.getText().toString();
		if (TextUtils.isEmpty(searchKey)) {
			velvanorToast(R.string.input_search_addr_hint);
			return;
		}
		
		search(searchKey);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city label is always updated, but the map is geocoded only when the name differs
		// from mCurrCity.
		if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
			String cityName = data.getStringExtra("name");
			if(!TextUtils.isEmpty(cityName)){
				mCityTextView.setText(cityName);
				
				if(!cityName.equals(mCurrCity)){
					changeCity(cityName);
				}
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Geocodes the city name, passed as both city and address. On a result it moves the map,
	 * without clearing it, and adopts the city for later searches. The address label is left
	 * unchanged.
	 */
	private void changeCity(final String city){
		GeoCoder search = GeoCoder.newInstance();
		GeoCodeOption option = new GeoCodeOption();
		option.city(city);
		option.address(city);
		search.geocode(option);
		search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				if(geoCodeResult != null){
					moveMap(geoCodeResult.getLocation());
					mCurrCity = city;
				}
			}
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is intercepted to show the save dialog. With action KEYCODE_BACK, either
		// choice closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doSave(KeyEvent.KEYCODE_BACK);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * OK saves the result and finishes. Cancel finishes only for the back key, so cancelling from
	 * the save button keeps the user here.
	 */
	private void doSave(final int action) {
		final MessageDialog dialog = new MessageDialog(this, getString(R.string.prompt), getString(R.string.edit_addr_cancel_ask_save));
		dialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveAndBack();
				finish();
			}
		}).setCancelbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(action == KeyEvent.KEYCODE_BACK) {
					finish();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * The extras use the same keys that onCreate reads, so the caller can pass a returned point
	 * straight back in.
	 */
	private void saveAndBack(){
		if(mLatLng != null){
			Intent dataIntent = new Intent();
			dataIntent.putExtra("Latitude", mLatLng.latitude);
			dataIntent.putExtra("Longitude", mLatLng.longitude);
			dataIntent.putExtra("Address", mAddrTextView.getText().toString());
			setResult(RESULT_OK, dataIntent);
		}
		else
			setResult(RESULT_CANCELED);
		finish();
	}
}
