/*
 * Shows drivers near a chosen map point on a Baidu map, filters them by vehicle category, and lets
 * the user call one and then place an order with that driver. A location fix, or a place picked in
 * SelectLocationActivity, sets the shared center coordinates. getNearCar posts those coordinates,
 * with a radius derived from the zoom level, on a worker thread. It converts the reply into
 * CarStatus objects and hands them to addInfosOverlay on the UI thread, which draws one marker per
 * car and stores the car in that marker's extra bundle. Tapping a marker fills one reused popup
 * view; its contact action records currentCar and starts a call with CALL_REQUEST, and the call's
 * return opens a confirm dialog whose positive button runs placeAnOrder, so a contact click must
 * come before either of those reads currentCar.
 */
package com.edu.logistics.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.baidumap.MyOrientationListener;
import com.edu.logistics.dao.ContactDao;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.model.AroundCartTavelNowResponse;
import com.edu.logistics.model.MnOrder;
import com.edu.logistics.model.NearDriver;
import com.edu.logistics.model.Result;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpRequest;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.Snippet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Network work runs on plain threads, and every view or map change it causes is posted back
 * through runOnUiThread.
 */
public class NearbyDriverMapActivity extends BaseActivity {
	

	private RelativeLayout layoutLocation;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	
	private UiSettings mapUiSettings;
 
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * Loaded once in onCreate, shared by every marker drawn in addInfosOverlay, and recycled in
	 * onDestroy.
	 */
	private BitmapDescriptor mOnlineMaker, mOfflineMaker;

	
	/**
	 * Radius of the last accepted fix; orientation updates reuse it because the sensor callback
	 * supplies only a heading.
	 */
	private float mCurrentAccracy;
	private MyOrientationListener myOrientationListener;
	/**
	 * Latest heading truncated to whole degrees, used by both places that build location data.
	 */
	private int mXDirection;

	private String mCurrentLocation, mCurrentCity;
	/**
	 * Position of the last accepted fix or picked place; in the shown code it is always copied
	 * into the center fields at the same time.
	 */
	private double mCurrentLatitude, mCurrentLongitude;
	/**
	 * The point that queries, the location dot and the trip list all use.
	 */
	private double mCenterLatitude, mCenterLongitude;
	
	/**
	 * Volatile flag that stays true until the first accepted fix, so only that fix pans the map.
	 */
	private volatile boolean isFristLocation = true;
	private TextView txtVLocation;
	private ImageView imgVCenterFix;
	
	private int mCurrentStyle = 0;
	private float zoom;
	
	private String mCarType;
	
	private TextView txtVFilter, txtVBigCar, txtVSmallCar, txtVMianbao, txtVQita, txtVAll;
	
	// 定位相关
	private LocationClient mLocationClient;
	/**
	 * Registered with mLocationClient in initMyLocation.
	 */
	public MyLocationListener mMyLocationListener;

	/**
	 * Set only by the contact action in the marker popup and null before that; onActivityResult
	 * and placeAnOrder read it afterwards.
	 */
	AroundCartTavelNowResponse.CarStatus currentCar;
	/**
	 * Cleared once the user picks a place, after which location fixes no longer overwrite the
	 * center or reload markers.
	 */
	boolean needChange = true;
	
	/**
	 * Created during field initialisation with the application context; each called driver is
	 * inserted through it.
	 */
	ContactDao contactDAO = new ContactDao(new DatabaseHelper(MyApplication.getContext(), "logistics.db3", 1));
	
	/**
	 * Kept in a field so the negative button can dismiss it.
	 */
	AlertDialog confirmCarDialog;

