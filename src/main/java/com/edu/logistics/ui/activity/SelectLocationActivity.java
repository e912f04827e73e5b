/*
 * Lets the user pick a location from saved history, a keyword place search, or a device position
 * fix, and returns it to the caller. On creation it loads history rows into a list adapter, wires
 * the search button, list clicks and location label, and prepares the location client. Searches
 * clear the shared row list and then append results to it asynchronously. Picking a row also saves
 * it to history. A pick or the first position fix sends latitude, longitude and address back with
 * result code 1 and finishes the activity.
 */
package com.edu.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.dao.LocationHistory;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.ui.adapter.NetImageSimpleAdapter;
import com.edu.logistics.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLocationActivity extends BaseActivity {

    /**
     * Opened when the activity object is created, with the application context, the logistics.db3
     * file and schema version 1; the item click handler writes every pick through it.
     */
    LocationHistory locationHistory = new LocationHistory(new DatabaseHelper(MyApplication.getContext(), "logistics.db3", 1));
    SimpleAdapter adapterLocation;
    /**
     * One list instance backs the adapter for the whole activity: history, search and click
     * handling all read or change it in place, so assigning a new list here would leave the
     * adapter showing the old rows.
     */
    List<Map<String, Object>> locationsList;
    ListView lstVLocations;
    EditText edTxtSearchLocation;
    PoiSearch mPoiSearch;
    TextView labelLocation;
    private String mCurrentLocation;
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_location);
        // Each history map needs the Address, District, Latitude and Longitude keys, because the
        // item click handler reads all four.
        locationsList = locationHistory.findAll();
        labelLocation = (TextView) this.findViewById(R.id.label_location);
        lstVLocations = (ListView) this.findViewById(R.id.lstV_locations);
        // Only the Address and District keys are shown, in the two text views of each row.
        adapterLocation = new NetImageSimpleAdapter(this, locationsList,
                R.layout.layout_item_location, new String[]{"Address", "District"},
                new int[]{R.id.txtV_location_name, R.id.txtV_location_district});
        lstVLocations.setAdapter(adapterLocation);

        ImageView btnSearchLocation = (ImageView) findViewById(R.id.btn_search_location);
        edTxtSearchLocation = (EditText) findViewById(R.id.edTxt_search_location);
        btnSearchLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String keyword = edTxtSearchLocation.getText().toString();
                // An empty keyword does nothing, so the current rows stay on screen.
                if (!keyword.equals("")) {

                    // Clearing before the search means results replace the history rows, and
                    // notifying at once empties the list on screen while the search is still
                    // running.
                    locationsList.clear();
                    adapterLocation.notifyDataSetChanged();
                    searchLocation(keyword);
                }
            }
        });

        lstVLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Map<String, Object> map = locationsList.get(position);
                // Going through toString and parseDouble accepts both the Double values stored by
                // search results and history values; history is written with String.valueOf, so
                // 31.2 is saved as "31.2".
                mCurrentLatitude = Double.parseDouble(map.get("Latitude").toString());
                mCurrentLongitude = Double.parseDouble(map.get("Longitude").toString());
                mCurrentLocation = map.get("Address").toString();
                String district = map.get("District").toString();
                // Every pick is saved, including picks of existing history rows; duplicate
                // handling is left to LocationHistory.
                locationHistory.insert(mCurrentLocation,
                        String.valueOf(mCurrentLatitude), String.valueOf(mCurrentLongitude), district);

                Intent intent = new Intent();
                intent.putExtra("CurrentLatitude", mCurrentLatitude);
                intent.putExtra("CurrentLongitude", mCurrentLongitude);
                intent.putExtra("CurrentLocation", mCurrentLocation);
                // The result code and the three extra keys are the same as in MyLocationListener,
                // so the caller receives the same shape from either path.
                SelectLocationActivity.this.setResult(1, intent);
                SelectLocationActivity.this.finish();
            }
        });

        // Starts from the caller's value; a list pick or a position fix overwrites it.
        mCurrentLocation = this.getIntent().getStringExtra("CurrentLocation");
        labelLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The client is created by initMyLocation at the end of onCreate; this click is
                // what starts positioning, and the reply arrives in MyLocationListener.
                mLocationClient.start();
            }
        });

        initMyLocation();
    }

    @Override
    protected void onDestroy() {
        // Depends on initMyLocation having run in onCreate, because mLocationClient is only
        // assigned there.
        mLocationClient.stop();
        super.onDestroy();
    }


    public int customerTitle() {
        return R.string.select_location;
    }


    /**
     * Builds a new PoiSearch and listener on each call and appends results to locationsList when
     * they arrive; the query text is read from the search box.
     */
    public void searchLocation(String keyword) {

        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult result) {

                // With no result or a not-found error, a toast is shown and the list stays empty
                // after the earlier clear.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(SelectLocationActivity.this, "未找到对应位置", Toast.LENGTH_LONG).show();
                    return;
                }

                // For an ambiguous keyword, one extra search runs in each suggested city; those
                // replies come back through this same listener and are appended as well.
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

                    String strInfo = "在";
                    for (CityInfo cityInfo : result.getSuggestCityList()) {
                        strInfo += cityInfo.city;
                        strInfo += ",";

                        mPoiSearch.searchInCity(new PoiCitySearchOption().
                                keyword(edTxtSearchLocation.getText().toString()).
                                city(cityInfo.city).pageNum(0));
                    }
                }

                // add every returned POI to the list
                List<PoiInfo> poiInfos = result.getAllPoi();
                // Without POIs the list is left unchanged and the adapter is not notified.
                if (poiInfos != null) {
                    for (int i = 0; i < poiInfos.size(); i++) {

                        PoiInfo poi = poiInfos.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        LatLng latLng = poi.location;
                        // Coordinates are stored as Double, and District takes the POI's city.
                        map.put("Latitude", latLng.latitude);
                        map.put("Longitude", latLng.longitude);
                        map.put("Address", poi.address);
                        map.put("District", poi.city);
                        locationsList.add(map);
                        Log.e("OnGetPoiSearchResultListener", poi.address);
                    }
                    // The adapter is notified once, after the whole batch is added.
                    adapterLocation.notifyDataSetChanged();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }
        };

        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        // The first query has an empty city and page 0, so only the first page of matches is
        // added.
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .keyword(edTxtSearchLocation.getText().toString()).city("").pageNum(0));
    }

    /**
     * Configures and registers the listener but does not start the client; the location label
     * click starts it.
     */
    private void initMyLocation() {
        mLocationClient = new LocationClient(this); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // An address is requested because the listener returns getAddrStr as the location text.
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 5 × 60 × 1000 = 300000 ms, a five-minute interval between periodic fixes, although the
        // listener stops the client after the first fix.
        option.setScanSpan(5 * 60 * 1000);
        mLocationClient.setLocOption(option);
    }


    /**
     * Handles a position fix by copying its coordinates and address into the activity fields and
     * returning them to the caller.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            //Receive Location
            mCurrentLatitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            mCurrentLocation = location.getAddrStr();

            //Stop Location Service
            mLocationClient.stop();

            Intent intent = new Intent();
            intent.putExtra("CurrentLatitude", mCurrentLatitude);
            intent.putExtra("CurrentLongitude", mCurrentLongitude);
            intent.putExtra("CurrentLocation", mCurrentLocation);
            SelectLocationActivity.this.setResult(1, intent);
            SelectLocationActivity.this.finish();
        }
    }
}
