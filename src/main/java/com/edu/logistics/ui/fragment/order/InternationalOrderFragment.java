/*
 * Loads the logged-in user's orders of request type 2 into a list, newest first, and lets a long
 * press delete one. onActivityCreated binds an empty row list to a SimpleAdapter and calls
 * getData. getData fetches on a new thread, turns each order into a map of display strings and
 * sorts them. It then appends them to that shared list on the main thread. The delete dialog reads
 * the same list by position, so list indexes and on-screen rows must stay in step.
 */
package com.edu.logistics.ui.fragment.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class InternationalOrderFragment extends BaseFragment {

    ListView lstI18nOrder;
    /**
     * Rows are keyed "OrderId", "OrderDate", "OrderTitle" and "OrderRoute"; the adapter holds this
     * exact list object, so it is changed in place with addAll, followed by notifyDataSetChanged,
     * never replaced.
     */
    List<Map<String,Object>> i18nOrderList;
    SimpleAdapter adapterI18nOrder;
    boolean isLoading;

    int pageSize = 10;
    int startPage = 1;
    boolean canNotLoadMore = false;
    boolean isEmpty = false;
    View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_international_order, null);
        // The list view must be found here because onActivityCreated, which runs after this, sets
        // its adapter and listener.
        lstI18nOrder = (ListView) rootView.findViewById(R.id.lstV_international_order);
        footerView = inflater.inflate(R.layout.layout_load_more, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        i18nOrderList = new ArrayList<Map<String, Object>>();

        // The key array and the view id array pair up by index, so they must keep the same length
        // and order; SimpleAdapter shows empty text for a key a row does not hold.
        adapterI18nOrder = new SimpleAdapter(getActivity(), i18nOrderList, R.layout.layout_item_i18n_order, new String[]
                {"OrderDate","OrderTitle", "OrderRoute", "OrderPrice"}, new int[]{R.id.txtV_date,R.id.txtV_title, R.id.txtV_route, R.id.txtV_price});
        lstI18nOrder.setAdapter(adapterI18nOrder);
        // The request is asynchronous, so the list stays empty until its rows arrive on the main
        // thread, even though the long-press listener is set after this call.
        getData();

        lstI18nOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否删除该订单");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is looked up when "是" is tapped; DelOrderUtil.deleteOrder
                        // receives the position, the row's order id, the list and the adapter
                        // together.
                        Map<String, Object> stringObjectMap = i18nOrderList.get(position);
                        DelOrderUtil.deleteOrder(position,stringObjectMap.get("OrderId").toString(),i18nOrderList,adapterI18nOrder,getActivity());
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                // A touch outside the dialog does not close it, so it ends through one of its
                // buttons or the back key.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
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
     * Shows a toast and returns at once when offline; otherwise the request runs on a background
     * thread. Each call appends what it fetches, so a second call would list the same orders
     * again.
     */
    private void getData() {
        if (!Snippet.isNetworkConnected(getActivity())){
            ToastUtil.showToast(getActivity(),"无网络连接");
            return;
        }
        final MnOrderParam mnOrderParam = new MnOrderParam();
        // Type 2 selects this tab's orders; the national tab sends type 1 and an otherwise
        // identical request.
        mnOrderParam.setType(2);

        mnOrderParam.setUserId(MyApplication.getLoginUserId());
        new Thread(){
            @Override
            public void run() {
                String url = "https://api.freight.example/app/mnorder/getOrder.htm?";
                String result = HttpRequest.doPose(HttpRequest.getJsonRequest(mnOrderParam), url);
                // 请求期间离开了页面时不再更新
                final Activity activity = getActivity();
                // A null result adds nothing and does not show the empty view.
                if(result!=null && activity!=null)
                {
                    MyGoodsOrder order = HttpRequest.parse(result, MyGoodsOrder.class);
                    // A missing body or an empty content list turns on the empty-state view and
                    // adds no rows.
                    if (order == null || order.getContent() == null || order.getContent().size() == 0) {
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
                    for (MyGoodsOrder.ContentEntity temp : order.getContent()) {
                        // Orders in state -1 are skipped. A response holding only such orders
                        // yields no rows, and the empty view then depends on the size check on the
                        // main thread.
                        if (temp.getState() != -1) {

                            Map<String, Object> row = new HashMap<String, Object>();
                            row.put("OrderId", temp.getMoid());
                            // createdTime is read as epoch milliseconds and formatted to the
                            // second in the device's default time zone; the sort below parses this
                            // string back.
                            row.put("OrderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(temp.getCreatedTime())));
                            // A missing end becomes "暂无", e.g. a null origin and destination "X"
                            // give "暂无 —— X".
                            row.put("OrderRoute", (temp.getFromAddr() == null ? "暂无" : temp.getFromAddr()) + " —— "
                                    + (temp.getToAddr() == null ? "暂无" : temp.getToAddr()));
                            row.put("OrderTitle", temp.getTitle());
                            // Entries are appended to the adapter's list on the UI thread below,
                            // and the list is never cleared here.
                            rows.add(row);
                        }
                    }

                    // Sorting happens on the background thread, before the rows are handed to the
                    // main thread.
                    Collections.sort(rows, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> a_order, Map<String, Object> b_order) {
                            long a;
                            long b;
                            int result = 0;
                            // Worked case: a = 5000 ms, b = 3000 ms gives -1, so a comes first.
                            // Strings keep whole seconds, so orders made within one second compare
                            // equal and, because Collections.sort is stable, keep their response
                            // order.
                            try {
                                a = TimeUtil.stringToLong(a_order.get("OrderDate").toString(), "yyyy-MM-dd HH:mm:ss");
                                b = TimeUtil.stringToLong(b_order.get("OrderDate").toString(), "yyyy-MM-dd HH:mm:ss");
                                if (a > b) {
                                    result = -1;
                                } else if (a == b) {
                                    result = 0;
                                } else {
                                    result = 1;
                                }
                            } catch (ParseException e) {
                                // An unparsable date leaves result at 0, so that pair counts as
                                // equal.
                                e.printStackTrace();
                            }
                            return result;
                        }
                    });

                    // Views and the adapter's list may only be touched on the main thread, so the
                    // rows join the list there, before the empty-view check and the refresh.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The size check runs after addAll, so the empty view appears only
                            // when this fetch added nothing and the list held nothing before.
                            if (i18nOrderList != null) {
                                i18nOrderList.addAll(rows);
                                if(i18nOrderList.size()==0)
                                {
                                    DataStatusViewControl.setViewStatus(getActivity(),true);
                                }
                                adapterI18nOrder.notifyDataSetChanged();
                                isLoading = false;
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
