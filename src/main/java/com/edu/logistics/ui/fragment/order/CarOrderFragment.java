/*
 * Lists the logged-in user's orders fetched from the order server, newest first, and lets a long
 * press delete one after a confirmation dialog. onActivityCreated creates the backing list and its
 * adapter, then calls getCarOrderDate. That method posts the request on a worker thread and parses
 * the JSON into MyGoodsOrder. Each order whose state is not -1 becomes a row map; the rows are
 * sorted and then appended to carOrderList on the UI thread. carOrderList is shared by the
 * adapter, the delete handler and that append. Empty or unparseable responses switch on the
 * empty-data view.
 */
package com.edu.logistics.ui.fragment.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.MyGoodsOrder;
import com.edu.logistics.ui.adapter.CarOrderAdapter;
import com.edu.logistics.ui.base.BaseFragment;
import com.edu.logistics.util.DelOrderUtil;
import com.edu.logistics.util.HttpRequest;
import com.edu.logistics.util.Snippet;
import com.edu.logistics.util.TimeUtil;
import com.google.gson.Gson;
import com.norrovio.logistics.control.DataStatusViewControl;
import com.norrovio.params.MnOrderParam;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 车票定单 */
public class CarOrderFragment extends BaseFragment
{
	CarOrderAdapter			adapterCarOrder;
	/** 车票定单列表视图 */
	ListView				lstCarOrder;
	/** list集合 */
	List<Map<String, Object>>carOrderList;
	View					footerView;
	/** 是否加载 */
	boolean					isLoading;
	/** 每页条数 */
	int						pageSize	= 10;
	/** 起始页 */
	int						startPage	= 1;
	boolean					canNotLoadMore = false;
	boolean					isEmpty = false;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_car_order, null);
		// 绑定组件
		lstCarOrder = (ListView) rootView.findViewById(R.id.lstV_car_order);
		footerView = inflater.inflate(R.layout.layout_load_more, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		carOrderList = new ArrayList<Map<String, Object>>();
		// The keys are bound in order to the three text views and must match the keys written when
		// rows are built; "OrderId" and "OrderPhone" stay in each row without being shown.
		adapterCarOrder = new CarOrderAdapter(getActivity(), carOrderList, R.layout.layout_item_car_order,
				new String[] { "OrderDate", "OrderRoute", "OrderCarNumber" }, new int[] { R.id.txtV_date ,R.id.txtV_route,R.id.txtV_carnumber});
		lstCarOrder.setAdapter(adapterCarOrder);
		// The adapter is attached to the empty list first; rows arrive later and appear through
		// notifyDataSetChanged.
		getCarOrderDate();

		lstCarOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,long id)
			{
				Log.d("setOnItemLongClickListener ", position + "");
				
				/*
				 * 长点移除order
				 * 创建对话框，提示是否删除
				 */
				AlertDialog.Builder delOrderDlg = new AlertDialog.Builder(getActivity());
				delOrderDlg.setMessage("是否删除该订单");
				delOrderDlg.setPositiveButton("是", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The row is looked up when "是" is pressed, using the position captured at
						// the long press.
						Map<String, Object> orderInfoMap = carOrderList.get(position);
						String orderId=orderInfoMap.get("OrderId").toString();
						DelOrderUtil.deleteOrder(position, orderId,carOrderList, adapterCarOrder, getActivity());
					}
				});
				delOrderDlg.setNegativeButton("否", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				AlertDialog alert = delOrderDlg.create();
				// Tapping outside the dialog does not close it, so a choice has to be made with a
				// button.
				alert.setCanceledOnTouchOutside(false);
				alert.show();
				// Returning true consumes the long press.
				return true;
			}
		});
	}


	@Override
	public int customerTitle()
	{
		return R.string.order_history;
	}
	@Override
	public void onResume()
	{
		super.onResume();
	
	}

	
	private void getCarOrderDate()
	{
		// Without a connection only a toast is shown; no request is sent and the empty-data view
		// is not switched on.
		if (!Snippet.isNetworkConnected(getActivity()))
		{
			ToastUtil.showToast(getActivity(), "无网络连接");
		}
		else
		{
			final MnOrderParam param = new MnOrderParam();
			param.setType(5);
			param.setUserId(MyApplication.getLoginUserId());
			new Thread()
			{
				public void run()
				{
					// A blocking post on the worker thread; if it returns null, nothing further
					// happens and the list stays as it was.
					String result = HttpRequest.doPose(HttpRequest.getJsonRequest(param),"http://www.logistics.example/app/mnorder/getOrder.htm?");
					// 请求期间离开了页面时不再更新
					final Activity activity = getActivity();
					if (result != null && activity != null)
					{
						MyGoodsOrder response = HttpRequest.parse(result, MyGoodsOrder.class);
						if (response != null)
						{
							if (response.getContent() == null || response.getContent().size() == 0)
							{
								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										DataStatusViewControl.setViewStatus(getActivity(), true);
									}
								});
							}
							else
							{
								final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
								for (MyGoodsOrder.ContentEntity content : response.getContent())
								{
									// Orders with state -1 are left out; if every order is, rows
									// ends up empty and the check after the append handles it.
									if(content.getState()!=-1)
									{
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("OrderId", content.getMoid());
										SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										// createdTime is read as milliseconds since the epoch and
										// formatted to the second in the device's default time
										// zone; the comparator below parses this same text back.
										map.put("OrderDate", sf.format(new Date(content.getCreatedTime())));
										// A missing end is written as "暂无", so a from address "A"
										// with no to address gives "A —— 暂无".
										map.put("OrderRoute", (content.getFromAddr()==null?"暂无":content.getFromAddr()) + " —— " + (content.getToAddr()==null?"暂无":content.getToAddr()));
										map.put("OrderCarNumber", content.getTitle());
										map.put("OrderPhone", content.getMobile());
										rows.add(map);
									}
								}
								// 按下单时间倒序排列
								Collections.sort(rows, new Comparator<Map<String,Object>>()
								{
									
									@Override
									public int compare(Map<String, Object> lhs, Map<String, Object> rhs)
									{
										// If either date fails to parse, ret stays 0 and the pair
										// counts as equal.
										int ret = 0;
										try
										{
											long firstDate = TimeUtil.stringToLong(lhs.get("OrderDate").toString(), "yyyy-MM-dd HH:mm:ss");
											long nextDate = TimeUtil.stringToLong(rhs.get("OrderDate").toString(), "yyyy-MM-dd HH:mm:ss");
											// A later time sorts first: rows made at 10:00:00 and
											// 09:00:00 give -1, so the 10:00:00 row comes before.
											// Orders made in the same second compare equal and
											// keep their server order, because Collections.sort is
											// stable.
											if (firstDate > nextDate)
											{
												ret = -1;
											}
											else if (firstDate == nextDate)
											{
												ret = 0;
											}
											else
												ret = 1;
										}
										catch (ParseException e)
										{
											e.printStackTrace();
										}
										
										return ret;
									}
								});
								// The rows are built and sorted on the worker thread. They join the
								// adapter's list on the UI thread, where the adapter is told.
								activity.runOnUiThread(new Runnable()
								{
									
									@Override
									public void run()
									{
										if (carOrderList != null)
										{
											// Rows are appended to what the list already holds,
											// not swapped in.
											carOrderList.addAll(rows);
											// Size zero here means every returned order had state
											// -1 and the list held nothing before.
											if(carOrderList.size() == 0)
											{
												DataStatusViewControl.setViewStatus(getActivity(), true);
											}
											adapterCarOrder.notifyDataSetChanged();
											footerView.setVisibility(View.GONE);
										}
									}
								});
							}
						
						}
						else
						{
							// A body that Gson maps to null or can't parse is treated the same as no orders.
							activity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									DataStatusViewControl.setViewStatus(getActivity(), true);
								}
								
							});
						}
						
						
					}
					
				};
			}.start();
		}
	}
}