	/**
	 * Request code for the phone call, distinct from 0, which is used for the place picker, so
	 * onActivityResult can tell the two results apart.
	 */
	public static final int CALL_REQUEST = 1;
	private View layoutFilterContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_nearby_driver);
		
		// An empty type means all categories, the same value the all button sets.
		mCarType = "";
		imgVCenterFix = (ImageView) findViewById(R.id.imgV_center_fix);
		txtVLocation = (TextView)findViewById(R.id.txtV_location);
		
		isFristLocation = true;


		mMapView = (MapView) findViewById(R.id.id_bmapView);
		mBaiduMap = mMapView.getMap();

		mapUiSettings = mBaiduMap.getUiSettings();
		mapUiSettings.setCompassEnabled(false);
		// 地图初始化
		LatLng cenpt = new LatLng(24.534107, 118.166657);
		// Fixed starting view at zoom 15, kept until the first accepted fix moves it.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
				.build();

		mOnlineMaker = BitmapDescriptorFactory.fromResource(R.drawable.map_online_marker);
		mOfflineMaker = BitmapDescriptorFactory.fromResource(R.drawable.map_offline_marker);
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(msu);
		// 定位相关.
		initMyLocation();
		// The location client is configured above but is only started in onStart.
		initOritationListener();
		
		// The popup views must exist before the marker click listener fills them.
		initPopWindow();
		initMarkerClickEvent();
		initMapClickEvent();
		
		layoutLocation = (RelativeLayout)findViewById(R.id.layout_location);
		
    	// Opens the place picker with request code 0; the answer is handled in onActivityResult.
    	layoutLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("CurrentLocation", mCurrentLocation);
				intent.putExtra("CurrentCity", mCurrentCity);
				intent.setClass(NearbyDriverMapActivity.this, SelectLocationActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		txtVFilter = (TextView)findViewById(R.id.txtV_filter);		
		layoutFilterContent = findViewById(R.id.layout_filter_content);
		
		
		FilterListener filterListener = new FilterListener();
		
		
		txtVBigCar = (TextView)findViewById(R.id.txtV_bigcar);
		txtVBigCar.setOnClickListener(filterListener);
		
		txtVSmallCar = (TextView)findViewById(R.id.txtV_smallcar);
		txtVSmallCar.setOnClickListener(filterListener);

		txtVMianbao = (TextView)findViewById(R.id.txtV_mianbao);
		txtVMianbao.setOnClickListener(filterListener);
		
		txtVQita = (TextView)findViewById(R.id.txtV_qita);
		txtVQita.setOnClickListener(filterListener);
		
		txtVAll = (TextView)findViewById(R.id.txtV_all);
		txtVAll.setOnClickListener(filterListener);
		
		// Shows the filter panel only when it is GONE; any other visibility hides it.
		txtVFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (layoutFilterContent.getVisibility() == View.GONE) {
					layoutFilterContent.setVisibility(View.VISIBLE);
				}
				else {
					layoutFilterContent.setVisibility(View.GONE);
				}
			}
		});


	}
	
	
	
	@Override
	public int customerTitle() {
		return R.string.nearby;
	}

	@Override
	public int customerRightText() {
		return R.string.driver_trips;
	}

	@Override
	public View.OnClickListener customerRightListener() {
		// Opens the trip list for the map center, which may be a picked place rather than the GPS
		// position.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 地图中心附近司机的行程
				Intent intent = new Intent(NearbyDriverMapActivity.this, NearbyDriverListActivity.class);
				intent.putExtra("CurrentLatitude", mCenterLatitude);
				intent.putExtra("CurrentLongitude", mCenterLongitude);
				intent.putExtra("CurrentLocation", mCurrentLocation);
				startActivity(intent);
			}
		};
	}

	/**
	 * A plain map tap closes the popup; POI taps return false so they are not consumed.
	 */
	private void initMapClickEvent(){
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
		
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_UP) {
					LatLng target = mBaiduMap.getMapStatus().target;
				}
	
			}
			
		});
	}
	

	/**
	 * One popup view and its child views are inflated once and reused for every marker tap.
	 */
	InfoWindow mInfoWindow;
	View v;
	TextView txtVFromAddress, txtVToAddress, txtVToCapacityVolumn;
	ImageView imgVDriverPic;
	/**
	 * Inflated without a parent because the view is handed to an InfoWindow, not attached to the
	 * layout.
	 */
	private void initPopWindow() {
        v = LayoutInflater.from(this).inflate(R.layout.layout_driver_simple_info, null);
        imgVDriverPic = (ImageView) v.findViewById(R.id.imgV_car_pic);
        txtVFromAddress = (TextView)v.findViewById(R.id.txtV_from_address);
        txtVToAddress = (TextView)v.findViewById(R.id.txtV_to_address);
        txtVToCapacityVolumn = (TextView)v.findViewById(R.id.txtV_capacity_volumn);
	}
	
	private void initMarkerClickEvent() {
		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				// Relies on addInfosOverlay having stored the car under the "CarStatus" key in the
				// marker's bundle.
				AroundCartTavelNowResponse.CarStatus carStatus = (AroundCartTavelNowResponse.CarStatus) marker.getExtraInfo().get("CarStatus");
				
				// Both addresses fall back to a placeholder when they are null or the literal text
				// "null".
				txtVFromAddress.setText("接货地:" + (carStatus.getFromAddress()==null||carStatus.getFromAddress().equals("null")?"暂无":carStatus.getFromAddress()));
				txtVToAddress.setText("目的地:" + (carStatus.getToAddress()==null||carStatus.getToAddress().equals("null")?"暂无":carStatus.getToAddress()));
				// Numbers print as Java doubles, so a capacity of 2.5 reads "2.5t/".
				txtVToCapacityVolumn.setText("载重/体积:"+carStatus.getCarDetail().getCapacity()+"t/"+carStatus.getCarDetail().getVolume()+"m³");
				// Resets the picture so the previous driver's image is not shown while the new one
				// loads.
				imgVDriverPic.setImageResource(R.drawable.icon_driver_default);
				
                // When carPic1 is null, string concatenation yields "null", which the check below
                // uses to skip the download.
                final String value = "http://www.freight.example/createresource" + carStatus.getCarDetail().getCarPic1();
                if(!value.contains("null")&Snippet.isNetworkConnected(NearbyDriverMapActivity.this))
                {
                	Log.v(this.getClass().getName(), "getCarPic1"+ value);
                	// Downloads on a worker thread and posts the bitmap to the UI thread; a null
                	// bitmap leaves the default image.
                	new Thread(new Runnable() {
                        public void run() {
                             final Bitmap bitmap = HttpUtil.getHttpBitmap(value);
                             if(bitmap!=null)
                            	 runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
                            	 		imgVDriverPic.setImageBitmap(bitmap);
									}
								});
                        }
                   }).start();
                }
	
				// Projects the marker to screen space, moves it up 47 pixels and projects it back,
				// then also passes 47 as the window's y offset.
				LatLng ll = marker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				p.y -= 47;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				
				mInfoWindow = new InfoWindow(v, llInfo, 47);
				
				mBaiduMap.showInfoWindow(mInfoWindow);


                String phone = carStatus.getCarDetail().getPhone();
                String driverName = carStatus.getCarDetail().getTruename();
                String fromAddress = carStatus.getFromAddress();
                String toAddress = carStatus.getToAddress();

                // Captures the tapped car, so the shared view's listener always calls the car
                // shown; each tap replaces the previous listener.
                ContactDriverListener listener = new ContactDriverListener(carStatus) {

                	@Override
                	public void onClick(View v) {
                			// Stored before the call starts because onActivityResult reads it when
                			// the call activity returns.
                			currentCar = getCarStatus();
                			
                    		String phone = currentCar.getCarDetail().getPhone();
                            String driverName = currentCar.getCarDetail().getTruename();

                            // ACTION_CALL dials immediately rather than opening the dialer, which
                            // requires the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));  
                            startActivityForResult(intent, CALL_REQUEST); 
                            
                            
                            // The contact is saved right after the call is launched, with an empty
                            // third value.
                            contactDAO.insert(driverName, phone, "");
                	}
                	
                };
                
                // Both the whole popup and its contact button start the call.
                v.setOnClickListener(listener);
                Button callBt = (Button) v.findViewById(R.id.btn_contact);
                callBt.setOnClickListener(listener);
        		// This analytics event is logged on every marker tap, not only when a call is
        		// made.
        		MobclickAgent.onEvent(NearbyDriverMapActivity.this, "near_driver_contact");

				// Returning true consumes the tap.
				return true;
			}
		});

		

	}
	
	/**
	 * Each heading change redraws the location dot at the map center, using the new heading and
	 * the last fix radius.
	 */
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						mXDirection = (int) x;

						// 构造定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mCenterLatitude)
								.longitude(mCenterLongitude).build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
					}
				});

	}

	/**
	 * Uses GPS and address lookup, with bd09ll coordinates to match the map and a scan span of
	 * 300000 ms, which is one fix every five minutes.
	 */
	private void initMyLocation() {
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 定位间隔
		option.setScanSpan(300000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Clears every overlay before drawing, so each query replaces the previous markers; an empty
	 * array leaves the map blank. Cars with isOnline equal to 1 get the online icon and all others
	 * get the offline icon.
	 */
	public void addInfosOverlay(AroundCartTavelNowResponse.CarStatus[] carStatusList) {
		if (mBaiduMap != null) {
			mBaiduMap.clear();
			
			for (AroundCartTavelNowResponse.CarStatus carStatus : carStatusList) {
				LatLng latLng = new LatLng(carStatus.getLatitude(),
						carStatus.getLongitude());

				OverlayOptions overlayOptions;
				if (carStatus.getIsOnline() == 1) {
					overlayOptions = new MarkerOptions().position(latLng)
							.icon(mOnlineMaker).zIndex(5);
				} else {
					overlayOptions = new MarkerOptions().position(latLng)
							.icon(mOfflineMaker).zIndex(5);
				}

				// The cast holds because MarkerOptions produces a Marker overlay.
				Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				Bundle bundle = new Bundle();
				// CarStatus must be Serializable to go into the bundle; the marker click listener
				// reads it back.
				bundle.putSerializable("CarStatus", carStatus);
				marker.setExtraInfo(bundle);

			}
		}

	}

	/**
	 * Every fix resets the zoom to 15; when needChange is still set, it also updates the dot, the
	 * center and the labels, and reloads the markers.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {		
			// Runs before the checks below, so the zoom is reset even for a null location or after
			// a place was picked.
			MapStatusUpdate msu_zoom = MapStatusUpdateFactory.zoomTo(15.0f);
			mBaiduMap.setMapStatus(msu_zoom);
			
			// The mMapView check stops a fix that arrives after onDestroy, where the view has been
			// nulled, from touching the map.
			if (needChange && location != null && mMapView != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(mXDirection)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mCurrentAccracy = location.getRadius();
				mBaiduMap.setMyLocationData(locData);
				mCurrentLatitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				mCenterLatitude = mCurrentLatitude;
				mCenterLongitude = mCurrentLongitude;
				mCurrentLocation = location.getCity() + location.getDistrict() + location.getStreet();
				mCurrentCity = location.getCity();
				
				txtVLocation.setText(mCurrentLocation);

				// 第一次定位时，将地图位置移动到当前位置 
				if (isFristLocation) { 
					// Cleared before panning, so later fixes update the data without moving the
					// view.
					isFristLocation = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.setMapStatus(u);
				}
				
				// Reloads with type 0, meaning all categories, whatever filter was chosen last.
				getNearCar(0);
		
			}
		}

	}

	@Override
	protected void onStart() {
		// 开启图层定位
		mBaiduMap.setMyLocationEnabled(true);
		// Started in onStart and stopped in onStop, so location and sensor updates run only while
		// the activity is visible; the isStarted check avoids a second start.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		// 开启方向传感器
		myOrientationListener.start();
		super.onStart();
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  

	}



	@Override
	protected void onStop() {
		// 关闭图层定位
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		// 关闭方向传感器
		myOrientationListener.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mOnlineMaker.recycle();
		mOfflineMaker.recycle();
		// Nulled after destroying the map so that the check in onReceiveLocation skips any late
		// callback.
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the place picker; CALL_REQUEST is the return from the phone call.
		switch(requestCode)
	    {
	    case 0:
	        // Only result code 1 carries a picked place; missing coordinate extras default to 0.
	        if(resultCode == 1){
	        	mCurrentLatitude = data.getDoubleExtra("CurrentLatitude", 0);
	        	mCurrentLongitude = data.getDoubleExtra("CurrentLongitude", 0);
	        	mCurrentLocation = data.getStringExtra("CurrentLocation");
	        	
				mCenterLatitude = mCurrentLatitude;
				mCenterLongitude = mCurrentLongitude;
	        	
	        	txtVLocation.setText(mCurrentLocation);
	        	Log.d("test", mCurrentLatitude + " " + mCurrentLongitude );
	        	
	        	// Stops later fixes from overwriting the picked place; this branch only recenters
	        	// the map, and markers reload on the next filter tap.
	        	needChange = false;
	        	LatLng ll = new LatLng(mCurrentLatitude, mCurrentLongitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.setMapStatus(u);
	        }
	        break;
	    
	    // The result code is not checked, so the dialog opens whenever the call activity returns,
	    // with the message "name:phone".
	    case CALL_REQUEST:
            String phone = currentCar.getCarDetail().getPhone();
            String driverName = currentCar.getCarDetail().getTruename();
        	showSaveOrderDiglog(driverName + ":" + phone);
	    	break;
	    }

	}
	
	/**
	 * Cannot be cancelled by the back key or an outside touch, so the user must pick one of the
	 * two buttons.
	 */
	public void showSaveOrderDiglog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("确认下单", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				placeAnOrder();

			}
		});

		
		builder.setNegativeButton("继续寻找", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(NearbyDriverMapActivity.this, "near_driver_goon");
				confirmCarDialog.dismiss();
			}
		});

		confirmCarDialog = builder.create();
		confirmCarDialog.setCanceledOnTouchOutside(false);
		confirmCarDialog.show();
	}
	
	/**
	 * Type 0 sends a null catalog and 1 to 4 send that code. A null reply, an HttpException or a
	 * JsonSyntaxException shows a failure toast; a reply without content or with a state other
	 * than "1" draws nothing.
	 */
	private void getNearCar(final int type) {
		// BigDecimal.valueOf goes through Double.toString, so the parameter is the shortest
		// decimal form of the coordinate.
		BigDecimal lat = BigDecimal.valueOf(mCenterLatitude);
		BigDecimal lon = BigDecimal.valueOf(mCenterLongitude);

		final Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("lat", String.valueOf(lat));
		paramsMap.put("lon", String.valueOf(lon));
		// The radius comes from getScrope at the current zoom; for example, zoom 15 gives
		// 4.545455.
		paramsMap.put("scope", ""+getScrope(mBaiduMap.getMapStatus().zoom));// 获得当前缩放级别
		paramsMap.put("rows", "1000");
		paramsMap.put("page", "1");
		paramsMap.put("catalog", type==0? null : ""+ type);
		
	
		Log.d("getNearCar", paramsMap.toString());
		final String url = "http://www.freight.example/app/carLocation/nearCar.htm?";
		
		// Connectivity is checked before any thread is started.
		if(!Snippet.isNetworkConnected(this)){
			ToastUtil.showToast(this, "暂无网络链接");
		}
		else {
			new Thread() {
	            public void run() {
	               try {

	            	   String json = HttpUtil.doPost(url, paramsMap);
						Log.e("getNearCar", String.valueOf(json));
	            	   if (json == null) {
	            		   
	            		   runOnUiThread(new Runnable() {
	            			   public void run() {
	            				   ToastUtil.showToast(NearbyDriverMapActivity.this, "获取失败");
	            			   }
	            		   });
	            	   }
	            	   else {
	            		   
	            		   Gson gson = new Gson();
	            		   NearDriver nearDriver =  gson.fromJson(json, NearDriver.class);
							if (nearDriver != null && nearDriver.getContent() != null
									& "1".equals(nearDriver.getState())) {
								
								// Sized to the result list so each index is filled by the loop
								// below.
								final AroundCartTavelNowResponse.CarStatus[] carStatusList = new AroundCartTavelNowResponse.CarStatus[nearDriver.getContent().getResult().size()];
								Log.d("NearDriver", String.valueOf(carStatusList.length));
								MobclickAgent.onEvent(NearbyDriverMapActivity.this, "neardriver");
								for(int i=0; i<nearDriver.getContent().getResult().size(); i++) {
									
									NearDriver.ContentEntity.ResultEntity resultEntity = nearDriver.getContent().getResult().get(i);
									
									AroundCartTavelNowResponse.CarStatus carStatus = new AroundCartTavelNowResponse.CarStatus();
									carStatus.setIsOnline(resultEntity.getIsOnline());
									carStatus.setCarDetail(new AroundCartTavelNowResponse.CarStatus.CarDetail());
									carStatus.getCarDetail().setPhone(resultEntity.getMobile());
									carStatus.getCarDetail().setDrivePic(resultEntity.getDriverImage());
									carStatus.getCarDetail().setTruename(resultEntity.getDriverName());
									// The driver image fills both picture fields, and the popup
									// downloads the car picture.
									carStatus.getCarDetail().setCarPic1(resultEntity.getDriverImage());
									carStatus.setLat(resultEntity.getLat());
									carStatus.setLon(resultEntity.getLon());
									carStatus.setFromAddress(resultEntity.getFromAddr());
									carStatus.setToAddress(resultEntity.getToAddr());
									// A null weight becomes a capacity of 0.
									carStatus.getCarDetail().setCapacity(Double.parseDouble(resultEntity.getWeight()==null?"0":resultEntity.getWeight()));
									
									carStatusList[i] = carStatus;
								}

								// The map is updated on the UI thread, like every other view
								// change in this class.
								runOnUiThread(new Runnable() {
									public void run() {
										addInfosOverlay(carStatusList);
									}
								});
							}
	            		   
	            	   }
	            	}
	                catch (HttpException | JsonSyntaxException e) {
	                	e.printStackTrace();
	                	runOnUiThread(new Runnable() {
	                		public void run() {
	                			ToastUtil.showToast(NearbyDriverMapActivity.this, "获取失败");
	                		}
	                	});
	               }
	            }

	        }


			.start();
		}
		

	}
	
    /**
     * Divides a distance picked by the integer zoom level by 110000 and rounds it to six decimals;
     * for example, zoom 15 gives index 14, which is 500000, and 500000 / 110000 = 4.5454545…
     * becomes 4.545455.
     */
    private BigDecimal getScrope(float zoom)
    {
    		// 百度地图放大等级对应米数
    		String[] zooms = new String[]{"20","50", "100","200","500","1000", "2000", "5000", "10000", "20000", "25000", "50000", "100000", "200000", "500000", "1000000", "2000000"};    	
    		DecimalFormat df = new DecimalFormat("######0.000000");    

    		// 米数换算为经纬度范围
    		int posion =  Math.min((int)zoom, zooms.length);
    		Double value = Double.parseDouble(zooms[posion-1]);
    		Double x= value/110000;
    		// DecimalFormat rounds to six decimals, and the result is parsed again so the
    		// BigDecimal keeps only those digits.
    		BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(df.format(x)));

    		return bigDecimal;
    }
	
	
    /**
     * Click listener that keeps the car it was created for, so a shared view can still act on the
     * right car.
     */
    abstract class ContactDriverListener implements View.OnClickListener {

    	AroundCartTavelNowResponse.CarStatus mCarStatus;
    	
    	public ContactDriverListener(AroundCartTavelNowResponse.CarStatus carStatus) {
    		this.mCarStatus = carStatus;
    	}
    	
    	public AroundCartTavelNowResponse.CarStatus getCarStatus() {
    		return mCarStatus;
    	}
    	
    }
    
    /**
     * Builds an order from currentCar with type 5, state 10, zero coordinates and the current
     * time, then posts it as a "data=" form value on a worker thread. The activity finishes only
     * when the server reports success.
     */
    private void placeAnOrder() {

			if(!Snippet.isNetworkConnected(this)){
				ToastUtil.showToast(this, "无网络连接");
			}
			else{

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A random UUID with its hyphens removed, giving 32 hex characters.
				String moId = UUID.randomUUID().toString().replace("-", "");
				
				MnOrder mo = new MnOrder();
				mo.setMoid(moId);

				mo.setType(5);
        		mo.setFromLat(0.0);
        		mo.setFromLon(0.0);
        		mo.setToLat(0.0);
        		mo.setToLon(0.0);
        		mo.setFromTime(new Date());
				mo.setState(10);
				mo.setMemo(currentCar.getCarDetail().getTruename());
				mo.setMobile(currentCar.getCarDetail().getPhone());
				mo.setUserId(MyApplication.getLoginUserId());
				
				// The Gson instance built above uses a date format, so fromTime is serialised as
				// yyyy-MM-dd HH:mm:ss.
				final String request = "data=" + gson.toJson(mo);
				new Thread(){
					@Override
					public void run() {

						super.run();
						String json = HttpRequest.doPose(request, "http://www.freight.example/app/mnorder/add.htm?");

						Gson gson = new Gson();
						Result result = gson.fromJson(json, Result.class);
						
						if(result==null)
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtil.showToast(NearbyDriverMapActivity.this, "下单失败");

								}
							});
						else
						{

							// A non-null result with success false gets the same failure toast as
							// a null result.
							if(result.success==true){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ToastUtil.showToast(NearbyDriverMapActivity.this, "下单成功");
										MobclickAgent.onEvent(NearbyDriverMapActivity.this, "near_driver_sureorder");
										
										finish();
									}
								});
								
							}
								
							else
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ToastUtil.showToast(NearbyDriverMapActivity.this, "下单失败");
										
									}
								});
						}
					}
				}.start();



			}

	
	}
	
	
    /**
     * Maps the tapped label to a catalog code, reloads the markers, and highlights the tapped
     * button.
     */
    public class FilterListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.txtV_all) {
				mCarType = "";
				getNearCar(0);
			}
			else {
				// The label text is compared with three category names, and any other label maps
				// to code 4.
				mCarType = ((TextView)v).getText().toString();
				if (mCarType.equals("大货车")) {
					getNearCar(1);
				}
				else if (mCarType.equals("小货车")) {
					getNearCar(2);
				} else if (mCarType.equals("面包车")) {
					getNearCar(3);
				} else {
					getNearCar(4);
				}

			}
			
			// Resets all five buttons to the plain style before highlighting the tapped one, so
			// exactly one stays highlighted.
			txtVAll.setBackgroundColor(getResources().getColor(R.color.filter_bg));
			txtVAll.setTextColor(getResources().getColor(android.R.color.black));
			txtVBigCar.setBackgroundColor(getResources().getColor(R.color.filter_bg));
			txtVBigCar.setTextColor(getResources().getColor(android.R.color.black));
			txtVSmallCar.setBackgroundColor(getResources().getColor(R.color.filter_bg));
			txtVSmallCar.setTextColor(getResources().getColor(android.R.color.black));
			txtVMianbao.setBackgroundColor(getResources().getColor(R.color.filter_bg));
			txtVMianbao.setTextColor(getResources().getColor(android.R.color.black));
			txtVQita.setBackgroundColor(getResources().getColor(R.color.filter_bg));
			txtVQita.setTextColor(getResources().getColor(android.R.color.black));
			
			v.setBackgroundColor(getResources().getColor(R.color.blue));
			((TextView)v).setTextColor(getResources().getColor(R.color.filter_bg));
		}
    	
    }

}
