/*
 * Lets the user pick an express company from a paged list, filled first from the local DAO and,
 * after a search, from a remote search service. onCreate loads the first local page and attaches
 * an adapter with a hidden "load more" footer. A scroll listener fetches the next page when the
 * last row comes into view. The paging state (startPage, isLoading, canNotLoadMore, fromLocal,
 * keyword) is shared between the UI thread and the worker thread started by searchExpressCompany.
 * Tapping a row stores that company in the DAO and returns its id and name to the caller through
 * setResult.
 */
package com.edu.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.dao.ExpressCompnayDAO;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.model.SearchExpressCompanysResponse;
import com.edu.logistics.ui.adapter.NetImageSimpleAdapter;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.google.gson.Gson;
import com.norrovio.logistics.control.DataStatusViewControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressCompanysActivity extends BaseActivity {
	TextView labelExpressCompany;
	View dividerExpressCompany;
	ListView lstVExpressCompany;
	EditText edTxtSearchExpressCompany;
	/**
	 * Rows behind the adapter, keyed by ExpressCompanyIcon, ExpressCompayName and
	 * ExpressCompanyId. The adapter is built on this same list, so it is changed in place and each
	 * change is followed by notifyDataSetChanged.
	 */
	List<Map<String, Object>> expressCompanyList;
	SimpleAdapter adapterExpressCompany;
	ExpressCompnayDAO expressCompnayDAO = new ExpressCompnayDAO(new DatabaseHelper(MyApplication.getContext(),
			"logistics.db3", 1));
	int pageSize = 10;
	/**
	 * Next page to fetch, starting at 1. Local reads pass startPage - 1 to findAll, and remote
	 * searches send startPage itself.
	 */
	int startPage = 1;
	boolean isLoading;
	View footerView;
	/**
	 * Stays true until the first search. It decides whether scroll paging reads the DAO or calls
	 * searchExpressCompany.
	 */
	boolean fromLocal = true;
	/**
	 * Set when a page comes back with fewer than pageSize rows or a request throws. It stops all
	 * further scroll-triggered loads.
	 */
	boolean canNotLoadMore = false;
	String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_companys);
		startPage = 1;
		// The first read is findAll(0, 10). startPage then becomes 2, so the first scroll load
		// calls findAll(1, 10).
		expressCompanyList = expressCompnayDAO.findAll(startPage - 1, pageSize);
		startPage++;
		labelExpressCompany = (TextView) findViewById(R.id.label_express_company);
		dividerExpressCompany = findViewById(R.id.divider_express_company);
		lstVExpressCompany = (ListView) findViewById(R.id.lstV_express_company);

		adapterExpressCompany = new NetImageSimpleAdapter(this, expressCompanyList, R.layout.layout_item_express_company, new String[] {
				"ExpressCompanyIcon", "ExpressCompayName" }, new int[] { R.id.imgV_express_company_icon,
				R.id.txtV_express_company_name });
		footerView = this.getLayoutInflater().inflate(R.layout.layout_load_more, null);
		// The footer is added before setAdapter and passed as not selectable. It stays GONE except
		// while a page loads.
		lstVExpressCompany.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		lstVExpressCompany.setAdapter(adapterExpressCompany);
		ImageView btnSearchExpressCompany = (ImageView) findViewById(R.id.btn_search_express_company);
		edTxtSearchExpressCompany = (EditText) findViewById(R.id.edTxt_search_express_company);
		btnSearchExpressCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromLocal = false;
				keyword = edTxtSearchExpressCompany.getText().toString();
				// Empties the list and resets paging so the new search starts again at page 1 and
				// its results are not appended to old rows.
				expressCompanyList.clear();
				canNotLoadMore=false;
				isLoading=false;
				startPage = 1;
				adapterExpressCompany.notifyDataSetChanged();
				searchExpressCompany(keyword);
			}
		});
		lstVExpressCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = expressCompanyList.get(position);
				// Records the chosen company locally so it appears in the local list next time.
				expressCompnayDAO.insert(map.get("ExpressCompanyId").toString(), map.get("ExpressCompayName")
						.toString());
				Intent intent = new Intent();
				intent.putExtra("SelectedCompanyId", map.get("ExpressCompanyId").toString());
				intent.putExtra("SelectedComapnyName", map.get("ExpressCompayName").toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		lstVExpressCompany.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount counts the footer, so a value of 1 means there are no data rows
				// and nothing should load.
				if (totalItemCount == 1)
					return;
				// The last visible position equals totalItemCount - 1 once the footer is reached.
				// onScroll fires repeatedly, so isLoading keeps one load from starting several
				// times.
				if (lstVExpressCompany.getLastVisiblePosition() == totalItemCount - 1) {
					if (canNotLoadMore)
						return;
					if (!isLoading) {
						isLoading = true;
						footerView.setVisibility(View.VISIBLE);
						if (fromLocal) {
							List<Map<String, Object>> list = expressCompnayDAO.findAll(startPage - 1, pageSize);
							startPage++;
							// With pageSize 10, a page of 7 rows marks the end of the data.
							if (list.size() < pageSize)
								canNotLoadMore = true;
							expressCompanyList.addAll(list);
							adapterExpressCompany.notifyDataSetChanged();
							isLoading = false;
							footerView.setVisibility(View.GONE);
						} else {
							// On the remote path isLoading stays true here. The UI runnables
							// posted by searchExpressCompany set it back to false.
							searchExpressCompany(keyword);
						}
					}
				}
			}
		});
	}

	@Override
	public int customerTitle() {
		return R.string.select_express_company;
	}

	public void searchExpressCompany(final String keyword) {
		// Called with false before the request. The failure paths call it again with true.
		DataStatusViewControl.setViewStatus(ExpressCompanysActivity.this, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("keyword", keyword);
				// Sends the current page number. startPage only advances when the response code is
				// 0, so a non-zero code leaves it unchanged.
				paramMap.put("page", String.valueOf(startPage));
				paramMap.put("pagesize", String.valueOf(pageSize));
				try {
					Gson gson = new Gson();
					SearchExpressCompanysResponse response = gson.fromJson(HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/searchexpresscompanys.do", paramMap), SearchExpressCompanysResponse.class);
					final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
					if (response.getCode() == 0) {
						startPage++;
						if (response.getRslt().length < pageSize)
							canNotLoadMore = true;
						for (SearchExpressCompanysResponse.ExpressCompanysEntity entity : response.getRslt()) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Each icon URL is built from the company id, and the adapter loads
							// that image.
							map.put("ExpressCompanyIcon", "http://203.0.113.1:8080/kdwl/expresslogo/" + entity.getExpress_company_id() + ".png");
							map.put("ExpressCompayName", entity.getCompany_truename());
							map.put("ExpressCompanyId", entity.getExpress_company_id());
							rows.add(map);
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DataStatusViewControl.setViewStatus(ExpressCompanysActivity.this, true);
							}
						});
					}
					// Runs for every parsed response. For a non-zero code, rows is empty, so it
					// only hides the label and divider and ends the loading state. The shared list
					// is changed on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							labelExpressCompany.setVisibility(View.GONE);
							dividerExpressCompany.setVisibility(View.GONE);
							expressCompanyList.addAll(rows);
							adapterExpressCompany.notifyDataSetChanged();
							isLoading = false;
							footerView.setVisibility(View.GONE);
						}
					});
				} catch (HttpException e) {
					// A failed request sets canNotLoadMore, so scrolling does not retry until a
					// new search resets it.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DataStatusViewControl.setViewStatus(ExpressCompanysActivity.this, true);
							canNotLoadMore = true;
							isLoading = false;
							footerView.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}
}
