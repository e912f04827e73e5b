/*
 * Lets the user pick a city from a grouped, letter-indexed list and returns the choice to the
 * caller. onCreate reads the "GetCity" type, which selects one loader; the loader runs on a
 * background thread, reads a cached response or fetches one, and builds cityMap (with a
 * recent-cities group in front when one is saved) and the row index alphaIndexer. It then posts to
 * the UI thread to fill the adapter and attach the A–Z touch listener and the search box. Typing
 * filters the same loaded arrays, and tapping a city saves it as recent and finishes with the
 * name.
 */
package com.edu.logistics.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.logistics.AppDataSave;
import com.edu.logistics.R;
import com.edu.logistics.model.GetCityResponse;
import com.edu.logistics.ui.adapter.CityAdaper;
import com.edu.logistics.ui.adapter.CityItem;
import com.edu.logistics.ui.adapter.CitySelectAdapter;
import com.edu.logistics.ui.adapter.CommonCityAdapter;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.logistics.control.DataStatusViewControl;
import com.norrovio.views.HorizontalListView;
import com.norrovio.views.MyLetterListView;
import com.norrovio.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetCityActivity extends Activity {
	private TextView dialog;//右侧中央大字符显示
	private CheckBox cbBox;// 检查所有
	private MyLetterListView myLetterListView;// 右侧字母排序
	private HorizontalListView cityHorizontalListView;// 横线排列的常用城市

	public PinnedSectionListView lstVCity;// 列表视图显示主要城市
	public CityAdaper adaperCity;
	private CitySelectAdapter citySelectAdapter;

	AppDataSave appDataSave;

	private EditText searchEditText;// 搜索框输入
	private TextView tvDiaglog;

	/**
	 * Group key to city names; insertion order is the display order, so the recent group must be
	 * put before the server groups.
	 */
	public LinkedHashMap<String, String[]> cityMap;
	public LinkedHashMap<String, String[]> searchCityMap;// 搜索城市
	/**
	 * Server groups with the recent-cities group at index 0; it stays null when no recent cities
	 * are saved, and search then uses citys instead.
	 */
	GetCityResponse.GetCityDetail[] cities;// 最近和城市
	GetCityResponse.GetCityDetail[] citys;// 城市

	/**
	 * Group key to the list row of that group's header, filled by getLocation and read by
	 * turnLocation.
	 */
	private HashMap<String, Integer> alphaIndexer;

	/**
	 * Also decides which saved recent string addCityData reads (2 reads the international one, the
	 * others the domestic one).
	 */
	private int getCityType; // 获取城市的类型 ，1为地址设置起点国内，创建目录-为始发城市2-i18n目的地 3地址设置终点国内 4为创建目录-目的地

	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_city);
		appDataSave = AppDataSave.getIntance(this);
		cityHorizontalListView = (HorizontalListView) findViewById(R.id.hsv_getcity_common);
		CommonCityAdapter cmAdapter = new CommonCityAdapter(this);
		cityHorizontalListView.setAdapter(cmAdapter);
		lstVCity = (PinnedSectionListView) findViewById(R.id.lstV_city);
		searchEditText = (EditText) findViewById(R.id.et_getcity_searchcontain);
		tvDiaglog = (TextView) findViewById(R.id.tv_getcity_dialog);
		myLetterListView = (MyLetterListView) findViewById(R.id.mllv_getcity);
		myLetterListView.setTextView(tvDiaglog);
		alphaIndexer = new HashMap<String, Integer>();

		DataStatusViewControl.setViewStatus(this, false);

		// The adapter must exist before a loader starts, because the loader's UI-thread callback
		// calls adaperCity.setData.
		initializeAdapter();
		// Defaults to 0 when the extra is missing; any value outside 1–4 starts no loader and
		// leaves the list empty.
		getCityType = getIntent().getIntExtra("GetCity", 0);
		switch (getCityType) {
		case 1:
			getNationalStartCity();// 获取城市
			break;
		case 2:
			getI18nEndCity();// 获取城市
			break;
		case 3:
			getNationalStartCity();// 获取城市
			break;
		case 4:
			getNationalEndCity();// 获取城市
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置右边-A-Z的点击监听
	 */
	private void setTouchLetterListener() {
		myLetterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						turnLocation(s);
					}
				});
	}

	/*
	 * 城市列表 的 Adapter 初始化
	 */
	private void initializeAdapter() {
		lstVCity.setFastScrollEnabled(false);
		adaperCity = new CityAdaper(this,
				android.R.layout.simple_list_item_1, android.R.id.text1);
		lstVCity.setAdapter(adaperCity);
		lstVCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityItem item = adaperCity.getItem(position);
				if (item.type == 1) {
					return; // 如果不是正常城市，return
				}
				String text = item.text;

				// Stores the tapped name through the setter for this type; addCityData later reads
				// it back as the recent group.
				switch (getCityType) {
				case 1:
					AppDataSave.getIntance(GetCityActivity.this)
							.setStartDomesticCity(text);
					break;
				case 2:
					AppDataSave.getIntance(GetCityActivity.this)
							.setInternationalCity(text);
					break;
				case 3:
					AppDataSave.getIntance(GetCityActivity.this)
							.setStartDomesticCity(text);
					break;
				case 4:
					AppDataSave.getIntance(GetCityActivity.this)
							.setStartDomesticCity(text);
					break;
				default:
					break;
				}
				// The caller receives result code 1 with the name under "City", and the screen
				// closes at once.
				Intent intent = new Intent();
				intent.putExtra("City", text);
				setResult(1, intent);
				finish();
			}
		});
	}

	// 获取国外发出的城市
	public void getI18nStartCity() {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				String retStr;
				try {
					// Unlike the other loaders, this one reads no cache, saves none and adds no
					// recent group, so it indexes citys directly and leaves cities as it was.
					retStr = HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/getcpcity.do?name=start_city_name", paramMap);
					GetCityResponse response = new Gson().fromJson(retStr,
							GetCityResponse.class);
					Log.d("getI18nStartCity", "国内发出的城市");
					// Only a positive code is treated as success; otherwise nothing is shown and
					// no message appears.
					if (response != null && response.getCode() > 0) {
						citys = response.getRslt();
						cityMap = new LinkedHashMap<String, String[]>();
						getLocation(citys);
						for (int i = 0; i < citys.length; i++) {
							cityMap.put(citys[i].getKey(), citys[i].getVal());
						}
						runOnUiThread(new Runnable() {
							public void run() {
								adaperCity.setData(cityMap);
								// 监听右侧 -A-Z的点击事件
								setTouchLetterListener();
								// 设置简单的搜索框
								setSearchLayout();
							}
						});
					}
				} catch (HttpException | JsonSyntaxException e) {
					e.printStackTrace();
				}
			};
		}).start();
	}
	// 获取国外目的的城市
	public void getI18nEndCity() {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("name", "end_city_name");
				String retStr;
				try {
					// 优先使用缓存的数据
					String jsonRet = appDataSave.getJsonData("http://203.0.113.1:8080/kdwl/api/anon/getcpcity.do?");
					if ("".equals(jsonRet)) {
						retStr = HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/getcpcity.do?", paramMap);
					} else {
						retStr = jsonRet;
					}
					GetCityResponse response = new Gson().fromJson(retStr,
							GetCityResponse.class);
					if (response != null && response.getCode() > 0) {
						// The response is serialized again and saved under the same key, so the
						// next visit skips the network.
						appDataSave.saveRequestData("http://203.0.113.1:8080/kdwl/api/anon/getcpcity.do?", new Gson().toJson(response));
						citys = response.getRslt();
						cityMap = new LinkedHashMap<String, String[]>();

						// Must run after citys and the new cityMap exist and before the server
						// groups are added, so the recent group comes first and the row indexes
						// count its rows.
						addCityData();
						for (int i = 0; i < citys.length; i++) {
							cityMap.put(citys[i].getKey(), citys[i].getVal());
						}
						// Only the map is built on the worker thread; the adapter and views are
						// touched on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								adaperCity.setData(cityMap);
								// 监听右侧 -A-Z的点击事件
								setTouchLetterListener();
								setSearchLayout();
							}
						});
					}
				} catch (HttpException | JsonSyntaxException e) {
					e.printStackTrace();
				}
			};
		}).start();
	}

	// 获取国内起点的城市
	public void getNationalStartCity() {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				String retStr;
				try {
					// Same cache-first flow as getI18nEndCity, cached under this endpoint's own
					// key.
					String jsonRet = appDataSave.getJsonData("http://203.0.113.1:8080/kdwl/api/anon/getcomtravelfrom.do");
					if ("".equals(jsonRet)) {
						retStr = HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/getcomtravelfrom.do", paramMap);
					} else {
						retStr = jsonRet;
					}
					GetCityResponse response = new Gson().fromJson(retStr,
							GetCityResponse.class);
					if (response != null && response.getCode() > 0) {
						appDataSave.saveRequestData("http://203.0.113.1:8080/kdwl/api/anon/getcomtravelfrom.do", new Gson().toJson(response));
						citys = response.getRslt();
						cityMap = new LinkedHashMap<String, String[]>();

						addCityData();
						for (int i = 0; i < citys.length; i++) {
							cityMap.put(citys[i].getKey(), citys[i].getVal());
						}
						runOnUiThread(new Runnable() {
							public void run() {
								adaperCity.setData(cityMap);
								// 监听右侧 -A-Z的点击事件
								setTouchLetterListener();
								setSearchLayout();
							}
						});
					}
				} catch (HttpException | JsonSyntaxException e) {
					e.printStackTrace();
				}
			};
		}).start();
	}

	// 获取国内目的地的城市
	public void getNationalEndCity() {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				String retStr;
				try {
					// Same cache-first flow, cached under this endpoint's own key.
					String jsonRet = appDataSave.getJsonData("http://203.0.113.1:8080/kdwl/api/anon/getcomtravelto.do");
					if ("".equals(jsonRet)) {
						retStr = HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/getcomtravelto.do", paramMap);
					} else {
						retStr = jsonRet;
					}
					GetCityResponse response = new Gson().fromJson(retStr,
							GetCityResponse.class);
					if (response != null && response.getCode() > 0) {
						appDataSave.saveRequestData("http://203.0.113.1:8080/kdwl/api/anon/getcomtravelto.do", new Gson().toJson(response));
						citys = response.getRslt();
						cityMap = new LinkedHashMap<String, String[]>();

						addCityData();
						for (int i = 0; i < citys.length; i++) {
							cityMap.put(citys[i].getKey(), citys[i].getVal());
						}
						runOnUiThread(new Runnable() {
							public void run() {
								adaperCity.setData(cityMap);
								// 监听右侧 -A-Z的点击事件
								setTouchLetterListener();
								setSearchLayout();
							}
						});
					}
				} catch (HttpException | JsonSyntaxException e) {
					e.printStackTrace();
				}
			};
		}).start();
	}

	/*
	 * 记录每个字母分组在城市列表中的起始位置（分组标题占一行）
	 */
	private void getLocation(GetCityResponse.GetCityDetail[] citys) {
		Log.e("citys.length", citys.length + "");
		// Each group takes one header row plus one row per city. Example: a with 3 cities and b
		// with 2 gives a→0 and b→4, and the next group would start at 7.
		for (int i = 0, j = 0; i < citys.length; i++) {
			alphaIndexer.put(citys[i].getKey(), j);
			j += citys[i].getVal().length;
			j++;
		}
	}

	// 转移城市
	@SuppressLint("DefaultLocale")
	private void turnLocation(String s) {
		Log.d("turnLocation", s);
		char[] letter = s.toCharArray();

		// Symbols outside A–Z, such as "#", jump to the top. Letters are looked up in lower case,
		// so a group key must be a lower-case letter to jump; with no match the list does not
		// move.
		if (letter[0] < 'A' | letter[0] > 'Z') { // 排除非A-Z 的ASCii大小写的值
			lstVCity.setSelection(0);
		} else if (alphaIndexer.get(s.toLowerCase()) != null) {
			int location = alphaIndexer.get(s.toLowerCase());
			lstVCity.setSelection(location);
			Log.d("turnLocation", s);
		}
	}

	// 设置常用城市
	private void addCityData() {
		// The saved value holds names separated by '#'; for example "x#y" becomes a recent group
		// of two. An empty value adds no group and indexes only the server groups.
		String cityStr = "";
		if(getCityType == 2){
			cityStr = AppDataSave.getIntance(GetCityActivity.this).getInternationalCity();
		}else{
			cityStr = AppDataSave.getIntance(GetCityActivity.this)
					.getStartDomesticCity();
		}
		if (!cityStr.equals("")) {
			String[] commonCitys = cityStr.split("#");
			// The same fixed key is used for the map entry and the detail so that search and
			// indexing find the recent group.
			cityMap.put("\u6700\u8fd1\ufe0f", commonCitys);
			GetCityResponse.GetCityDetail commonCites = new GetCityResponse.GetCityDetail();
			commonCites.setKey("\u6700\u8fd1\ufe0f");
			commonCites.setVal(commonCitys);
			// One extra slot: index 0 holds the recent group and server group i moves to i+1.
			cities = new GetCityResponse.GetCityDetail[citys.length + 1];

			for (int i = 0; i < cities.length; i++) {
				if (i == 0) {
					cities[i] = commonCites;
				} else {
					cities[i] = citys[i - 1];
				}
			}
			getLocation(cities);
		} else {
			getLocation(citys);
		}
	}

	private void setSearchLayout() {
		// Fires on every keystroke and always filters the full loaded data, not the previous
		// result, so deleting characters widens the list again.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// cities is preferred so that recent cities can be found by search too.
				if (cities != null) {
					matchData(cs.toString(), cities);
				} else {
					matchData(cs.toString(), citys);
				}
			}

			public void beforeTextChanged(CharSequence cs, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable e) {
			}
		});
	}

	/**
	 * Case-sensitive substring match that keeps group order and drops groups with no hits. An
	 * empty query matches every city and restores the full list. Example: group b
	 * ["Beijing","Baoding"] with "jing" gives b→["Beijing"].
	 */
	private void matchData(String cs, GetCityResponse.GetCityDetail[] cityDatas) {
		Log.d("matchData", cs);
		searchCityMap = new LinkedHashMap<String, String[]>();
		List<List<String>> searchContain = new ArrayList<List<String>>();
		List<String> searchKey = new ArrayList<String>();
		for (int j = 0; j < cityDatas.length; j++) {
			String[] city = cityDatas[j].getVal();
			List<String> searchCitys = new ArrayList<String>();
			for (int i = 0; i < cityDatas[j].getVal().length; i++) {
				if (city[i].contains(cs)) {
					searchCitys.add(city[i]);
					Log.d("matchData", city[i]);
				}
			}
			if (searchCitys.size() != 0) {
				searchContain.add(searchCitys);
				searchKey.add(cityDatas[j].getKey());
			}
		}
		// Turns the collected lists into arrays, because the adapter takes a map of String[]
		// values.
		for (int j = 0; j < searchKey.size(); j++) {
			String[] searchcitys = new String[searchContain.get(j).size()];
			for (int i = 0; i < searchContain.get(j).size(); i++) {
				searchcitys[i] = searchContain.get(j).get(i);
			}
			searchCityMap.put(searchKey.get(j), searchcitys);
		}
		// Runs on the UI thread, because the TextWatcher calls this method.
		adaperCity.setData(searchCityMap);
	}
}
