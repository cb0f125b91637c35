/*
 * Shows an event's location on a map and offers navigation to it. onCreate reads latitude,
 * longitude and address strings from saved state or the launching intent, centres a gesture-locked
 * map on that point at zoom 16 and shows a clickable info window there. It then starts a location
 * client whose callback keeps the latest device fix in mBDLocation. Tapping the info window calls
 * startNavi, which uses that fix as the start point. The MapView's pause, resume and destroy calls
 * are forwarded from the activity lifecycle.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class EventMapActivity extends VelvanorActivity implements BDLocationListener{
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private double mLongitude;
	private double mLatitude;
	private String mAddress = null;
	/**
	 * Latest fix from onReceiveLocation; null until the first one arrives.
	 */
	private BDLocation mBDLocation = null;
	/**
	 * Loaded when the activity is constructed and recycled in onDestroy.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	
	private LocationClient mLocClient = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_map);
		initTitle();
		String longitude=null;
		String latitude=null;
		// Saved state wins over the intent, so a recreated activity reads the values stored by
		// onSaveInstanceState.
		if (savedInstanceState!=null) {
			longitude = savedInstanceState.getString("longitude");
			latitude = savedInstanceState.getString("latitude");
			mAddress = savedInstanceState.getString("address");
		} else {
			longitude = getIntent().getStringExtra("longitude");
			latitude = getIntent().getStringExtra("latitude");
			mAddress = getIntent().getStringExtra("address");
		}
		// A missing coordinate leaves the field at 0.0; a present one must be a numeric string for
		// Double.valueOf.
		if (!TextUtils.isEmpty(longitude)) {
			mLongitude = Double.valueOf(longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			mLatitude = Double.valueOf(latitude);
		}
		// A null address becomes empty, so neither the label nor the navigation end name ever
		// contains the text null.
		if (mAddress==null){
			mAddress="";
		}
		TextView addressTV = (TextView) findViewById(R.id.event_map_addr_tv);
		addressTV.setText(getString(R.string.address) + mAddress);
		addressTV.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tapping the address moves the my-location marker to the event point and animates
				// the map back to it.
				MyLocationData locData = new MyLocationData.Builder()
		 	      .latitude(mLatitude)
		 	      .longitude(mLongitude)
					 .build();
				  mBaiduMap.setMyLocationData(locData);
				  MapStatusUpdate u = MapStatusUpdateFactory
				  .newLatLng(new LatLng(mLatitude, mLongitude));
				  mBaiduMap.animateMapStatus(u);
			}
			
		});
		mMapView = (MapView) findViewById(R.id.event_map_bmapView);
		mBaiduMap = mMapView.getMap();
		LatLng ll = new LatLng(mLatitude, mLongitude);
		
		View markView = View.inflate(this, R.layout.mark_item, null);
		
		// The info window is anchored at the event point, and its content view is the clickable
		// marker.
		InfoWindow infoW = new InfoWindow(markView, ll, 11);
		
		markView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				VelvanorToast.makeText(EventMapActivity.this, "点击");
				startNavi();
			}
			
		});
			
		mBaiduMap.showInfoWindow(	infoW);

		MapStatusUpdate u = MapStatusUpdateFactory
		  .newMapStatus(new MapStatus.Builder().target(ll).zoom(16f)
		  .build());
		 mBaiduMap.setMapStatus(u);
		 
		 //在mBaiduMap.getUiSettings()设置地图的操作行为
		  UiSettings uiSettings =  mBaiduMap.getUiSettings();
		  // With all gestures off, the user cannot pan or zoom away from the event point.
		  uiSettings.setAllGesturesEnabled(false);//设置所有手势
		  uiSettings.setOverlookingGesturesEnabled(false);//俯视操作
		  uiSettings.setZoomGesturesEnabled(false);//设置缩放操作
		 
		  //开启定位
		  location();
	}
	
	
	private void location() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		
		LocationClientOption option = new LocationClientOption();
		 // Fixes are requested in bd09ll coordinates every 1000 ms, and each one is delivered to
		 // onReceiveLocation.
		 option.setOpenGps(true);//打开GPS  
	     option.setCoorType("bd09ll");        // 设置坐标类型  
	     option.setScanSpan(1000);  
	     option.setIsNeedAddress(true);  // 需要地址信息
	   
	     mLocClient.setLocOption(option);  
	           
	     mLocClient.start();  
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the original intent extras, so every recreation keeps the values the activity was
		// started with.
		String longitude = getIntent().getStringExtra("longitude");
		String latitude = getIntent().getStringExtra("latitude");
		String address = getIntent().getStringExtra("address");
		if (longitude!=null) {
			outState.putString("longitude", longitude);
		}
		if (latitude!=null) {
			outState.putString("latitude", latitude);
		}
		if (address!=null) {
			outState.putString("address", address);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onTitleRightClick() {
		finish();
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
		// 退出时销毁定位  
		if (mLocClient != null) {
			// Location updates are stopped before the map is destroyed.
			mLocClient.stop();
		}
		  // 销毁地图
        if (mMapView != null) {
        	mMapView.onDestroy();
        }
        
		super.onDestroy();
		
		if (markerIcon!=null) {
			markerIcon.recycle();
		}
	}
	
	public void startNavi() {
		// With no fix yet, no route can be planned, so navigation is not opened.
		if(mBDLocation == null) {
		    VelvanorToast.makeText(this, "导航失败");
		} else {
		    // The end point is given both by name and by coordinates, and the start point is the
		    // last device fix.
		    NaviParaOption para = new NaviParaOption();
		    //终点为必填项，终点名称和终点经纬度二选一
		    para.endName(mAddress);
		    //终点的经纬度也可以
		    para.endPoint(new LatLng(mLatitude, mLongitude));
		    //这里的起点并不是必须的传入经纬度就可以调用百度地图导航
		    para.startPoint(new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude()));
		    try {
		        BaiduMapNavigation.openBaiduMapNavi(para, this);
		    } catch (BaiduMapAppNotSupportNaviException e) {
		        e.printStackTrace();
				MessageDialog dialog = new MessageDialog(this,"您尚未安装百度地图app或app版本过低，点击确认安装？");
				dialog.setOkbtn(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openMarket();
					}
				});
				dialog.setCancelbtn(null);
				dialog.show();
		    } catch (Exception e) {
		    	e.printStackTrace();
				VelvanorToast.makeText(this, "导航失败");
			}
		}
	}
	
	/**
     * 引导到市场安装百度地图
     */
    private void openMarket() {
        try {
        	Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");  
    		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
    		// NEW_TASK lets the store open as its own task; if no store app handles the link, the
    		// exception is only logged.
    		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    		startActivity(it); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 直接调用百度地图的路线规划页面
     */
    private void openBaiduMap() {
        try {
            Intent intent = Intent.getIntent("intent://map/line?" +
                "coordtype=&" +
                "zoom=&" +
                "region=上海&" +
                "name=28&" +
                "src=yourCompanyName|yourAppName" +
                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent); // 启动调用
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each update overwrites the previous fix, and startNavi uses whatever fix is stored when
		// it is tapped.
		mBDLocation = location;
	}
	
}
