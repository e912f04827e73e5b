/*
 * Shows a list of shipping quotes for a route and lets the user sort them, share them as text and
 * place an order for one of them. onCreate reads the route and goods figures from the Intent, then
 * chooses a data source by compareType. When compareType is 0, getIn sends an export-line query
 * that includes the package dimensions. For any other value, getNa sends a domestic line query.
 * Each request runs on a background thread, turns every reply entry into a string-keyed row map
 * and adds it to pricesList, which the PriceAdapter shows. A tap on a row's call button stores
 * that row in currentItem. Later, onActivityResult with request code 1 opens a confirmation
 * dialog, and saveLineOrder posts an order built from the stored row.
 */
package com.edu.logistics.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.ComtravelResponse;
import com.edu.logistics.model.GetPriceListReponse;
import com.edu.logistics.model.InterNationalLineData;
import com.edu.logistics.model.InternalLine;
import com.edu.logistics.model.MnOrder;
import com.edu.logistics.model.NationalLine;
import com.edu.logistics.model.NationalLineData;
import com.edu.logistics.model.Result;
import com.edu.logistics.ui.adapter.PriceAdapter;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.ui.customer.CustomDialog;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpRequest;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norrovio.logistics.control.DataStatusViewControl;
import com.norrovio.views.DataLoadingDialog;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The route, goods figures and chosen row are kept in fields so that the background request
 * methods and the later dialogs can read them after onCreate has returned.
 */
public class ComparePriceResultActivity extends BaseActivity {

    /**
     * These cities are used in the title, the request parameters, the share text and the
     * FromAddress of each row.
     */
    private String startCity;
    private String endCity;
    /**
     * Volume and weight are kept as the raw extra strings and are parsed only when a request is
     * built, so any non-numeric value fails at that point.
     */
    private String volume;
    private String weight;
    /**
     * The header labels above the two name columns are set again each time a reply is shown, so
     * they match the kind of rows in the list.
     */
    private TextView txtColumn1;
    private TextView txtColumn2;
    /**
     * The sort menu is toggled by the title's right button and is hidden after any menu click or
     * after a touch-down on the activity.
     */
    ListView lstVMenu;
    private ListView lstVPrices;
    /**
     * Each row has the keys Column1, Column2, SpecialRouteName, ExpressCompany, FromAddress,
     * ToAddress, Effort, Price (prefixed with ¥) and Phone, and some rows also have TimeDay or
     * Discount. The adapter holds this same list, so the list must be changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> pricesList;
    private PriceAdapter priceAdapter;
    /**
     * Holds the last row whose call button was tapped. It stays null until then, and both
     * onActivityResult and saveLineOrder dereference it.
     */
    Map<String, Object> currentItem;
    /**
     * Kept in a field so that the negative button can dismiss the dialog that showSaveOrderDiglog
     * created.
     */
    AlertDialog confirmCarDialog;
    /**
     * A value of 0 selects the dimension-based query, the five-column layout with a discount
     * column and order type 2. Any other value selects the domestic line query, the four-column
     * layout and order type 1.
     */
    private int compareType;
    /**
     * These are read from the Intent only on the compareType 0 path, and getIn parses them as int.
     */
    private String length,width,hight;
    /**
     * Sent as the count parameter by getComtravel only.
     */
    private String count;
    boolean isEmpty = false;
    /**
     * Shown when getNa or getIn starts. It is dismissed either by noData or by the runnable that
     * posts the rows to the list.
     */
    DataLoadingDialog dataLoadingDialog;
    /** No usable reply: the loading ends and the status view shows. */
    private final Runnable noData = new Runnable() {
        @Override
        public void run() {
            dataLoadingDialog.dismiss();
            // Passing true shows the empty-data status view, while onCreate passes false to hide
            // it.
            DataStatusViewControl
                    .setViewStatus(
                            ComparePriceResultActivity.this,
                            true);
        }
    };
    
