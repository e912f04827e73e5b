/*
 * Query screen where the user picks a courier, enters or scans a tracking number and an optional
 * note, then starts a lookup. Taps on the company row or its label open a picker, and the scan
 * icon opens a barcode scanner, both through startActivityForResult. onActivityResult copies their
 * replies into curExpressCompanyId, the company label and the number field. The query button
 * checks those fields, saves the order through AppDataSave, logs an analytics event and opens
 * QueryResultActivity with the values as extras. The title bar's right icon opens the query
 * history.
 */
package com.edu.logistics.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.logistics.AppDataSave;
import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.dao.ExpressHistoryDAO;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.ui.activity.ExpressCompanysActivity;
import com.edu.logistics.ui.activity.QueryHistoryActivity;
import com.edu.logistics.ui.activity.QueryResultActivity;
import com.edu.logistics.ui.base.BaseFragment;
import com.edu.logistics.zbar.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

public class QueryFragment extends BaseFragment {
	/**
	 * Request codes that onActivityResult switches on to tell a company-picker reply from a
	 * scanner reply, so the two values must stay distinct.
	 */
	public static final int EXPRESS_COMPANY_REQUEST = 1;
	public static final int SCANNER_REQUEST = 2;

	/**
	 * 当前选择的快递公司的Id(拼音显示)
	 */
	private String curExpressCompanyId;

	/**
	 * Assigned in onActivityCreated and read by the click handlers and onActivityResult.
	 */
	TextView txtVExpressCompany;
	EditText edTxtExpressId;
	EditText edTxtExpressComment;
	ExpressHistoryDAO expressHistoryDAO = new ExpressHistoryDAO(
			new DatabaseHelper(MyApplication.getContext(), "logistics.db3",
					1));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_query, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Button btnQuery = (Button) findViewById(R.id.btn_query_express);
		Button btnToWebPage = (Button) findViewById(R.id.goto_web_home_page);

		// Checks run in order: an empty number is reported first, then an empty company label.
		// Only when both are filled is anything saved or launched. The handler reads
		// edTxtExpressId, which is assigned at the end of onActivityCreated; clicks are only
		// dispatched after that method returns.
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(edTxtExpressId.getText().toString())) {
					Toast.makeText(getActivity(), "请填入快递单号", Toast.LENGTH_LONG)
							.show();
				} else if ("".equals(txtVExpressCompany.getText().toString())) {
					Toast.makeText(getActivity(), "请选择快递公司",
							Toast.LENGTH_LONG).show();
				} else {
					String comment = edTxtExpressComment.getText().toString();
					if ("".equals(comment)) {
						// An empty note is saved under a default label, so stored history entries
						// never have a blank note.
						comment = "未命名";
					}
					// The order is saved before the result screen is started, so it is recorded
					// whatever that screen does.
					saveOrder(txtVExpressCompany.getText().toString(),
							curExpressCompanyId, edTxtExpressId.getText()
									.toString(), comment);
					Intent intent = new Intent();
					intent.putExtra("ExpressId", edTxtExpressId.getText()
							.toString());
					// The id comes from the last picker reply, and the name comes from the label
					// set by that same reply.
					intent.putExtra("CompanyId", curExpressCompanyId);
					intent.putExtra("CompanyName", txtVExpressCompany.getText()
							.toString());
					intent.putExtra("Comment", edTxtExpressComment.getText()
							.toString());
					intent.setClass(mActivity, QueryResultActivity.class);

					MobclickAgent.onEvent(getActivity(), "query");

					mActivity.startActivity(intent);
				}
			}
		});
		// 跳转到网页
		btnToWebPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://www.logistics-home.example");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		// 点击选择物流公司列表
		View vExpressCompany = findViewById(R.id.layout_express_company);
		vExpressCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole row and the label both open the picker with the same request code.
				// Either tap is therefore handled by the same branch of onActivityResult.
				Intent intent = new Intent();
				intent.setClass(mActivity, ExpressCompanysActivity.class);
				startActivityForResult(intent, EXPRESS_COMPANY_REQUEST);
			}
		});

		txtVExpressCompany = (TextView) findViewById(R.id.txtV_express_company);
		txtVExpressCompany.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ExpressCompanysActivity.class);
				startActivityForResult(intent, EXPRESS_COMPANY_REQUEST);
			}
		});

		ImageView imgVScanner = (ImageView) findViewById(R.id.imgV_express_id_right);
		imgVScanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The scanner's reply comes back under SCANNER_REQUEST and fills the number field.
				intent.setClass(mActivity, CaptureActivity.class);
				startActivityForResult(intent, SCANNER_REQUEST);
			}
		});
		// 获取单号编辑框
		edTxtExpressId = (EditText) findViewById(R.id.edTxt_expressid);
		// 获取单号备注
		edTxtExpressComment = (EditText) findViewById(R.id.edTxt_express_comment);
	}

	/**
	 * 设置标题
	 */
	@Override
	public int customerTitle() {
		return R.string.query;
	}

	/**
	 * 设置右边图标
	 */
	@Override
	public int customerRightIcon() {
		return R.drawable.history;
	}

	/**
	 * 设置右边点击事件
	 */

	@Override
	public View.OnClickListener customerRightListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mActivity, QueryHistoryActivity.class);
				startActivity(intent);

			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("requestCode", requestCode + "");
		Log.d("resultCode", resultCode + "");
		switch (requestCode) {
		case EXPRESS_COMPANY_REQUEST: // 点击快递公司选择键
			// A cancelled or failed pick leaves the previous company id and label unchanged.
			if (resultCode == Activity.RESULT_OK) { // 选择成功
				// The id and the label are updated together, so the name shown and the id sent
				// with the query stay matched.
				curExpressCompanyId = data.getStringExtra("SelectedCompanyId");
				txtVExpressCompany.setText(data
						.getStringExtra("SelectedComapnyName"));
			}
			break;
		case SCANNER_REQUEST:// 扫描条形码后结果返回
			if (resultCode == Activity.RESULT_OK) {
				String expressId = data.getStringExtra("ScannedExpressId");
				// 显示单号到编辑框
				edTxtExpressId.setText(expressId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存快递单号
	 */
	private void saveOrder(String comName, String comCode, String order,
			String note) {
		// Saving goes through the AppDataSave instance for the host activity, in argument order:
		// company name, company code, number, note.
		AppDataSave.getIntance(getActivity()).saveExpressOrder(comName, comCode,
				order, note);
	}
}
