/*
 * Shows the tracking history of one parcel. onCreate fills the header from the intent extras and
 * binds mResultList to the list, then queryExpress runs the request on a worker thread. The worker
 * looks up the courier code, calls HttpUtil.doGet, parses the reply with Gson and posts it to the
 * UI thread, where showResult rebuilds mResultList and refreshes the adapter. Tapping a record
 * that contains a mobile number opens SaveContactActivity with that number and the company id.
 */
package com.edu.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.logistics.R;
import com.edu.logistics.model.AiChaKuaiDi;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.XlsUtil;
import com.google.gson.Gson;
import com.norrovio.logistics.control.DataStatusViewControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查询结果：显示快递公司、单号(备注)及物流跟踪记录，最新的在最上面
 */
public class QueryResultActivity extends BaseActivity {

	/** 记录文字里的11位手机号 */
	private static final Pattern PHONE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

	/**
	 * Rows shown by the adapter, each holding the keys Time and Context; it is only changed on the
	 * UI thread inside showResult.
	 */
	private List<Map<String, String>> mResultList = new ArrayList<Map<String, String>>();
	private SimpleAdapter mResultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_result);

		Intent intent = getIntent();
		String expressId = intent.getStringExtra("ExpressId");
		final String companyId = intent.getStringExtra("CompanyId");
		String companyName = intent.getStringExtra("CompanyName");
		String comment = intent.getStringExtra("Comment");

		TextView txtVCompany = (TextView) findViewById(R.id.txtV_result_company);
		TextView txtVExpressId = (TextView) findViewById(R.id.txtV_result_express_id);
		txtVCompany.setText("快递公司：" + companyName);
		// 备注为空时只显示单号
		if (comment == null || "".equals(comment)) {
			txtVExpressId.setText("快递单号：" + expressId);
		} else {
			txtVExpressId.setText("快递单号：" + expressId + "（" + comment + "）");
		}

		mResultAdapter = new SimpleAdapter(this, mResultList, R.layout.layout_item_query_result,
				new String[] { "Time", "Context" }, new int[] { R.id.txtV_result_time, R.id.txtV_result_context });
		ListView lstVResult = (ListView) findViewById(R.id.lstV_query_result);
		lstVResult.setAdapter(mResultAdapter);
		// 记录里有手机号（如派件员电话）时，点它把号码存为该快递公司的联系人
		lstVResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mResultList directly, and only the first number in the
				// record is taken. The lookarounds reject a match inside a longer digit run, so
				// twelve digits in a row give nothing. A record without a number simply ignores
				// the tap.
				Matcher phone = PHONE.matcher(mResultList.get(position).get("Context"));
				if (phone.find()) {
					Intent save = new Intent(QueryResultActivity.this, SaveContactActivity.class);
					save.putExtra("CompanyId", companyId);
					save.putExtra("Phone", phone.group());
					startActivity(save);
				}
			}
		});

		DataStatusViewControl.setViewStatus(this, false);
		queryExpress(companyName, expressId, companyId);
	}

	@Override
	public int customerTitle() {
		return R.string.title_query_result;
	}

	/**
	 * 后台线程查询物流跟踪：快递编码按公司名称从kuaidicode.xls中取得
	 */
	private void queryExpress(final String companyName, final String expressId, final String companyId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				// The courier code is looked up by company name in the spreadsheet asset, and the
				// company id from the intent is sent as a third parameter.
				paramMap.put("com", XlsUtil.getExpressCode(QueryResultActivity.this, companyName, "kuaidicode.xls"));
				paramMap.put("nu", expressId);
				paramMap.put("companyId", companyId);
				try {
					String jsonRslt = HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/expresstrack.do", paramMap);
					final AiChaKuaiDi kuaiDi = new Gson().fromJson(jsonRslt, AiChaKuaiDi.class);
					// Views and the adapter may only be touched on the UI thread, so the parsed
					// result is posted there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showResult(kuaiDi);
						}
					});
				} catch (HttpException e) {
					// Connection errors and non-2xx replies both arrive here wrapped as
					// HttpException.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QueryResultActivity.this, "查询失败，请检查网络", Toast.LENGTH_LONG).show();
							DataStatusViewControl.setViewStatus(QueryResultActivity.this, true, "查询失败，请稍后重试");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * status为"1"且有记录时显示跟踪记录(按返回顺序，最新在前)，否则显示未查到
	 */
	private void showResult(AiChaKuaiDi kuaiDi) {
		// Cleared first so that a failed or empty reply leaves no rows from an earlier load.
		mResultList.clear();
		// Rows appear only when status equals the string 1 and there is at least one record; a
		// null object, any other status or an empty list all show the not-found text.
		if (kuaiDi != null && "1".equals(kuaiDi.status) && kuaiDi.data != null && kuaiDi.data.size() > 0) {
			for (AiChaKuaiDi.KuaiDiData data : kuaiDi.data) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Time", data.time);
				map.put("Context", data.context);
				mResultList.add(map);
			}
			DataStatusViewControl.setViewStatus(this, false);
		} else {
			DataStatusViewControl.setViewStatus(this, true, "未查到该单号的物流信息");
		}
		mResultAdapter.notifyDataSetChanged();
	}
}
