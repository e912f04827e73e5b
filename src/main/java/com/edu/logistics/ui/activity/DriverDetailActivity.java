/*
 * Loads one driver's details by the member ID passed in the intent and shows them. getDriver
 * performs the HTTP GET and Gson parsing on a new thread, then hands the result back through
 * runOnUiThread, where showDriver fills the text views and loads the car picture. A failed request
 * and an empty or unsuccessful reply each end in a different toast.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.logistics.R;
import com.edu.logistics.model.GetDriverResponse;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.ImageLoaderCompat;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 司机详细信息
 */
public class DriverDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_detail);
		// If the intent has no CurrentDriverId extra, null is put into the parameter map and the
		// request is still sent.
		getDriver(getIntent().getStringExtra("CurrentDriverId"));
	}

	@Override
	public int customerTitle() {
		return R.string.title_driver_detail;
	}

	/**
	 * 后台线程获取司机信息
	 * 
	 * @param memberId 司机的会员Id
	 */
	private void getDriver(final String memberId) {
		// The network call runs on a separate thread because Android forbids network access on the
		// main thread. All view work is posted back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("memberId", memberId);
				try {
					String jsonRslt = HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/getdriver.do", paramMap);
					// Gson returns null for an empty reply, and the null check on the UI thread
					// turns that case into the "not found" toast.
					final GetDriverResponse driverResponse = new Gson().fromJson(jsonRslt, GetDriverResponse.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A driver is shown only when all three checks pass: the reply parsed,
							// its code is greater than 0, and rslt is present. A code of 0 or
							// below, or a missing rslt, shows the not-found toast.
							if (driverResponse != null && driverResponse.getCode() > 0 && driverResponse.getRslt() != null) {
								showDriver(driverResponse.getRslt());
							} else {
								Toast.makeText(DriverDetailActivity.this, "未找到该司机的信息", Toast.LENGTH_LONG).show();
							}
						}
					});
				} catch (HttpException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DriverDetailActivity.this, "获取司机信息失败，请检查网络", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	private void showDriver(GetDriverResponse.DriverInfo driver) {
		((TextView) findViewById(R.id.txtV_driver_name)).setText("司机：" + orEmpty(driver.getTruename()));
		((TextView) findViewById(R.id.txtV_car_number)).setText("车牌号：" + orEmpty(driver.getCar_number()));
		((TextView) findViewById(R.id.txtV_car_type)).setText("车型：" + orEmpty(driver.getCar_type()));
		((TextView) findViewById(R.id.txtV_capacity_volumn)).setText("载重/体积：" + driver.getCapacity() + "t/"
				+ driver.getVolume() + "m³");
		((TextView) findViewById(R.id.txtV_driver_comment)).setText("备注：" + orEmpty(driver.getComment()));
		// 车辆图片与司机列表一样取自kdwl服务器
		if (driver.getCar_pic1() != null) {
			// The loader is initialised again here, so displayImage does not depend on
			// MyApplication having initialised it first.
			ImageView imgVCarPic = (ImageView) findViewById(R.id.imgV_car_pic);
			ImageLoaderCompat.initImageLoader(this);
			ImageLoader.getInstance().displayImage(
					("http://203.0.113.1:8080/kdwl" + driver.getCar_pic1()).replace("\\", "/"), imgVCarPic,
					ImageLoaderCompat.getOptions(R.drawable.icon_driver_default));
		}
	}

	/**
	 * Keeps the labels from showing "null" when the reply omits a field; the label prefix is shown
	 * followed by nothing.
	 */
	private static String orEmpty(String text) {
		return text == null ? "" : text;
	}
}
