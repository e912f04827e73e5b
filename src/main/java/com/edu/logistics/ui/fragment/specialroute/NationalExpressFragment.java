/*
 * Builds the national-express price query form: start and end city labels plus single count, total
 * weight and volume fields. City labels open the city picker through the parent fragment with
 * request codes 3 and 4, and onActivityResult writes the picked city back. A location client
 * started in onActivityCreated may fill the start city instead. The query button checks both
 * cities, fills empty fields with defaults and passes the values to the price comparison screen.
 */
package com.edu.logistics.ui.fragment.specialroute;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.edu.logistics.R;
import com.edu.logistics.ui.activity.ComparePriceResultActivity;
import com.edu.logistics.ui.activity.GetCityActivity;
import com.umeng.analytics.MobclickAgent;

public class NationalExpressFragment extends SherlockFragment {
	private TextView txtVStartCity;
	private TextView txtVEndCity;
	private EditText edtTxtCount;
	private EditText edtTxtWeight;
	private EditText edtTxtVolumn;

	private String fromPy = null;
	private String toPy = null;

	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(
				R.layout.fragment_national_express, null);
		txtVStartCity = (TextView) rootView.findViewById(R.id.txtV_start_city);
		txtVEndCity = (TextView) rootView.findViewById(R.id.txtV_end_city);
		edtTxtWeight = (EditText) rootView.findViewById(R.id.edtTxt_weight);
		edtTxtCount = (EditText) rootView.findViewById(R.id.edtTxt_count);
		edtTxtVolumn = (EditText) rootView.findViewById(R.id.edtTxt_volumn);
		txtVStartCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("GetCity", 3);
				intent.setClass(getActivity(), GetCityActivity.class);
				// Codes 3 and 4 differ from the 1 and 2 of the international form, and
				// onActivityResult below matches on them.
				getParentFragment().startActivityForResult(intent, 3);
			}
		});
		txtVEndCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("GetCity", 4);
				intent.setClass(getActivity(), GetCityActivity.class);
				getParentFragment().startActivityForResult(intent, 4);
			}
		});
		// 查询按钮事件
		Button btnQuery = (Button) rootView.findViewById(R.id.btn_query);
		btnQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ComparePriceResultActivity.class);
				
				// Cities are checked first; a missing one shows a toast and nothing is sent.
				if("".equals(txtVStartCity.getText().toString())){
					Toast.makeText(getActivity(), "未选择出发地", Toast.LENGTH_LONG).show();
					return;
				}else if("".equals(txtVEndCity.getText().toString())){
					Toast.makeText(getActivity(), "未选择目的地", Toast.LENGTH_LONG).show();
					return;
				}else{
					// 设置查询的数据值
					intent.putExtra("StartCity", txtVStartCity.getText().toString());
					intent.putExtra("EndCity", txtVEndCity.getText().toString());
					// Empty fields take defaults: count 1, weight 20 and volume 0.1. Count is
					// passed on as text without parsing, so only weight and volume can fail.
					String countString=edtTxtCount.getText().toString();
					if("".equals(countString)){
						countString="1";
					}
					String totalWeightString=edtTxtWeight.getText().toString();
					if("".equals(totalWeightString)){
						totalWeightString="20";
					}
					// Both parses sit in one try, so a bad weight or volume shows one combined
					// toast and no activity starts; e.g. an empty weight with volume "0.5" sends
					// Weight "20.0" and Volume "0.5".
					try {
						double dealTotalWeight=Double.parseDouble(totalWeightString);
						String volumnString=edtTxtVolumn.getText().toString();
						if("".equals(volumnString)){
							volumnString="0.1";
						}
						double totalVolumn=Double.parseDouble(volumnString);
						intent.putExtra("Weight", "" + dealTotalWeight);
						intent.putExtra("Volume", "" + totalVolumn);
						intent.putExtra("count", ""+countString);
						// CompareType is 1 here and 0 in the international form.
						intent.putExtra("CompareType", 1);
						MobclickAgent.onEvent(getActivity(), "compare_national");
						startActivity(intent);
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity(), "重量或体积填写有误", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMyLocation();
		// 启动定位客户
		mLocationClient.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onActivityCreated starts a new client with each new view
		mLocationClient.stop();
	}

	private void initMyLocation() {
		// Same setup as the international form: address info for the city name, bd09ll coordinates
		// and a repeating scan span.
		mLocationClient = new LocationClient(getActivity());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// 设置一些参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setIsNeedAddress(true);// 包含地址信息
		option.setCoorType("bd09ll");
		option.setScanSpan(300000);// 每五分钟采用一次
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Unlike the international listener, a fix without a city is ignored and the client
			// keeps running, so a later periodic fix can still fill the start city; the first
			// named city stops it.
			String cityName = location.getCity(); // 获取位置信息
			if (cityName != null) {
				if (cityName.endsWith("市")) {
					cityName = cityName.substring(0, cityName.length() - 1);
				}
				mLocationClient.stop();
				txtVStartCity.setText(cityName);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, filling the start label for request 3 and the end label
		// for request 4.
		if (resultCode == 1) {
			String city=data.getStringExtra("City");
			if(requestCode==3){
				txtVStartCity.setText(city);
			}else if(requestCode==4){
				txtVEndCity.setText(city);
			}
		}
	}
}
