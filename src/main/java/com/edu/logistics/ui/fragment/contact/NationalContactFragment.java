/*
 * Loads courier company contacts from the "kuaidina.xls" workbook on a background thread and
 * groups them into sortDatas with ContactSortUtil.getSortDatas. It passes that map to
 * ContactSortUtil.SortData, then messages the handler to bind the list adapter and the letter
 * index. sortDatas is shared between the two threads and is complete before the message is sent.
 * On BiffException or IOException only the trace is printed, and the list stays without an
 * adapter.
 */
package com.edu.logistics.ui.fragment.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.logistics.Constants;
import com.edu.logistics.R;
import com.edu.logistics.model.KuaiDi;
import com.edu.logistics.ui.adapter.CompanyContactAdapter;
import com.edu.logistics.ui.base.BaseFragment;
import com.edu.logistics.util.ContactSortUtil;
import com.edu.logistics.util.XlsUtil;
import com.norrovio.views.LetterSortControl;
import com.norrovio.views.MyLetterListView;
import com.norrovio.views.PinnedHeaderListView;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jxl.read.biff.BiffException;

/** 公司联系电话 */
public class NationalContactFragment extends BaseFragment
{
	PinnedHeaderListView	lstVContact;
	MyLetterListView	myLetterListView;
	HashMap<String,Integer>	alphaIndexer;
	LinkedHashMap<String, List<KuaiDi>> sortDatas;
	TextView tvDiaglog;
	@Override
	public int customerTitle()
	{
		return R.string.contact;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_contact, null);
		// 公司电话联系人列表视图
		lstVContact = (PinnedHeaderListView) view.findViewById(R.id.lstV_contacts);
		// 绑定侧边
		myLetterListView= (MyLetterListView) view.findViewById(R.id.mllv_nationalcontact);
		alphaIndexer=new HashMap<String, Integer>();
		tvDiaglog= (TextView) view.findViewById(R.id.tv_contact_dialog);
		
		new Thread()
		{
			public void run()
			{
				super.run();
				try
				{
					List<KuaiDi> kuaidis = XlsUtil.getContactData(getActivity(), "kuaidina.xls");
					sortDatas = ContactSortUtil.getSortDatas(kuaidis);
					// This call on the grouped map runs on the worker thread before the message is
					// sent, so the handler and the adapter see its result.
					ContactSortUtil.SortData(sortDatas);
					Message message = new Message();
					message.obj = kuaidis;
					handler.sendMessage(message);
				}
				catch (BiffException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			};
		}.start();
		return view;
	}
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the fragment; the message payload is ignored and sortDatas is read directly.
	 */
	Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// 设置适配器，填充公司电话联系人列表
			lstVContact.setAdapter(new CompanyContactAdapter(getActivity(), sortDatas));
			// 筛选控件， 侧边+对话框+可滚动list 联动
			new LetterSortControl(myLetterListView, lstVContact, Constants.CONTACT_SORT_LETTER, tvDiaglog,sortDatas);
		}
	};
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
	}

}
