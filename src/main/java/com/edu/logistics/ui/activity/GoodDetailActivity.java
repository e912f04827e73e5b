/*
 * Shows the details of one posted goods item. onCreate starts a thread that requests the item with
 * the session auth key and the id from the intent, and stores the parsed result in goodsDetail. An
 * empty message to handler then fills the text views on the UI thread, and any failure shows a
 * network toast instead.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.GoodsDetailResponse;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GoodDetailActivity extends BaseActivity {
	private String currentId;
	/**
	 * Holds a placeholder until the worker thread replaces it; the handler reads it only after
	 * that thread sends its message.
	 */
	GoodsDetailResponse goodsDetail = new GoodsDetailResponse();

	/**
	 * Formats epoch milliseconds in the device's default time zone as month-day and time, with no
	 * year; for example 0 in UTC gives "01-01 00:00:00".
	 */
	private String transferLongToDate(Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	/**
	 * Created as the activity is constructed on the main thread, so handleMessage runs there. The
	 * message carries no data and only signals that goodsDetail is ready.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			TextView title = (TextView) findViewById(R.id.edTxt_good_title);

			TextView chufa = (TextView) findViewById(R.id.edTxt_good_chufa);
			TextView daoda = (TextView) findViewById(R.id.edTxt_good_daoda);
			TextView amount = (TextView) findViewById(R.id.edTxt_good_amount);
			TextView tiji = (TextView) findViewById(R.id.edTxt_good_tiji);
			TextView zhongliang = (TextView) findViewById(R.id.edTxt_good_zhongliang);
			TextView jiehuoshijian = (TextView) findViewById(R.id.edTxt_good_jiehuoshijian);
			TextView songhuoshijian = (TextView) findViewById(R.id.edTxt_good_songhuoshijian);
			TextView youxiaoshijian = (TextView) findViewById(R.id.edTxt_good_youxiaoshijian);
			TextView beizhu = (TextView) findViewById(R.id.edTxt_good_beizhu);
			title.setText(goodsDetail.getRslt().getTitle());
			chufa.setText(goodsDetail.getRslt().getFrom_address());
			daoda.setText(goodsDetail.getRslt().getTo_address());
			amount.setText("数量：" + goodsDetail.getRslt().getAmount());
			tiji.setText("体积：" + goodsDetail.getRslt().getVolume());
			zhongliang.setText("重量：" + goodsDetail.getRslt().getCapacity());
			jiehuoshijian.setText("接货时间 ：" + transferLongToDate(Long.valueOf(goodsDetail.getRslt().getFrom_time())));
			songhuoshijian.setText("送货时间 ：" + transferLongToDate(Long.valueOf(goodsDetail.getRslt().getTo_time())));
			// Shows the waiting period as two formatted times joined by "--".
			youxiaoshijian.setText("有效时间段 ："+transferLongToDate(Long.valueOf(goodsDetail.getRslt().getWait_from_time()))+"--"+ transferLongToDate(Long.valueOf(goodsDetail.getRslt().getWait_to_time())));
			beizhu.setText(goodsDetail.getRslt().getComment());

		}
	};
	@Override
	public int customerTitle() {
		return R.string.goodedetail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_good_detail);
		// The id is sent as post_goods_id together with the session auth key.
		currentId = getIntent().getStringExtra("CurrentGoodsId");
		new Thread(new Runnable() {
			public void run() {

				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("authkey", MyApplication.getSession().getAuthKey());
				paramMap.put("post_goods_id",currentId);
				try {
					String result = HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/mygoodsone.do",
							paramMap);
					goodsDetail = new Gson()
							.fromJson(result, GoodsDetailResponse.class);
					// A missing result becomes an exception, so it takes the same toast path as a
					// network failure.
					if (goodsDetail == null || goodsDetail.getRslt() == null)
						throw new JsonSyntaxException("没有货源详情：" + result);
					Message msg = new Message();
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GoodDetailActivity.this,
									"网络连接失败 请检查网络设置", Toast.LENGTH_LONG).show();
						}
					});
				}
			};
		}).start();

	}
}