    /**
     * Always prints two decimals with no forced leading zero. For example, 12.5 becomes "12.50"
     * and 0.5 becomes ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Prints one decimal with no forced leading zero. For example, 8.46 becomes "8.5" and 8.0
     * becomes "8.0".
     */
    DecimalFormat discountDF = new DecimalFormat("#.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_price_result);
        // The status view is hidden first so that it appears only when a load reports no data.
        DataStatusViewControl.setViewStatus(
                ComparePriceResultActivity.this, false);
        dataLoadingDialog = new DataLoadingDialog(this,
                R.style.dataloadingdialog);
        Intent intent = getIntent();
        txtColumn1 = (TextView) findViewById(R.id.column1);
        txtColumn2 = (TextView) findViewById(R.id.column2);
        lstVMenu = (ListView) findViewById(R.id.lstV_menus);
        // Menu position 0 sorts by price and position 1 sorts by delivery time, and the switch
        // below relies on this order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.layout_item_sort, new String[] { "运费从低到高", "时效从短到长" });
        lstVMenu.setAdapter(adapter);
        lstVMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (position) {
                    case 0 :
                        // Price strings are compared as numbers after the ¥ is removed, so "¥8"
                        // sorts before "¥12.50" in ascending order. Any Price value that is not
                        // numeric after stripping makes Double.valueOf throw inside the sort.
                        Collections.sort(pricesList,
                                         new Comparator<Map<String, Object>>() {
                                             @Override
                                             public int compare(
                                                 Map<String, Object> lhs,
                                                 Map<String, Object> rhs) {
                                                 double l = Double
                                                     .valueOf(lhs
                                                         .get("Price")
                                                         .toString()
                                                         .replace("¥", ""));
                                                 double r = Double
                                                     .valueOf(rhs
                                                         .get("Price")
                                                         .toString()
                                                         .replace("¥", ""));
                                                 return l > r ? 1
                                                     : l == r ? 0 : -1;
                                             }
                                         });
                        priceAdapter.notifyDataSetChanged();
                        break;
                    case 1 :
                        Collections.sort(pricesList,
                                         new Comparator<Map<String, Object>>() {
                                             @Override
                                             public int compare(
                                                 Map<String, Object> lhs,
                                                 Map<String, Object> rhs) {
                                                 // Only the first run of digits in Effort is
                                                 // compared. A string with no digits counts as 0, so
                                                 // a label without a number sorts first.
                                                 Pattern p = Pattern
                                                     .compile("(\\d+)");
                                                 String lstr = lhs.get(
                                                     "Effort").toString();
                                                 Matcher m = p.matcher(lstr);
                                                 int l = 0;
                                                 if (m.find()) {
                                                     l = Integer.parseInt(m
                                                         .group());
                                                 }
                                                 String rstr = rhs.get(
                                                     "Effort").toString();
                                                 m = p.matcher(rstr);
                                                 int r = 0;
                                                 if (m.find()) {
                                                     r = Integer.parseInt(m
                                                         .group());
                                                 }
                                                 // When the leading numbers are equal, a range sorts
                                                 // after a single value. For example, "3天" against
                                                 // "3-5天" gives l == r == 3, the left side has no
                                                 // dash and the right side has one, so the result is
                                                 // -1 and "3天" comes first.
                                                 return l > r ? 1 : l == r ? lstr
                                                     .contains("-") ? (rstr.contains("-") ? 0 : 1)
                                                     : rstr.contains("-") ? -1
                                                     : 0 : -1;
                                             }
                                         });
                        priceAdapter.notifyDataSetChanged();
                        break;
                }
                // The menu closes after any click, including on a position the switch does not
                // handle.
                lstVMenu.setVisibility(View.GONE);
            }
        });
        startCity = intent.getStringExtra("StartCity");
        endCity = intent.getStringExtra("EndCity");
        weight = intent.getStringExtra("Weight");
        Log.d("intent", weight+"");
        volume = intent.getStringExtra("Volume");
        // Without the extra, compareType defaults to 0 and the dimension-based path is used.
        compareType = intent.getIntExtra("CompareType", 0);
        count = intent.getStringExtra("count");

        setCustomerTitle(startCity + "-" + endCity);

        lstVPrices = (ListView) findViewById(R.id.lstV_prices);
        pricesList = new ArrayList<Map<String, Object>>();
        // The branch decides the row layout, the columns that are bound and which request method
        // fills the list.
        if (this.compareType == 0) {
        	if (intent!=null) {
				length = intent.getStringExtra("length");
				// The width value is read from the extra key "with", so the code that starts this
				// screen must use that exact key.
				width = intent.getStringExtra("with");
				hight = intent.getStringExtra("hight");
			}
            // This adapter binds the Discount key to its own view, and only getIn puts that key
            // into rows.
            priceAdapter = new PriceAdapter(this, pricesList,
                                            R.layout.view_compareprice_item,
                                            new String[] { "Column1", "Column2",
                                                          "Effort", "Price",
                                                          "Discount" },
                                            new int[] { R.id.tv_plan,
                                                       R.id.tv_endcity,
                                                       R.id.tv_aging,
                                                       R.id.tv_price,
                                                       R.id.tv_discount },
            								compareType,new PriceAdapter.CallListener() {
                                                
                                                // Only the row is stored here. The confirmation
                                                // dialog is opened later, from onActivityResult.
                                                @Override
                                                public void callClick(Map<String,Object> item) {
                                                    currentItem = item;
                                                }
                                            });
            lstVPrices.setAdapter(priceAdapter);
            // getIn parses the dimension and weight strings on the UI thread before its worker
            // thread starts, so a null or non-numeric extra throws inside onCreate.
            getIn();
        } else {
            TextView tvAging = (TextView)findViewById(R.id.tv_aging_title);
            // In the four-column layout the time column header is given layout weight 2 and width
            // 0, so it takes a proportional share of the row.
            tvAging.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,2));
            priceAdapter = new PriceAdapter(this, pricesList,
                    R.layout.view_internalcompareprice_item,
                    new String[] { "Column1", "Column2",
                            "TimeDay", "Price" },
                    new int[] { R.id.tv_plan,
                            R.id.tv_endcity,
                            R.id.tv_aging,
                            R.id.tv_price },compareType, new PriceAdapter.CallListener() {
                @Override
                public void callClick(Map<String,Object> item) {
                    currentItem = item;
                }
            });
            lstVPrices.setAdapter(priceAdapter);
            // getNa parses volume and weight on its worker thread instead.
            getNa();
        }
        
        ShareToFriendActivity.addWXPlatform(this);
        Button btnSendToFriend = (Button)findViewById(R.id.btn_send_to_friend);
        btnSendToFriend.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The share text lists the rows in their current order, so a sort done before
                // sharing changes the order in the text.
                String content = "【物流通】"+startCity+"到"+endCity+"快递比价：";
                if (pricesList.size()>0) {
                    // This local count is the last index and hides the field of the same name. It
                    // is used so that the last entry ends with a full stop and a newline while the
                    // others end with a semicolon and CRLF.
                    int count = pricesList.size()-1;
                    for(int i=0;i<=count;i++){
                        Map<String,Object> map = pricesList.get(i);
                        content += "物流公司 - "+map.get("ExpressCompany")+"，时效 - "+map.get("Effort")+"，运费 - "+map.get("Price");
                        if (i==count) {
                            content += "。\n";
                        }else{
                            content += ";\r\n";
                        }
                    }
                }else{
                    // With no rows, a fixed no-result sentence is appended after the route header.
                    content += "未查找到相应方案";
                }
                Log.d(content);
                // The composed text is shown in a dialog anchored to the bottom of the window.
                CustomDialog customDialog = new CustomDialog(ComparePriceResultActivity.this, R.style.MyDialog,content);
                customDialog.getWindow().setGravity(Gravity.BOTTOM);
                customDialog.show();
            }
        });

    }

    @Override
    public int customerTitle() {
        return R.string.title_activity_contacts;
    }

    @Override
    public int customerRightText() {
        // This label goes on the title's right button, whose listener comes from
        // customerRightListener.
        return R.string.sort;
    }

    /**
     * Posts the route, weight, volume and a fixed goods type to the price-list endpoint on a new
     * thread. When the reply code is positive, it clears pricesList and rebuilds it from the
     * reply, then refreshes the adapter on the UI thread. Otherwise it shows the status view. An
     * HttpException is only printed, and the loading state is left as it was.
     */
    public void getPriceList() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String,String> paramMap = new HashMap<String, String>();
                paramMap.put("startCityName",startCity);
                paramMap.put("endCityName",endCity);
                paramMap.put("weight",weight);
                paramMap.put("volume",volume);
                paramMap.put("goodsType","1");
                try {
                    String resultString = HttpUtil.doPost("http://203.0.113.1:8080/kdwl/api/anon/getpricelist.do",paramMap);

                    Gson gson = new Gson();
                    GetPriceListReponse priceListReponse = gson.fromJson(resultString,GetPriceListReponse.class);
                    // A code greater than zero counts as success. Zero or a negative code leads to
                    // the status view.
                    if(priceListReponse.getCode()>0){
                        GetPriceListReponse.PriceDetail[] results = priceListReponse.getRslt();
                        // The list is cleared and refilled on this worker thread, and only the
                        // header texts and the adapter refresh are posted to the UI thread.
                        pricesList.clear();
                        for(GetPriceListReponse.PriceDetail detail:results){
                            Map<String,Object> map = new HashMap<String, Object>();
                            map.put("Column1",detail.getCompanyName());
                            map.put("Column2",detail.getEndCityName());
                            map.put("SpecialRouteName",detail.getStartCityName()+"-"+detail.getEndCityName());
                            map.put("ExpressCompany",detail.getCompanyName());
                            map.put("FromAddress",detail.getStartCityName());
                            map.put("ToAddress",detail.getEndCityName());
                            // The server discount is read as a fraction and scaled by ten. For
                            // example, "0.85" becomes 8.5, which this local "0.0" format prints as
                            // "8.5".
                            Double discount = Double.parseDouble(detail.getDiscount());
                            DecimalFormat df = new DecimalFormat("0.0");
                            String realDiscount = "约官网"+df.format(discount*10)+"折";
                            map.put("Discount",realDiscount);
                            // Only the first number in the time text is kept. For example, "2-3"
                            // gives an Effort of "2天", and a text with no digits gives "0天".
                            Pattern p = Pattern.compile("(\\d+)");
                            Matcher m = p.matcher(detail.getTime());
                            int effor = 0;
                            if (m.find()) {
                                effor =  Integer.parseInt(m.group());
                            }
                            map.put("Effort",effor+"天");
                            // The price is the raw server value behind a ¥ sign, which the price
                            // sort removes again before parsing.
                            map.put("Price","¥"+detail.getTruePrice());
                            map.put("Phone",detail.getPhone());
                            pricesList.add(map);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtColumn1.setText("方案名称");
                                txtColumn2.setText("交货到");
                                priceAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DataStatusViewControl
                                        .setViewStatus(
                                                ComparePriceResultActivity.this,
                                                true);
                            }

                        });

                    }

                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Works like getPriceList but sends the from and to cities, weight, volume and count. It fills
     * Effort with the raw timeline text and TimeDay with the day form from changeToDay, and it
     * formats the price with two decimals.
     */
    public void getComtravel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DecimalFormat df = new DecimalFormat("#.00");
                Map<String,String> paramMap = new HashMap<String, String>();
                paramMap.put("from",startCity);
                paramMap.put("to",endCity);
                paramMap.put("weight",weight);
                paramMap.put("volume",volume);
                paramMap.put("count",count);
                try {
                    String resultString = HttpUtil.doPost("http://203.0.113.1:8080/kdwl/api/anon/getcomtravel.do",paramMap);

                    Gson gson = new Gson();
                    ComtravelResponse comtravelResponse = gson.fromJson(resultString,ComtravelResponse.class);
                    if(comtravelResponse.getCode()>0){
                        ComtravelResponse.ComtravelDetail[] results = comtravelResponse.getRslt();
                        pricesList.clear();
                        for(ComtravelResponse.ComtravelDetail detail:results){
                            Map<String,Object> map = new HashMap<String, Object>();
                            map.put("Column1",detail.getTitle());
                            map.put("Column2",detail.getComname());
                            map.put("SpecialRouteName",detail.getTitle());
                            map.put("ExpressCompany",detail.getComname());
                            map.put("FromAddress",detail.getFrom_city());
                            map.put("ToAddress",detail.getTo_city());
                            map.put("Effort",detail.getTimeline());
                            // The timeline must be a number of hours, or two hour counts separated
                            // by a dash, or changeToDay throws NumberFormatException on this
                            // worker thread.
                            map.put("TimeDay",changeToDay(detail.getTimeline()));
                            map.put("Price","¥"+df.format(detail.getPrice()));
                            map.put("Phone",detail.getTel1());
                            pricesList.add(map);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtColumn1.setText("专线名称");
                                txtColumn2.setText("物流公司");
                                priceAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DataStatusViewControl
                                        .setViewStatus(
                                                ComparePriceResultActivity.this,
                                                true);
                            }

                        });

                    }

                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public View.OnClickListener customerRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button opens and closes the sort menu.
                if (lstVMenu.getVisibility() == View.VISIBLE) {
                    lstVMenu.setVisibility(View.GONE);
                } else {
                    lstVMenu.setVisibility(View.VISIBLE);
                }
            }
        };
    }
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted for request code 1, including a cancelled result.
        // currentItem must already have been set by the adapter callback, because its route name
        // and phone number form the dialog message.
        if (requestCode==1){
            showSaveOrderDiglog(currentItem.get("SpecialRouteName")+": "+currentItem.get("Phone"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that reach the activity without being consumed by a child view arrive here,
        // and a touch-down hides the sort menu.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            lstVMenu.setVisibility(View.GONE);
        return super.onTouchEvent(event);
    }

    public void showSaveOrderDiglog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // The dialog cannot be closed by the back key or by an outside touch, so the user must
        // pick one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("确认下单",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order type follows the same compareType split as the rest of the
                        // screen: 2 for the dimension-based path and 1 for the domestic path.
                        if (compareType == 0) 
                        	saveLineOrder(2);
                        else 
                        	saveLineOrder(1);
                    }
                });
        builder.setNegativeButton("继续寻找",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmCarDialog.dismiss();
                    }
                });
        confirmCarDialog = builder.create();
        confirmCarDialog.setCanceledOnTouchOutside(false);
        confirmCarDialog.show();
    }

    /**
     * Builds an MnOrder from currentItem on the UI thread, then posts it on a new thread as the
     * form field data holding JSON. A null parse result or a false success flag shows the failure
     * toast. Success shows a toast and closes the screen.
     */
    public void saveLineOrder(int type) {
        final Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The order id is a random UUID with its four dashes removed, which leaves 32 hexadecimal
        // characters.
        final String moId = UUID.randomUUID().toString().replace("-", "");
        MnOrder mo = new MnOrder();
        mo.setMoid(moId);
        mo.setType(type);
        // toString is called on the FromAddress, ToAddress and SpecialRouteName values, so the
        // stored row must hold non-null values for those keys.
        mo.setFromAddr(currentItem.get(
                "FromAddress").toString());
        mo.setToAddr(currentItem.get("ToAddress")
                .toString());
        mo.setTitle(currentItem.get(
                "SpecialRouteName").toString());
        mo.setCreatedTime(new Timestamp((new Date())
                .getTime()));
        mo.setUserId(MyApplication.getLoginUserId());
        final String request = "data="
                + gson.toJson(mo);
        new Thread() {
            @Override
            public void run() {
                super.run();
                String json = HttpRequest
                        .doPose(
                                request,
                                "http://www.logistics-app.example/app/mnorder/add.htm?");
                // Gson returns null for a null or empty reply string, and that case is handled
                // below as a failed order.
                Result result = new Gson().fromJson(
                        json, Result.class);
                if (result == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil
                                    .showToast(
                                            ComparePriceResultActivity.this,
                                            "下单失败");
                        }
                    });
                } else {
                    if (result.success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil
                                        .showToast(
                                                ComparePriceResultActivity.this,
                                                "下单成功");
                                // The screen closes only after a successful order, so after a
                                // failure the user stays on the list.
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil
                                        .showToast(
                                                ComparePriceResultActivity.this,
                                                "下单失败");
                            }
                        });
                    }
                }
            }
        }.start();
    }
    /**
     * Sends one domestic line query ordered by minAmount and collects the reply rows in a local
     * list on the worker thread. It then appends them to pricesList on the UI thread and dismisses
     * the loading dialog there.
     */
    private void getNa(){
        dataLoadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,Object> map = new HashMap<String, Object>();

                InternalLine il = new InternalLine();
                il.setFrom(startCity);
                il.setTo(endCity);
                // isWeight and the two parseDouble calls below run on the worker thread, and a
                // NumberFormatException from them is not caught by the JsonSyntaxException
                // handler.
                il.setIsWeight(isWeight());
                il.setWeight(weight);
                il.volume = Double.parseDouble(volume);
                il.totalWeight = Double.parseDouble(weight);
                il.setOrder("minAmount");
                List<InternalLine> internalLines = new ArrayList<InternalLine>();
                internalLines.add(il);

                Gson gson = new Gson();
                // The form field content carries a JSON array that holds the single InternalLine.
                String requstString = "content="+gson.toJson(internalLines);
                try {
                    String jsonResult = HttpRequest.doPose(requstString,"http://www.logistics-app.example/app/tms/internalLine/mobileInnerLine.htm");
                    final NationalLineData nationalLineData = gson.fromJson(jsonResult,NationalLineData.class);
                    // A reply that parses to null, or that has no content, shows the status view
                    // through noData.
                    if (nationalLineData!=null&&nationalLineData.content!=null){
                        final List<Map<String,Object>> rows = new ArrayList<Map<String, Object>>();
                        for (NationalLineData.Data.NationalLineDataResult data:nationalLineData.content.result){
                            Map<String,Object> lineMap = new HashMap<String, Object>();
                            lineMap.put("Column1",data.internalLine);
                            lineMap.put("Column2",data.carryName);
                            lineMap.put("SpecialRouteName",data.internalLine);
                            lineMap.put("ExpressCompany",data.carryName);
                            lineMap.put("FromAddress",startCity);
                            lineMap.put("ToAddress",endCity);
                            // Effort and TimeDay both get the same label. For example, minTime "2"
                            // and maxTime "4" give "2-4天".
                            lineMap.put("Effort",getInternationDay(data.minTime,data.maxTime));
                            lineMap.put("TimeDay",getInternationDay(data.minTime,data.maxTime));
                            // minAmount must be numeric. For example, "12.5" is shown as "¥12.50"
                            // through the field df.
                            lineMap.put("Price","¥"+df.format(Double.parseDouble(data.minAmount)));
                            lineMap.put("Phone",data.telephone);
                            rows.add(lineMap);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtColumn1.setText("专线名称");
                                txtColumn2.setText("物流公司");
                                // The new rows are appended without clearing, so any rows already
                                // in the list are kept.
                                pricesList.addAll(rows);
                                priceAdapter.notifyDataSetChanged();
                                dataLoadingDialog.dismiss();
                                // The status view is shown only when the server reports a total of
                                // zero, after the adapter refresh and dialog dismissal above.
                                if (nationalLineData.content.totalCount==0){
                                    DataStatusViewControl
                                            .setViewStatus(
                                                    ComparePriceResultActivity.this,
                                                    true);
                                }
                            }
                        });
                    }else{
                        runOnUiThread(noData);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    runOnUiThread(noData);
                }

            }
        }).start();
    }
    /**
     * Builds the dimension-based query on the UI thread, then sends it and reads the reply on a
     * worker thread. It adds rows with a price, a discount label and a fixed delivery location in
     * Column2.
     */
    private void getIn(){
        dataLoadingDialog.show();
        Map<String,Object> map = new HashMap<String, Object>();
        NationalLine nationalLine = new NationalLine();
        nationalLine.fromAreaName2 = startCity;
        nationalLine.toAreaName2 = endCity;
        nationalLine.high  = Integer.parseInt(hight);
        nationalLine.width = Integer.parseInt(width);
        nationalLine.length = Integer.parseInt(length);
        Log.d(weight+"");
        // A weight of zero is sent as 0.5. For example, "0" gives 0.5 and "2.3" gives 2.3.
        nationalLine.weight = Double.parseDouble(weight)==0?0.5:Double.parseDouble(weight);
        // Only the first page of up to ten lines is requested, and no further page is fetched.
        nationalLine.pageNo = 0;
        nationalLine.pageSize = 10;
        Gson gson = new Gson();
        final String requstString = "content=" + gson.toJson(nationalLine);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Unlike getNa, this request and its parsing are not wrapped in a try block.
                String jsonResult = HttpRequest.doPose(requstString,"http://www.logistics-app.example/app/tms/exportLine/findPageExportLines.htm");
                Log.d(jsonResult);
                Gson gson = new Gson();
                InterNationalLineData interNationalLineData =
                        gson.fromJson(jsonResult,InterNationalLineData.class);
                // A null parse result ends the method after noData, so the result loop below is
                // never reached.
                if (interNationalLineData==null){
                    runOnUiThread(noData);
                    return;
                }
                // A zero total shows the status view but does not return, so the loop still runs
                // over whatever result holds.
                if (interNationalLineData.content.totalCount==0){
                    runOnUiThread(noData);
                }
                for (InterNationalLineData.Data.Result data:interNationalLineData.content.result){
                    final Map<String,Object> lineMap = new HashMap<String, Object>();
                    lineMap.put("Column1",data.EXPORTLINE);
                    // Column2 is the same fixed place name for every row, and the destination
                    // country goes into ToAddress instead.
                    lineMap.put("Column2","厦门仓库");
                    lineMap.put("SpecialRouteName",data.EXPORTLINE);
                    lineMap.put("ExpressCompany",data.CARRY_NAME);
                    lineMap.put("FromAddress",startCity);
                    lineMap.put("ToAddress",data.TO_AREA_COUNTRY);
                    lineMap.put("Effort",getInternationDay(data.MIN_TIME_str,data.MAX_TIME_str));
                    lineMap.put("TimeDay",getInternationDay(data.MIN_TIME_str,data.MAX_TIME_str));
                    lineMap.put("Price","¥"+data.price_str);
                    // Every row gets the same fixed contact number, and that number appears in the
                    // order confirmation message.
                    lineMap.put("Phone","4000000000");
                    Double discount = 0.0;
                    String strDiscount = "";
                    // The discount is the ratio of the two prices scaled by ten. For example, 8 /
                    // 10 * 10 gives 8.0, which prints as "8.0". When MHEAVY_PRICE is 0, the ratio
                    // is skipped and the discount stays 0.
                    if (data.MHEAVY_PRICE != 0) {
                        discount = data.MHEAVY_PRICE / data.HEAVY_PRICE * 10;
                        strDiscount = discountDF.format(discount);
                    }
                    // A ratio of exactly 10 (equal prices) or 0 is replaced by the fixed
                    // no-discount text. The non-short-circuit | only combines the two comparisons
                    // here.
                    if (discount == 10 | discount == 0) {
                        strDiscount = "暂无打折信息";
                    }
                    // The same check decides whether the text is wrapped with the prefix and
                    // suffix, so the fixed no-discount text is never wrapped.
                    String realDiscount = discount == 10 | discount == 0 ? strDiscount : "约官网" + strDiscount + "折";
                    lineMap.put("Discount", realDiscount);

                    // The row, header text, adapter refresh and dialog dismissal are posted once
                    // for every row added, not once after the loop.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pricesList.add(lineMap);
                            txtColumn1.setText("方案名称");
                            txtColumn2.setText("交货到");
                            priceAdapter.notifyDataSetChanged();
                            dataLoadingDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns 0 when volume divided by 5000 is greater than the weight, and 1 otherwise. For
     * example, a volume of 60000 with a weight of 10 gives 12 > 10, so the result is 0, while a
     * weight of 15 gives 1.
     */
    private int isWeight() {
        Float vl = Float.parseFloat(volume);
        Float wt = Float.parseFloat(weight);
        return vl / 5000 > wt ? 0 : 1;
    }
    /**
     * Equal bounds give a single day count, such as "3天". Otherwise the bounds become a range,
     * such as "2-5天". maxDay is not checked for null.
     */
    private String getDay(String minDay,String maxDay){
        return minDay.equals(maxDay)?minDay+"天" : minDay+"-"+maxDay+"天";
    }
    /**
     * A single value is used when maxTime is null, equals minTme, or is "0". That single value
     * becomes the fixed 次日 label when minTme is "0" or maxTime is "1", and becomes minTme plus the
     * day suffix otherwise. For example, ("0","0") gives the label, ("1","1") gives the label,
     * ("2",null) gives "2天" and ("1","3") gives "1-3天". Because | evaluates every operand, minTme
     * must be non-null even when maxTime is null.
     */
    private String getInternationDay(String minTme,String maxTime){
       return  maxTime == null | minTme.equals(maxTime) | "0".equals(maxTime) ? ("0".equals(minTme)|"1".equals(maxTime))?"次日":minTme+"天":
                                            minTme+"-" + maxTime+ "天";
    }
    // Converts "N小时" or "N小时-M小时" to days, rounding up partial days
    private String changeToDay(String time){
        String minDay,maxDay;
        // Each hour count must start with digits before the hour suffix, or parseInt throws. For
        // example, "30小时" gives 30 / 24 = 1 with remainder 6, which rounds up to "2天", while
        // "48小时" stays "2天".
        String[] times = time.split("-");
        if (times.length==1){
            int minTime = Integer.parseInt(times[0].split("小时")[0]);
            int day = minTime/24;
            boolean isRealDay = (minTime%24)==0 ? false:true;
            if (isRealDay){
                day++;
                minDay = day+"天";
            }else {
                minDay = day+"天";
            }
        }else{
            // In a range, each bound is rounded up on its own. For example, "24小时-50小时" gives a
            // minimum of 1 and a maximum of 50 / 24 = 2 with remainder 2, which rounds up to 3,
            // giving "1-3天".
            int minTime = Integer.parseInt(times[0].split("小时")[0]);
            int minday = minTime/24;
            boolean isRealMinDay = (minTime%24)==0 ? false:true;
            if (isRealMinDay){
                minday++;
                minDay = minday+"";
            }else {
                minDay = minday+"";
            }
            int maxTime = Integer.parseInt(times[1].split("小时")[0]);
            int maxday = maxTime/24;
            boolean isRealDay = (maxTime%24)==0 ? false:true;
            if (isRealDay){
                maxday++;
                maxDay = maxday+"天";
            }else {
                maxDay = maxday+"天";
            }
            // The lower bound has no suffix, so the joined text ends with a single day suffix.
            minDay = minDay+"-"+maxDay;
        }
        return minDay;
    }
}
