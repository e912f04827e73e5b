/*
 * Shows contacts stored in the local database, grouped and indexed by letter. onCreateView only
 * inflates the layout and finds the list, the letter bar and the letter dialog. onActivityCreated
 * runs after it: it queries every row through ContactDao on the UI thread and groups the rows with
 * ContactSortUtil.getLocalSortDatas. It hands that same grouping to LocalContactAdapter and to
 * LetterSortControl, so the list sections and the letter jumps agree. The adapter also receives
 * the DAO.
 */
package com.edu.logistics.ui.fragment.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.logistics.Constants;
import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.dao.ContactDao;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.ui.adapter.LocalContactAdapter;
import com.edu.logistics.ui.base.BaseFragment;
import com.edu.logistics.util.ContactSortUtil;
import com.norrovio.logistics.control.DataStatusViewControl;
import com.norrovio.views.LetterSortControl;
import com.norrovio.views.MyLetterListView;
import com.norrovio.views.PinnedHeaderListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地联系人
 */
public class LocalContactFragment extends BaseFragment
{
	/**
	 * Built when the fragment object is created, against the database file "logistics.db3" at
	 * schema version 1, using the application context rather than the activity.
	 */
	ContactDao					contactDAO	= new ContactDao(new DatabaseHelper(MyApplication.getContext(), "logistics.db3", 1));
	List<Map<String, Object>>	contactList;
	LocalContactAdapter			localContactAdapter;
	PinnedHeaderListView		lstVContact;
	MyLetterListView			myLetterListView;
	TextView					tvDiaglog;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);// 继承父类
		View rootView = inflater.inflate(R.layout.fragment_contact, null);// 加载视图

		// 公司电话联系人列表视图
		lstVContact = (PinnedHeaderListView) rootView.findViewById(R.id.lstV_contacts);
		// 绑定侧边
		myLetterListView = (MyLetterListView) rootView.findViewById(R.id.mllv_nationalcontact);
		tvDiaglog = (TextView) rootView.findViewById(R.id.tv_contact_dialog);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);// 继承父类
		// 查询本地数据库，传入联系人集合
		contactList = contactDAO.findAll();
		Log.e("contactList", contactList.size() + "");
		// 如果联系人表中无内容，则没有联系人，显示空数据界面
		if (contactList.size() == 0)
		{
			// The empty-data view is switched on, but grouping and adapter setup still run below
			// with the empty list.
			DataStatusViewControl.setViewStatus(getActivity(), true);
		}
		LinkedHashMap<String, List<Map<String, Object>>> datas = ContactSortUtil.getLocalSortDatas(contactList);// 查询好本地联系人后，填充数据
		LocalContactAdapter localContactAdapter = new LocalContactAdapter(getActivity(), datas, contactDAO);// 适配器
		// 设置适配器，填充公司电话联系人列表
		lstVContact.setAdapter(localContactAdapter);
		// 筛选控件， 侧边+对话框+可滚动list 联动
		new LetterSortControl(myLetterListView, lstVContact, Constants.CONTACT_SORT_LETTER, tvDiaglog).setSortData(datas);
	}

	@Override
	public int customerTitle()
	{
		return R.string.contact;
	}

}
