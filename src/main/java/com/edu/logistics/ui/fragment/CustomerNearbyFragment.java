/*
 * Shows a short action list: the first row logs an analytics event and opens
 * NearbyDriverMapActivity, and the second opens SendGoodsActivity. nearbysData builds the rows and
 * onActivityCreated binds them through a SimpleAdapter, so the row order in nearbysData and the
 * positions handled in the click switch must stay in step.
 */
package com.edu.logistics.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.edu.logistics.R;
import com.edu.logistics.ui.activity.NearbyDriverMapActivity;
import com.edu.logistics.ui.activity.SendGoodsActivity;
import com.edu.logistics.ui.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerNearbyFragment extends BaseFragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so layout params from the container are not
        // applied to its root view.
        return inflater.inflate(R.layout.fragment_nearby, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView lstVNearbys = (ListView)findViewById(R.id.lstV_nearbys);
        // SimpleAdapter copies each row map's "OperationIcon" and "OperationName" values into the
        // two view ids in the same order, so these keys must match the ones nearbysData puts.
        SimpleAdapter adapterNearbys = new SimpleAdapter(mActivity,nearbysData(),
                R.layout.layout_item_nearbys_operation,
                new String[]{"OperationIcon","OperationName"},
                new int[]{R.id.imgV_operation_icon,R.id.txtV_operation_name});
        lstVNearbys.setAdapter(adapterNearbys);
        lstVNearbys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index from nearbysData: 0 is the driver map and 1 is sending
                // goods. The third, blank row and any other index fall to default and do nothing.
                switch(position){

                    case 0:{
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),NearbyDriverMapActivity.class);
                        // The "neardriver" event is logged only for this row, just before the map
                        // activity is started.
                        MobclickAgent.onEvent(getActivity(), "neardriver");
                        startActivity(intent);
                    }
                    break;

                    case 1:{
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),SendGoodsActivity.class);
                        startActivity(intent);
                    }
                    break;

                    default:break;
                }
            }
        });
    }

    @Override
    public int customerTitle() {
        return R.string.nearby;
    }

    /**
     * Builds three rows. The third has no icon and an empty name, so it shows as a blank row that
     * no click case handles. getString needs the fragment to be attached, so this is only called
     * from onActivityCreated.
     */
    public List<Map<String,Object>> nearbysData(){
        List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();

        Map<String,Object> map1 = new HashMap<String,Object>();
        map1.put("OperationIcon",R.drawable.nearby_driver);
        map1.put("OperationName",getString(R.string.nearby_driver));
        result.add(map1);

        Map<String,Object> map2 = new HashMap<String,Object>();
        map2.put("OperationIcon",R.drawable.nearby_send_express);
        map2.put("OperationName",getString(R.string.nearby_send_express));
        result.add(map2);

        Map<String,Object> map3 = new HashMap<String,Object>();
        map3.put("OperationName","");
        result.add(map3);

        return result;
    }
}
