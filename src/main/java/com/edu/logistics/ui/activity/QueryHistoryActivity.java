/*
 * Lists saved tracking numbers from AppDataSave. Each saved order becomes a map in mOrderList that
 * a SimpleAdapter shows; tapping an entry reopens QueryResultActivity with that order's values,
 * and a long press asks whether to delete it. mOrderList is the adapter's backing data, so it must
 * change together with storage and be followed by notifyDataSetChanged.
 */
package com.edu.logistics.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.edu.logistics.AppDataSave;
import com.edu.logistics.R;
import com.edu.logistics.model.ExpressOrder;
import com.edu.logistics.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询记录：保存过的快递单号，点击重新查询，长按删除
 */
public class QueryHistoryActivity extends BaseActivity {

	/**
	 * The adapter shows this exact list, and positions from the click callbacks index into it
	 * directly.
	 */
	private List<Map<String, String>> mOrderList = new ArrayList<Map<String, String>>();
	private SimpleAdapter mOrderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_history);

		// 键名与QueryFragment传给查询结果页的参数名相同
		for (ExpressOrder order : AppDataSave.getIntance(this).getOrders()) {
			// CompanyId is stored in the map but not shown in the row; it is kept so a tap can
			// pass it on to the result page.
			Map<String, String> map = new HashMap<String, String>();
			map.put("CompanyName", order.comName);
			map.put("CompanyId", order.comCode);
			map.put("ExpressId", order.order);
			map.put("Comment", order.note);
			mOrderList.add(map);
		}
		// The from and to arrays are matched by position: CompanyName goes to the company view,
		// ExpressId to the number view, and Comment to the comment view.
		mOrderAdapter = new SimpleAdapter(this, mOrderList, R.layout.layout_item_query_history,
				new String[] { "CompanyName", "ExpressId", "Comment" }, new int[] { R.id.txtV_history_company,
						R.id.txtV_history_express_id, R.id.txtV_history_comment });
		ListView lstVHistory = (ListView) findViewById(R.id.lstV_query_history);
		// While the list is empty the ListView shows the empty-state text instead of rows.
		lstVHistory.setEmptyView(findViewById(R.id.txtV_history_empty));
		lstVHistory.setAdapter(mOrderAdapter);

		lstVHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The order is read from mOrderList, not from the adapter, which works because
				// both share the same list object.
				Map<String, String> order = mOrderList.get(position);
				Intent intent = new Intent();
				intent.putExtra("ExpressId", order.get("ExpressId"));
				intent.putExtra("CompanyId", order.get("CompanyId"));
				intent.putExtra("CompanyName", order.get("CompanyName"));
				intent.putExtra("Comment", order.get("Comment"));
				intent.setClass(QueryHistoryActivity.this, QueryResultActivity.class);
				startActivity(intent);
			}
		});

		lstVHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(QueryHistoryActivity.this);
				builder.setMessage("是否删除该单号");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The entry is deleted from storage by its ExpressId before the in-memory
						// row is removed, because the map at that position is still needed to read
						// the number.
						AppDataSave.getIntance(QueryHistoryActivity.this).deleteExpress(
								mOrderList.get(position).get("ExpressId"));
						// remove(int) removes by index, and the later rows move up one position,
						// which notifyDataSetChanged then redraws.
						mOrderList.remove(position);
						mOrderAdapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the result page.
				return true;
			}
		});
	}

	@Override
	public int customerTitle() {
		return R.string.title_query_history;
	}
}
