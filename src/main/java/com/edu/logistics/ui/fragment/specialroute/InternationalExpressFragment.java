/*
 * Builds the international-express price query form: start and end city labels, plus a growing
 * list of parcel-size rows, each with a weight field and length, width and height fields tied to
 * scroll-wheel rulers. Tapping a city label opens the city picker through the parent fragment, and
 * onActivityResult writes the chosen city back by request code. A location client started in
 * onActivityCreated may also fill the start city. The query button sums weight and volume over the
 * rows in sizeLayouts and sends them with the cities to the price comparison screen. Each size row
 * must pass through intRulerAndEditText so that its wheels and fields stay in step.
 */
package com.edu.logistics.ui.fragment.specialroute;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.norrovio.views.TuneWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InternationalExpressFragment extends SherlockFragment {

	/**
	 * Default upper bound for every size wheel; the text watcher raises a wheel past it only when
	 * a larger number is typed.
	 */
	private final int RULER_VALUE=1000;

	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	private TextView txtVStartCity;
	private TextView txtVEndCity;
	/**
	 * Number shown on the next added row; it is 1 once the initial row is built and is never
	 * decremented, so labels can skip numbers after a removal.
	 */
	int currentIndex;
	LayoutInflater mInflater;
	List<RelativeLayout> addLayouts;
	/**
	 * Size rows in screen order that the query sums; the initial row comes first, and added or
	 * removed rows are kept in step with scrollLayout.
	 */
	List<LinearLayout> sizeLayouts;
	LinearLayout scrollLayout;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater=inflater;
		currentIndex=0;
		View rootView = inflater.inflate(
				R.layout.fragment_international_express, null);
		txtVStartCity = (TextView) rootView.findViewById(R.id.txtV_start_city);
		txtVEndCity = (TextView) rootView.findViewById(R.id.txtV_end_city);
		// Request codes 1 and 2 go through the parent fragment, and onActivityResult below maps
		// them back to the start and end labels.
		txtVStartCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("GetCity", 1);
				intent.setClass(getActivity(), GetCityActivity.class);
				getParentFragment().startActivityForResult(intent, 1);
			}
		});
		txtVEndCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("GetCity", 2);
				intent.setClass(getActivity(), GetCityActivity.class);
				getParentFragment().startActivityForResult(intent, 2);
			}
		});
		// 查询按钮查询
		Button btnQuery = (Button) rootView.findViewById(R.id.btn_query);
		btnQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ComparePriceResultActivity.class);
				// 设置查询的数据值
				intent.putExtra("StartCity", txtVStartCity.getText().toString());
				intent.putExtra("EndCity", txtVEndCity.getText().toString());

				// A missing city stops the query with a toast before any size row is read.
				if("".equals(txtVStartCity.getText().toString())){
					Toast.makeText(getActivity(), "未选择出发地", Toast.LENGTH_LONG).show();
					return;
				}else if("".equals(txtVEndCity.getText().toString())){
					Toast.makeText(getActivity(), "未选择目的地", Toast.LENGTH_LONG).show();
					return;
				}else{
					double weight=0;
					double volume=0;
					String length="1";
					String with="1";
					String hight="1";
					// Each row adds its weight, 0.5 when empty, and the product of its three
					// sides, each 1.0 when empty; e.g. a row of weight 2 and sides 10x20x30 plus
					// an all-empty row give weight 2.5 and volume 6001.0.
					for(LinearLayout layout:sizeLayouts){
						EditText edtTxtWeight=(EditText)layout.findViewById(R.id.edtTxt_weight);
						EditText edtTxtLong=(EditText)layout.findViewById(R.id.edtTxt_long);
						EditText edtTxtWidth=(EditText)layout.findViewById(R.id.edtTxt_width);
						EditText edtTxtHeight=(EditText)layout.findViewById(R.id.edtTxt_height);
						String weightString=edtTxtWeight.getText().toString();
						double dealWeight=0.5;
						if(!"".equals(weightString)){
							try {
								dealWeight=Double.parseDouble(weightString);
							} catch (NumberFormatException e) {
								// A bad weight in any row aborts the whole query, so no totals are
								// sent.
								Toast.makeText(getActivity(), "重量填写有误", Toast.LENGTH_LONG).show();
								return;
							}
						}
						// length, with and hight keep only the text of the row read last, with
						// empty fields stored as "1", so the per-side extras describe the last row
						// only.
						length=edtTxtLong.getText().toString();
						double dealLength=1.0;
						if(!"".equals(length)){
							dealLength=Double.parseDouble(length);
						}else{
							length="1";
						}
						with=edtTxtWidth.getText().toString();
						double dealWidth=1.0;
						if(!"".equals(with)){
							dealWidth=Double.parseDouble(with);
						}else{
							with="1";
						}
						hight=edtTxtHeight.getText().toString();
						double dealHeight=1.0;
						if(!"".equals(hight)){
							dealHeight=Double.parseDouble(hight);
						}else{
							hight="1";
						}
						weight+=dealWeight;
						volume+=dealLength*dealWidth*dealHeight;
					}
					// Totals go out as strings such as "2.5"; CompareType is 0 here and 1 in the
					// national form.
					intent.putExtra("Weight", ""+weight);
					intent.putExtra("Volume", ""+volume);
					intent.putExtra("CompareType", 0);
					intent.putExtra("length", ""+length);
					intent.putExtra("with", ""+with);
					intent.putExtra("hight", ""+hight);
				}
				MobclickAgent.onEvent(getActivity(), "compare_international");
				startActivity(intent);
			}
		});
		//初始化体积余项输入框
		sizeLayouts=new ArrayList<LinearLayout>();
		addLayouts=new ArrayList<RelativeLayout>();
		scrollLayout=(LinearLayout)rootView.findViewById(R.id.layout_scroll);
		
		// The first row is built directly with its R.id.layout_add part hidden and, unlike added
		// rows, gets no remove handler.
		LinearLayout initializeLayout=(LinearLayout)inflater.inflate(R.layout.layout_express_size, null);
		intRulerAndEditText(initializeLayout);
		initializeLayout.findViewById(R.id.layout_add).setVisibility(View.GONE);
		sizeLayouts.add(initializeLayout);
		scrollLayout.addView(initializeLayout, scrollLayout.getChildCount()-1);//最后一个子视图为添加按钮
		currentIndex++;
		
		//添加按钮事件
		Button btnAdd=(Button)rootView.findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each added row gets its number label, its wheel bindings and a remove handler
				// before it is inserted just above the add button.
				LinearLayout linearLayout=(LinearLayout)mInflater.inflate(R.layout.layout_express_size, null);
				TextView txtVAddIndex=(TextView)linearLayout.findViewById(R.id.txtV_add_index);
				TextView txtVRemove=(TextView)linearLayout.findViewById(R.id.txtV_remove);
				//初始化序号及删除按钮点击事件
				txtVAddIndex.setText(currentIndex+"");
				intRulerAndEditText(linearLayout);
				currentIndex++;
				txtVRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The remove view's grandparent is taken as the row itself; it is dropped
						// from sizeLayouts as well as from the screen, so the query no longer
						// counts it.
						LinearLayout layout=(LinearLayout)(v.getParent().getParent());
						sizeLayouts.remove(layout);
						scrollLayout.removeView(layout);
					}
				});
				sizeLayouts.add(linearLayout);
				scrollLayout.addView(linearLayout, scrollLayout.getChildCount()-1);//最后一个子视图为添加按钮
			}
		});

		return rootView;

	}
	//初始化竖条控件和输入框绑定
	private void intRulerAndEditText(LinearLayout linearLayout){
		//长度
		TuneWheel tuneWheel=(TuneWheel)linearLayout.findViewById(R.id.tw_long_ruler);
		// Binds the three side wheels of one row to their fields in both directions: a wheel move
		// writes its value into the field, and setEditTextWath pushes typed numbers back into the
		// wheel. All three wheels start from 1 and RULER_VALUE.
		tuneWheel.initViewParam(1, RULER_VALUE, 10);
		final EditText editText=(EditText)linearLayout.findViewById(R.id.edtTxt_long);
		TuneWheel.OnValueChangeListener tChangeListener=new TuneWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				// The float is truncated, e.g. a wheel value of 37.8 shows as 37.
				editText.setText(((int)value)+"");
			}
		};
		tuneWheel.setValueChangeListener(tChangeListener);
		//宽度
		TuneWheel tuneWheel2=(TuneWheel)linearLayout.findViewById(R.id.tw_width_ruler);
		tuneWheel2.initViewParam(1, RULER_VALUE, 10);
		final EditText editText2=(EditText)linearLayout.findViewById(R.id.edtTxt_width);
		TuneWheel.OnValueChangeListener tChangeListener2=new TuneWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				editText2.setText(((int)value)+"");
			}
		};
		tuneWheel2.setValueChangeListener(tChangeListener2);
		//高度
		TuneWheel tuneWheel3=(TuneWheel)linearLayout.findViewById(R.id.tw_height_ruler);
		tuneWheel3.initViewParam(1, RULER_VALUE, 10);
		final EditText editText3=(EditText)linearLayout.findViewById(R.id.edtTxt_height);
		TuneWheel.OnValueChangeListener tChangeListener3=new TuneWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				editText3.setText(((int)value)+"");
			}
		};
		tuneWheel3.setValueChangeListener(tChangeListener3);
		
		setEditTextWath(tuneWheel, editText,tChangeListener);
		setEditTextWath(tuneWheel2, editText2, tChangeListener2);
		setEditTextWath(tuneWheel3, editText3, tChangeListener3);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initMyLocation must run first because it creates the client that start is called on.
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

	/**
	 * Creates the client and registers the listener; address info is requested because the
	 * listener reads a city name from each fix.
	 */
	private void initMyLocation() {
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
			// Trims a trailing 市 from the name, stops the client after this first fix and shows
			// the name as the start city, overwriting any earlier choice.
			String cityName = location.getCity(); // 获取位置信息
			if (cityName != null && cityName.endsWith("市")) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}
			mLocationClient.stop();
			txtVStartCity.setText(cityName);
		}

	}
	//设置修改编辑框控件滚齿控件同步变化事件
	private void setEditTextWath(final TuneWheel tuneWheel ,final EditText editText, final TuneWheel.OnValueChangeListener tChangeListener){
		// Typed numbers re-seed the wheel: 50 gives initViewParam(50, 1000, 10), while 1500
		// exceeds RULER_VALUE and gives initViewParam(1500, 1500, 10); empty text leaves the wheel
		// as it is.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (!"".equals(arg0.toString())) {
					int tmp = Integer.parseInt(arg0.toString());
					// The wheel's listener is detached while the wheel is re-seeded, so any change
					// it reports then is not written back into this field, and it is reattached
					// afterwards.
					tuneWheel.setValueChangeListener(null);
					if(tmp>RULER_VALUE){
						tuneWheel.initViewParam(tmp, tmp, 10);
					}else{
						tuneWheel.initViewParam(tmp, RULER_VALUE, 10);
					}						
					tuneWheel.setValueChangeListener(tChangeListener);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; the City extra fills the start label for request 1 and
		// the end label for request 2, and other request codes are ignored.
		if (resultCode == 1) {
			String city=data.getStringExtra("City");
			if(requestCode==1){
				txtVStartCity.setText(city);
			}else if(requestCode==2){
				txtVEndCity.setText(city);
			}
		}
	}
}
