/*
 * Lists the logged-in user's freight orders under two tabs. "All" (currentIndex 3) loads every
 * order through getOrder. "Wait get" (currentIndex 0) uses getNeedToConfirmOrder, which keeps only
 * orders in state 0 or 1. getMySendGoods builds the same type 4 MnOrderParam with the user id for
 * both tabs. Each loader posts the request on a worker thread, turns the orders into row maps, and
 * swaps them into goodsList on the UI thread. goodsList is the one list shared by the adapter, the
 * item click and both loaders, and it is cleared or refilled only on the UI thread.
 */
package com.edu.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.MyGoodsOrder;
import com.edu.logistics.ui.adapter.GoodsAdapter;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.HttpRequest;
import com.edu.logistics.util.Snippet;
import com.norrovio.logistics.control.DataStatusViewControl;
import com.norrovio.params.MnOrderParam;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsActivity extends BaseActivity {

	private TextView txtVGoodsAll;
	private TextView txtVGoodsWaitGet;
	private ListView lstVGoods;
	/**
	 * Holds the selected tab: 3 for all orders, 0 for orders awaiting confirmation.
	 */
	private int currentIndex = 0;
	private List<Map<String, Object>> goodsList;
	private GoodsAdapter goodsAdapter;
	 /**
	  * Set when the list is scrolled to the bottom and cleared after a loader refills the list;
	  * canNotLoadMore blocks the bottom check, and startPage is reset to 1 on every tab switch.
	  */
	 boolean isLoading;
	 int pageSize=100;
	 int startPage=1;
	 boolean canNotLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_goods);
		txtVGoodsAll = (TextView) findViewById(R.id.txtV_goods_all);
		txtVGoodsWaitGet = (TextView) findViewById(R.id.txtV_goods_wait_get);
		lstVGoods = (ListView) findViewById(R.id.lstV_goods);
		currentIndex = 3;
		
		// false shows the content area; the loaders switch it to true when they find no orders.
		DataStatusViewControl.setViewStatus(MyGoodsActivity.this, false);
		
		txtVGoodsAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtVGoodsAll.setBackgroundColor(getResources().getColor(R.color.blue_enable));
				txtVGoodsAll.setTextColor(getResources().getColor(R.color.white));
				txtVGoodsWaitGet.setBackgroundResource(R.drawable.border);
				txtVGoodsWaitGet.setTextColor(getResources().getColor(android.R.color.black));
				currentIndex = 3;
				startPage=1;
				// A tab switch empties the shared list and refreshes the adapter before reloading,
				// so rows from the other tab are neither shown nor clickable while the request
				// runs.
				goodsAdapter.setList(goodsList);
				goodsList.clear();
				goodsAdapter.notifyDataSetChanged();
				canNotLoadMore = false;
				DataStatusViewControl.setViewStatus(MyGoodsActivity.this, false);
				getMySendGoods(false);
			}

		});

		txtVGoodsWaitGet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtVGoodsWaitGet.setBackgroundColor(getResources().getColor(R.color.blue_enable));
				txtVGoodsWaitGet.setTextColor(getResources().getColor(R.color.white));
				txtVGoodsAll.setBackgroundResource(R.drawable.border);
				txtVGoodsAll.setTextColor(getResources().getColor(android.R.color.black));
				currentIndex = 0;
				startPage=1;
				goodsList.clear();
				goodsAdapter.setList(goodsList);
				goodsAdapter.notifyDataSetChanged();
				canNotLoadMore = false;
				DataStatusViewControl.setViewStatus(MyGoodsActivity.this, false);
				getMySendGoods(true);
		
			}
		});

		// The list and adapter are created before the first load and before any click can reach
		// the tab listeners, which refer to them.
		goodsList = new ArrayList<Map<String, Object>>();
		goodsAdapter = new GoodsAdapter(this, goodsList, R.layout.layout_item_my_goods, new String[] { "FromAddress", "ToAddress", "Title" }, new int[] {
				R.id.txtV_goods_from_address, R.id.txtV_goods_to_address, R.id.txtV_goods_title });
		lstVGoods.setAdapter(goodsAdapter);
		// 点击货源查看详情
		lstVGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyGoodsActivity.this, GoodDetailActivity.class);
				// position indexes goodsList directly because the adapter shows that same list.
				// GoodsId holds the order's moid and is passed as a string under "CurrentGoodsId".
				intent.putExtra("CurrentGoodsId", String.valueOf(goodsList.get(position).get("GoodsId")));
				startActivity(intent);
			}
		});

		lstVGoods.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// A one-row list always has its last visible position equal to totalItemCount - 1,
				// so it would always count as scrolled to the bottom; it is ignored.
				if (totalItemCount == 1) {
					return;
				}
				// For example, with 20 rows and last visible position 19 the bottom is reached,
				// and isLoading is set unless canNotLoadMore is true.
				if (lstVGoods.getLastVisiblePosition() == totalItemCount - 1) { // 滑动到底部
					if (canNotLoadMore){
						return;
					}
					if (!isLoading) {
						isLoading = true;
					}

				}
				
			}
		});
		 getMySendGoods(false);

	}


	public int customerTitle() {
		return R.string.my_goods;
	}
	
	
	public void getNeedToConfirmOrder(MnOrderParam mnOrderParam) {
		// Checked here as well as in getMySendGoods, so direct callers also get the no-network
		// toast instead of a request.
		if (!Snippet.isNetworkConnected(this)) {
			ToastUtil.showToast(MyGoodsActivity.this, "无网络连接");
			return;
		}
		
		new Thread() {
			public void run() {
				// The body is the JSON form of the param. A null reply changes nothing, so the
				// list stays as the tab click left it.
				String json = HttpRequest.doPose(HttpRequest.getJsonRequest(mnOrderParam), "http://www.freight-app.example/app/mnorder/getOrder.htm?");
				if (json != null) {
					MyGoodsOrder result = HttpRequest.parse(json, MyGoodsOrder.class);
					if (result != null && result.getContent() != null && result.getContent().size() != 0) {
						List<MyGoodsOrder.ContentEntity> contentEntities = result.getContent();
						final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
						Map<String, Object> map = null;
						MyGoodsOrder.ContentEntity contentEntity = null;
					
						// Rows are built in a local list off the UI thread. With orders in states
						// 0, 2 and 1, the filter keeps the first and third.
						for (int i = 0; i < contentEntities.size(); i++) {
							contentEntity = contentEntities.get(i);
							// 只保留状态为 0 或 1 的订单
							if (contentEntity.getState() == 0 | contentEntity.getState() == 1) {
								map = new HashMap<String, Object>();
								map.put("FromAddress", contentEntity.getFromAddr());
								map.put("ToAddress", contentEntity.getToAddr());
								map.put("Title", contentEntity.getTitle());
								map.put("GoodsId", contentEntity.getMoid());
								map.put("GOODS_STATUS", contentEntity.getState());
								rows.add(map);
							}
						}
						
						Log.d("getNeedToConfirmOrder",contentEntities.size()+"");
						
						goodsAdapter.setList(goodsList);
					
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								goodsList.clear();
								goodsList.addAll(rows);
								// If every order is filtered out, the empty state is shown even
								// though the server returned orders.
								if (MyGoodsActivity.this.goodsList.size() == 0) {
									DataStatusViewControl.setViewStatus(MyGoodsActivity.this, true);
								} else {
									DataStatusViewControl.setViewStatus(MyGoodsActivity.this, false);
								}
								goodsAdapter.notifyDataSetChanged();
								isLoading = false;
							}
						});
					} else {
					
						// A reply with no orders shows the empty state; goodsList was already
						// emptied by the tab click.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DataStatusViewControl.setViewStatus(MyGoodsActivity.this, true);
							}
						});
						return;
					}

				}
			}

		}.start();

	}

	private void getMySendGoods(boolean isConfirm) {

		if (!Snippet.isNetworkConnected(this)) {
			ToastUtil.showToast(MyGoodsActivity.this, "无网络连接");
			return;
		}
		
		MnOrderParam mnOrderParam = new MnOrderParam();
		// Both tabs send the same type and user id; they differ only in which loader runs and
		// whether it filters.
		mnOrderParam.setType(4);
		mnOrderParam.setUserId( MyApplication.getLoginUserId());

		if (isConfirm) {
			getNeedToConfirmOrder(mnOrderParam);

		} else {
			getOrder(mnOrderParam);
		}

	}

	public void getOrder(MnOrderParam mnOrderParam) {
		new Thread() {
			public void run() {
				// getOrder does no network check of its own and relies on getMySendGoods for it.
				String json = HttpRequest.doPose(HttpRequest.getJsonRequest(mnOrderParam), "http://www.freight-app.example/app/mnorder/getOrder.htm?");
				if (json != null) {
					MyGoodsOrder result = HttpRequest.parse(json, MyGoodsOrder.class);
					// A null result, missing content or empty content shows the empty state and
					// leaves goodsList unchanged.
					if (result == null || result.getContent() == null || result.getContent().size() == 0) {
                  
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DataStatusViewControl.setViewStatus(MyGoodsActivity.this, true);
							}
						});
						return;
					}
					List<MyGoodsOrder.ContentEntity> contentEntities = result.getContent();
					final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = null;
					MyGoodsOrder.ContentEntity contentEntity = null;
				
					// Every order becomes a row with the same keys as in the confirm loader,
					// including GOODS_STATUS and the GoodsId read by the item click.
					for (int i = 0; i < contentEntities.size(); i++) {
						contentEntity = contentEntities.get(i);
						map = new HashMap<String, Object>();
						map.put("FromAddress", contentEntity.getFromAddr());
						map.put("ToAddress", contentEntity.getToAddr());
						map.put("Title", contentEntity.getTitle());
						map.put("GoodsId", contentEntity.getMoid());
						map.put("GOODS_STATUS", contentEntity.getState());
						rows.add(map);
					}
					
					goodsAdapter.setList(goodsList);
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The list is replaced, not appended to, so each load shows one
							// complete result. The status view was already set to content by the
							// caller.
							goodsList.clear();
							goodsList.addAll(rows);
							goodsAdapter.notifyDataSetChanged();
							isLoading = false;
						}
					});

				}
			}
		}.start();
	}
}
