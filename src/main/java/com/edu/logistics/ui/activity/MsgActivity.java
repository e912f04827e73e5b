/*
 * Shows the member's new messages as a list. onCreate starts a thread that posts the session auth
 * key, parses the reply into newMsg, and then signals a handler created on the UI thread. The
 * handler rebuilds msgList and installs a new adapter with title, content and formatted time
 * columns. The adapter set at the end of onCreate has no time column and is only in place until
 * that reply arrives.
 */
package com.edu.logistics.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.GetNewMsgResponse;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.DataCleanManager;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.google.gson.Gson;
import com.norrovio.logistics.control.DataStatusViewControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgActivity extends BaseActivity {

	/**
	 * Written by the worker thread and read by the handler; the handler sees the parsed value
	 * because the message is sent only after the assignment.
	 */
	private GetNewMsgResponse newMsg = null;
	List<Map<String, Object>> msgList = new ArrayList<Map<String, Object>>();
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		DataStatusViewControl.setViewStatus(MsgActivity.this, false);
		// Created on the UI thread in onCreate, so handleMessage runs there and may touch views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				msgList.clear();
				// A code above zero is the success test; otherwise the list stays cleared and the
				// empty state is shown.
				if (newMsg.getCode() > 0) {
					for (GetNewMsgResponse.Msg e : newMsg.getRslt()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", e.getTitle());
						map.put("content", e.getContent());
						// create_time is passed to the Date constructor, which treats it as
						// milliseconds since the epoch, before formatting with sdf.
						Date dt = new Date(e.getCreate_time());
						map.put("createTime", "时间："+ sdf.format(dt));
						map.put("msgId", e.getPush_msg_id());
						msgList.add(map);
					}
				}
				ListView lstVMsg = (ListView) findViewById(R.id.lstV_msg);
				SimpleAdapter adapterMsg = new SimpleAdapter(MsgActivity.this, msgList, R.layout.layout_item_msg,
						new String[] { "title", "content", "createTime" }, new int[] { R.id.msg_title, R.id.msg_content, R.id.msg_time });
				lstVMsg.setAdapter(adapterMsg);
				// The status view is set from the list itself: true only when no message rows were
				// built.
				DataStatusViewControl.setViewStatus(MsgActivity.this, msgList.isEmpty());
			}
		};
		
		
		// The screen sits in the empty state while loading and changes only when the handler runs.
		DataStatusViewControl.setViewStatus(MsgActivity.this, true);
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("authkey", MyApplication.getSession().getAuthKey());
				try {
					String result = HttpUtil.doPost("http://203.0.113.1:8080/kdwl/api/member/getnewmsg.do", paramMap);
					newMsg = new Gson().fromJson(result, GetNewMsgResponse.class);
					handler.sendMessage(new Message());
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		}).start();

		final ListView lstVMsg = (ListView) findViewById(R.id.lstV_msg);
		SimpleAdapter adapterMsg = new SimpleAdapter(MsgActivity.this, msgList, R.layout.layout_item_msg,
				new String[] { "title", "content" }, new int[] { R.id.msg_title, R.id.msg_content });
		lstVMsg.setAdapter(adapterMsg);
		lstVMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();

				// Only positions 1 and 2 act: position 1 clears the internal cache and position 2
				// opens AboutActivity. Other rows do nothing.
				switch (position) {

				case 1:
					DataCleanManager.cleanInternalCache(getApplicationContext());
					TextView view2 = (TextView) view.findViewById(R.id.setting_value);
					break;
				case 2:

					intent.setClass(MsgActivity.this, AboutActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}

			}

		});

	}

	@Override
	public int customerTitle() {
		return R.string.msg;
	}
}
