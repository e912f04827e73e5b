/*
 * Shows the logged-in user's orders of request type 1, newest first, and deletes one after a long
 * press and confirmation. It reuses the international order screen's layout and list id but binds
 * a three-column item layout. onActivityCreated wires the adapter and the delete dialog, then
 * calls getData. getData fetches on a background thread, filters, formats and sorts rows there,
 * then appends them to the adapter's list on the main thread. Rows and list indexes are shared
 * with the delete path.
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
import android.widget.SimpleAdapter;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.MyGoodsOrder;
import com.edu.logistics.ui.base.BaseFragment;
import com.edu.logistics.util.DelOrderUtil;
import com.edu.logistics.util.HttpRequest;
import com.edu.logistics.util.Snippet;
import com.edu.logistics.util.TimeUtil;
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

public class NationalOrderFragment extends BaseFragment{

    ListView lstnNationalOrder;
    /**
     * The adapter holds this list object itself; rows are added with addAll, followed by
     * notifyDataSetChanged, and the list is never reassigned.
     */
    List<Map<String,Object>> nationalOrderList;
    SimpleAdapter adapterNationalOrder;
    boolean isLoading;
    int pageSize = 10;
    int startPage = 1;
    boolean canNotLoadMore = false;
    boolean isEmpty = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout and view id are those of the international screen, so changes to that layout
        // affect both tabs.
        View rootView = inflater.inflate(R.layout.fragment_international_order, null);
        lstnNationalOrder = (ListView) rootView.findViewById(R.id.lstV_international_order);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nationalOrderList = new ArrayList<Map<String, Object>>();
        // Keys and view ids match by index, so the two arrays must keep the same length and order.
        adapterNationalOrder = new SimpleAdapter(getActivity(), nationalOrderList, R.layout.layout_item_national_order, new String[]
                {"OrderDate","OrderTitle", "OrderRoute"}, new int[]{R.id.txtV_date,R.id.txtV_title, R.id.txtV_route});
        lstnNationalOrder.setAdapter(adapterNationalOrder);

        lstnNationalOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否删除该订单");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is read by position only when the confirm button is tapped, and
                        // its "OrderId" is passed to DelOrderUtil.deleteOrder with the list and
                        // adapter.
                        Map<String, Object> stringObjectMap = nationalOrderList.get(position);
                        DelOrderUtil.deleteOrder(position,stringObjectMap.get("OrderId").toString(),nationalOrderList,adapterNationalOrder,getActivity());
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                // Outside touches do not dismiss the dialog; only its buttons or the back key
                // close it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return true;
            }
        });
        // Called after the listener is set; rows still arrive later on the main thread.
        getData();
    }

    @Override
    public int customerTitle() {
        return R.string.order_history;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Offline, it only shows a toast. Otherwise each call runs one background request and appends
     * its rows without clearing earlier ones.
     */
    private void getData() {
        if (!Snippet.isNetworkConnected(getActivity())){
            ToastUtil.showToast(getActivity(),"无网络连接");
            return;
        }
        final MnOrderParam mnOrderParam = new MnOrderParam();
        // Type 1 distinguishes these orders from the international tab, which sends type 2.
        mnOrderParam.setType(1);

        mnOrderParam.setUserId(MyApplication.getLoginUserId());
        new Thread(){
            @Override
            public void run() {
                String url = "https://api.freight.example/app/mnorder/getOrder.htm?";
                String result = HttpRequest.doPose(HttpRequest.getJsonRequest(mnOrderParam), url);
                // A null response leaves the screen unchanged: no rows and no empty view.
                // 请求期间离开了页面时不再更新
                final Activity activity = getActivity();
                if(result!=null && activity!=null)
                {
                    // A response that parses to null takes the same empty-view path as an empty
                    // content list.
                    MyGoodsOrder myGoodsOrder = HttpRequest.parse(result, MyGoodsOrder.class);
                    if (myGoodsOrder == null || myGoodsOrder.getContent() == null || myGoodsOrder.getContent().size() == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示空布局控件
                                DataStatusViewControl.setViewStatus(getActivity(),true);
                            }
                        });
                        return;
                    }
                    final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                    for (MyGoodsOrder.ContentEntity temp : myGoodsOrder.getContent()) {
                        // State -1 orders are dropped, so rows can be empty even when content was
                        // not.
                        if (temp.getState() != -1) {
                            Map<String, Object> row = new HashMap<String, Object>();
                            row.put("OrderId", temp.getMoid());
                            // The timestamp becomes a second-precision string in the default time
                            // zone; the comparator below depends on this exact pattern to parse it
                            // back.
                            row.put("OrderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(temp.getCreatedTime())));
                            row.put("OrderRoute", (temp.getFromAddr() == null ? "暂无" : temp.getFromAddr()) + " —— "
                                    + (temp.getToAddr() == null ? "暂无" : temp.getToAddr()));
                            row.put("OrderTitle", temp.getTitle());
                            // Each call appends, to the adapter's list on the UI thread below.
                            // Nothing here clears earlier entries.
                            rows.add(row);
                        }
                    }
                    //给订单列表排序
                    Collections.sort(rows, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> a_order, Map<String, Object> b_order) {
                            long a;
                            long b;
                            int result = 0;
                            try {
                                a = TimeUtil.stringToLong(a_order.get("OrderDate").toString(), "yyyy-MM-dd HH:mm:ss");
                                b = TimeUtil.stringToLong(b_order.get("OrderDate").toString(), "yyyy-MM-dd HH:mm:ss");
                                // Descending order: for a = 9000 ms and b = 4000 ms the result is
                                // -1, putting the newer order first. An equal pair, or one whose
                                // date fails to parse, yields 0.
                                if (a > b) {
                                    result = -1;
                                } else if (a == b) {
                                    result = 0;
                                } else {
                                    result = 1;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return result;
                        }
                    });

                    // Views and the adapter's list are touched only on the main thread, so the
                    // rows are handed over here.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null list shows the empty view instead of adding rows.
                            if (nationalOrderList == null) {
                                DataStatusViewControl.setViewStatus(getActivity(),true);
                            } else {
                                nationalOrderList.addAll(rows);
                                Log.d("runOnUiThread", String.valueOf(nationalOrderList.size()));
                                // The size is checked after addAll, so the empty view appears only
                                // if both earlier rows and this fetch's rows are absent.
                                if(nationalOrderList.size()==0)
                                {
                                    DataStatusViewControl.setViewStatus(getActivity(),true);
                                }
                                adapterNationalOrder.notifyDataSetChanged();
                                isLoading = false;
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
