/*
 * Lists vehicles available near a location within a pickup window and lets the user narrow the
 * search. The launching intent supplies the starting coordinates and place name. The user can pick
 * the start and end dates and whole hours, or tap the location row to choose a new point on a map;
 * only a returned location triggers a new fetch. getCarStatus queries the server on a worker
 * thread, parses the JSON reply with Gson and hands it to parseCaStausList, which turns each
 * vehicle into a map of display strings. Those maps refill the list that backs the adapter on the
 * UI thread. Tapping a row opens that driver's detail page.
 */
package com.edu.logistics.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.model.AroundCartTavelFutureResponse;
import com.edu.logistics.ui.adapter.NetImageSimpleAdapter;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyDriverListActivity extends BaseActivity {

	/**
	 * These are the start and end of the pickup window. The UI thread changes them through the
	 * pickers, and the worker thread in getCarStatus reads them when it builds a request.
	 */
	private Calendar mFromTime;
	private Calendar mToTime;

	/**
	 * Search centre, taken first from the launching intent and later from the location picker's
	 * result.
	 */
	private double mCurrentLat;
	private double mCurrentLon;
	private String mCurrentLocation;

	private final int DATE_DIALOG_ID = 0;

	private TextView txtVFromDate;
	private TextView txtVToDate;
	private TextView txtVFromTime;
	private TextView txtVToTime;
	private TextView txtVLocation;

	private SimpleAdapter carStatusAdapter;
	private List<Map<String, String>> carStatusList;

	private ListView lstVCarStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_driver_list);

		txtVFromDate = (TextView) findViewById(R.id.txtV_from_date);
		txtVToDate = (TextView) findViewById(R.id.txtV_to_date);
		txtVFromTime = (TextView) findViewById(R.id.txtV_from_time);
		txtVToTime = (TextView) findViewById(R.id.txtV_to_time);
		txtVLocation = (TextView) findViewById(R.id.txtV_location);

		Intent intent = getIntent();
		// A missing extra leaves the coordinate at 0, and a missing place name leaves
		// mCurrentLocation null.
		mCurrentLat = intent.getDoubleExtra("CurrentLatitude", 0);
		mCurrentLon = intent.getDoubleExtra("CurrentLongitude", 0);
		mCurrentLocation = intent.getStringExtra("CurrentLocation");
		
		// Default Value
		mFromTime = Calendar.getInstance();
		// Both ends default to whole hours: at 14:37 the window is 14:00 to 15:00. At 23:37 the
		// one-hour add rolls mToTime into the next day, which is why each end shows its own date.
		mFromTime.set(Calendar.MINUTE, 0);
		mFromTime.set(Calendar.SECOND, 0);
		mFromTime.set(Calendar.MILLISECOND, 0);
		
		mToTime = Calendar.getInstance();
		mToTime.add(Calendar.HOUR_OF_DAY, 1);
		mToTime.set(Calendar.MINUTE, 0);
		mToTime.set(Calendar.SECOND, 0);
		mToTime.set(Calendar.MILLISECOND, 0);
		
		txtVLocation.setText(mCurrentLocation);
		txtVFromDate.setText(new SimpleDateFormat("MM-dd").format(mFromTime.getTime()));
		txtVToDate.setText(new SimpleDateFormat("MM-dd").format(mToTime.getTime()));
		// The hour is not zero-padded here, so 9 shows as 9:00, while the hour pickers show 09:00.
		txtVFromTime.setText(mFromTime.get(Calendar.HOUR_OF_DAY) + ":00");
		txtVToTime.setText(mToTime.get(Calendar.HOUR_OF_DAY) + ":00");
		
		txtVFromDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dateDialog = new DatePickerDialog(
						NearbyDriverListActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePickerDialog months are 0-based like Calendar.MONTH, so
								// monthOfYear goes in unchanged, and the hour chosen separately is
								// kept.
								mFromTime.set(Calendar.YEAR, year);
								mFromTime.set(Calendar.MONTH, monthOfYear);
								mFromTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								txtVFromDate.setText(new SimpleDateFormat("MM-dd").format(mFromTime.getTime()));
							}
						}, mFromTime.get(Calendar.YEAR), mFromTime.get(Calendar.MONTH),
						mFromTime.get(Calendar.DAY_OF_MONTH));
				dateDialog.show();
			}
		});

		txtVToDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dateDialog = new DatePickerDialog(
						NearbyDriverListActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mToTime.set(Calendar.YEAR, year);
								mToTime.set(Calendar.MONTH, monthOfYear);
								mToTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								txtVToDate.setText(new SimpleDateFormat("MM-dd").format(mToTime.getTime()));
							}
						}, mToTime.get(Calendar.YEAR), mToTime.get(Calendar.MONTH),
						mToTime.get(Calendar.DAY_OF_MONTH));
				dateDialog.show();
			}
		});

		// An item's index equals its hour, so the pickers below pass which straight to
		// HOUR_OF_DAY; minutes stay at 0 from the defaults.
		final String[] hours24 = { "00:00", "01:00", "02:00", "03:00",
				"04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00",
				"11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
				"18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };

		txtVFromTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NearbyDriverListActivity.this);
				builder.setItems(hours24, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mFromTime.set(Calendar.HOUR_OF_DAY, which);
						txtVFromTime.setText(hours24[which]);
					}
				});
				builder.create().show();
			}
		});

		txtVToTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NearbyDriverListActivity.this);
				builder.setItems(hours24, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mToTime.set(Calendar.HOUR_OF_DAY, which);
						txtVToTime.setText(hours24[which]);
					}
				});
				builder.create().show();
			}
		});

		// The adapter keeps this same list object, so getCarStatus clears and refills it in place.
		// The key and view-id arrays pair up by position, and MemberId is not bound to any view.
		carStatusList = new ArrayList<Map<String, String>>();
		carStatusAdapter = new NetImageSimpleAdapter(this, carStatusList,
				R.layout.layout_item_car_info, new String[] {
						"CarPicture", "CarTravel", "CarTime", "CapacityVolumn",
						"CarFee" }
				, new int[] { R.id.imgV_car_pic, R.id.txtV_travel,
						R.id.txtV_travel_time, R.id.txtV_capacity_volumn, R.id.txtV_fee });
		
		
		lstVCarStatus = (ListView) findViewById(R.id.lstV_car_status);
		lstVCarStatus.setAdapter(carStatusAdapter);
		// Initial fetch uses the intent's coordinates, zoom 11 and an empty car type. Later date
		// or hour changes do not fetch by themselves; they take effect on the fetch after a
		// location is picked.
		getCarStatus(mCurrentLat, mCurrentLon, "11", "");
		
		// 进入司机详细页面
		lstVCarStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes carStatusList directly, which matches the adapter's rows
				// because both use the same list.
				Map<String, String> carStatus = carStatusList.get(position);
				Intent intent = new Intent();
				intent.setClass(NearbyDriverListActivity.this, DriverDetailActivity.class);
				// Passes the member id as a string; for a missing key the map returns null, so the
				// extra would be null.
				intent.putExtra("CurrentDriverId", carStatus.get("MemberId"));
				startActivity(intent);
			}
		});  
		
		// 进入地图页面进行选点
		RelativeLayout layoutLocation = (RelativeLayout) findViewById(R.id.layout_location);
		layoutLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("CurrentLocation", mCurrentLocation);
				intent.setClass(NearbyDriverListActivity.this, SelectLocationActivity.class);
				
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public int customerTitle() {
		// Returns the string resource for the title; how it is displayed is up to BaseActivity.
		return R.string.nearby_driver;
	}
	
	@Override
	public int customerRightText() {
		return R.string.current_time;
	}
	
	/**
	 * @param lat 地图中心点纬度
	 * @param lon 地图中心点经度
	 * @param zoom 地图级别
	 * @param car_type 车辆类型
	 */
	public void getCarStatus(final double lat, final double lon, final String zoom, final String car_type) {
		// Each call starts a new thread for the HTTP request, and results reach the views only
		// through runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("lat", String.valueOf(lat));
				paramMap.put("lon", String.valueOf(lon));
				paramMap.put("zoom", zoom);
				paramMap.put("carType", car_type);
				
				// Both window ends are sent as milliseconds since the epoch, read from the
				// Calendars when the thread runs.
				paramMap.put("fromTime",
						String.valueOf(mFromTime.getTime().getTime()));
				paramMap.put("toTime",
						String.valueOf(mToTime.getTime().getTime()));

				try {
					String jsonRslt = HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/aroundcartravelfuture.do", paramMap);
					Gson gson = new Gson();
					// The null check below covers a reply from which Gson produces no object.
					final AroundCartTavelFutureResponse aroundCartResponse = gson.fromJson(jsonRslt, AroundCartTavelFutureResponse.class);
					
					// The list and the adapter change together on the UI thread. With no reply or
					// a code of 0 or less, the previous rows stay, but the adapter is still notified.
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							if(aroundCartResponse != null && aroundCartResponse.getCode() > 0) {
								carStatusList.clear();
								carStatusList.addAll(parseCaStausList(aroundCartResponse.getRslt()));
								Log.d("test", carStatusList.toString());				
							}
							carStatusAdapter.notifyDataSetChanged();
						}
					});
				} catch (HttpException | JsonSyntaxException e) {
					// On a failed request or an unreadable reply, the list keeps its earlier rows
					// and is not refreshed.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The toast is posted back because this catch runs on the worker
							// thread.
							ToastUtil.showToast(NearbyDriverListActivity.this, "获取失败");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 将GSON解析得到的数组转换成列表
	 * 
	 * @param carStatusArray GSON解析得到的数组
	 * @return 转换得到的列表
	 */
	private List<Map<String, String>> parseCaStausList(AroundCartTavelFutureResponse.CarStatus[] carStatusArray) {
		// Builds one row map per element, in array order. An empty array gives an empty list,
		// which empties the visible list once the caller refills it.
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for(AroundCartTavelFutureResponse.CarStatus carStatus: carStatusArray) {
			Map<String, String>map = new HashMap<String, String>();
			// The server's picture path is appended to the fixed base and backslashes become
			// slashes, so \pic\a.jpg turns into /pic/a.jpg.
			map.put("CarPicture", ("http://203.0.113.1:8080/kdwl" + carStatus.getCarDetail().getCarPic1()).replace("\\", "/"));
			map.put("CarTravel", "行车路线：" + carStatus.getFromAddress() + "—" + carStatus.getToAddress());
			// Minutes are dropped: the format stops at the hour and a literal 00 is appended, so a
			// start at 14:30 shows as 14:00.
			map.put("CarTime", "接货时间段：" +
					new SimpleDateFormat("MM/dd HH:").format(new Date(carStatus.getFromTime()))	+ "00" +
					"—" +
					new SimpleDateFormat("MM/dd HH:").format(new Date(carStatus.getToTime())) + "00");
			map.put("CapacityVolumn", "载重/体积：" + carStatus.getCarDetail().getCapacity() + 
					"t/" + carStatus.getCarDetail().getVolume() + "m³");
			map.put("CarFee", "收费明细：");
			// Not shown in the row; the item click reads it back to open DriverDetailActivity.
			map.put("MemberId", String.valueOf(carStatus.getCarDetail().getMemberId()));
			
			result.add(map);
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 for request 0 is used. Any other result, including a cancelled
		// picker, leaves the location and the list as they are.
		if(requestCode == 0 && resultCode == 1) {
			mCurrentLat = data.getDoubleExtra("CurrentLatitude", 0);
			mCurrentLon = data.getDoubleExtra("CurrentLongitude", 0);
			mCurrentLocation = data.getStringExtra("CurrentLocation");
			txtVLocation.setText(mCurrentLocation);
			Log.d("test", mCurrentLat + " " + mCurrentLon);
			// Refetches with the new centre and whatever window the pickers hold now.
			getCarStatus(mCurrentLat, mCurrentLon, "11", "");
		}
	}

}
