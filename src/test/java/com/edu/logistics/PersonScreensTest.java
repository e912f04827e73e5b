/*
 * Drives the person tab's screens through Robolectric without logging in: the local, national and
 * international contact lists, saving a contact from a tracking event, settings, sharing and
 * messages. Tests seed contacts through ContactDao or the save screen, build the activity, then
 * read the list back through rows. rows turns each laid-out row into its section letter or name.
 * Alerts are answered and the main looper idled before the list is read again. Calls are checked
 * through the next started activity's tel: data.
 */
package com.edu.logistics;

import static com.edu.logistics.PersonTest.row;
import static com.edu.logistics.PersonTest.text;
import static com.edu.logistics.PersonTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.logistics.dao.ContactDao;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.ui.activity.AboutActivity;
import com.edu.logistics.ui.activity.ContactsListActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.activity.MsgActivity;
import com.edu.logistics.ui.activity.QueryResultActivity;
import com.edu.logistics.ui.activity.SaveContactActivity;
import com.edu.logistics.ui.activity.SettingActivity;
import com.edu.logistics.ui.activity.ShareToFriendActivity;
import com.edu.logistics.ui.customer.CustomDialog;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The person tab's screens that need no account: contacts, settings, share, messages. */
public class PersonScreensTest extends AppTest {

	@Test
	public void contactsGroupLocalAndCompanyContactsByInitial() {
		// Rows go straight into the database file the screens read, so the list built below starts
		// with them. The first contact has an empty company id and the second has 7, yet both show
		// on the local tab.
		ContactDao dao = new ContactDao(new DatabaseHelper(context(), "logistics.db3", 1));
		dao.insert("王师傅", "13911112222", ""); // 地图上拨打司机时存下
		dao.insert("李经理", "13933334444", "7");
		ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		// Each section letter is its own row ahead of the names under it, so 王师傅 sits at position
		// 3: l 0, 李经理 1, w 2, 王师傅 3.
		assertEquals(List.of("l", "李经理", "w", "王师傅"), rows(contacts));
		ListView local = (ListView) contacts.findViewById(R.id.lstV_contacts);
		// Tapping the call button on a row starts a call intent for that contact's phone.
		row(local, 3).findViewById(R.id.btn_contact).performClick();
		assertEquals("tel:13911112222", called(contacts));
		// Long-pressing 李经理 at position 1 asks to delete it. Once the delete is confirmed, both
		// the list and the table lose the row.
		row(local, 1).performLongClick();
		answerYes("是否删除该联系人");
		assertEquals(List.of("w", "王师傅"), rows(contacts));
		assertEquals(1, dao.findAll().size());

		// The national tab's rows are compared again and again, since rows gives null until they
		// are laid out. 顺丰速运 and 申通快递 share the s section, and 圆通速递 and 韵达快递 share y.
		tab(contacts, 1);
		waitUntil(() -> List.of("b", "百世快递", "d", "德邦快递", "e", "EMS", "s", "顺丰速运", "申通快递", "y", "圆通速递",
				"韵达快递", "z", "中通快递").equals(rows(contacts)));
		// Touching D in the side bar shows the letter in the overlay and scrolls the list so the d
		// header, position 2, becomes the first visible row.
		touchLetter(contacts, "D");
		assertEquals("D", text(contacts, R.id.tv_contact_dialog));
		ListView national = (ListView) contacts.findViewById(R.id.lstV_contacts);
		// Called only to lay the list out again before its first visible position is read.
		row(national, 2);
		assertEquals(2, national.getFirstVisiblePosition());
		// Position 3 is 德邦快递, the first company under d, and tapping its name dials it.
		row(national, 3).findViewById(R.id.tv_contact).performClick();
		assertEquals("tel:95353", called(contacts));

		// On the international tab UPS is position 11, the last row: d, DHL, e, EMS国际, f, FedEx,
		// s, 顺丰国际, t, TNT, u, UPS.
		tab(contacts, 2);
		waitUntil(() -> List.of("d", "DHL", "e", "EMS国际", "f", "FedEx", "s", "顺丰国际", "t", "TNT", "u", "UPS")
				.equals(rows(contacts)));
		row((ListView) contacts.findViewById(R.id.lstV_contacts), 11).findViewById(R.id.tv_contact).performClick();
		assertEquals("tel:400-820-8388", called(contacts));
	}

	@Test
	public void saveContactAddsItToTheLocalContacts() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Picks a company and queries a waybill through the home screen with TrackingTest's
		// helpers. The result screen's event list is used below.
		TrackingTest.pick(home, "1", "顺丰速运");
		TrackingTest.query(home, "SF1234567890", "");
		QueryResultActivity result = next(home, QueryResultActivity.class);
		ListView events = TrackingTest.events(result, 5);
		// Cleared so the check after the first click sees only what that click started.
		shadowOf(result).clearNextStartedActivities();
		events.performItemClick(null, 0, 0); // 已签收：记录里没有号码
		assertNull(shadowOf(result).getNextStartedActivity());
		events.performItemClick(null, 1, 1); // 派件员 李明 的电话
		// The event's phone arrives prefilled, so only the name is typed. After saving, the toast
		// shows and the screen finishes.
		SaveContactActivity save = next(result, SaveContactActivity.class);
		assertEquals("13800138111", text(save, R.id.edTxt_contact_phone));
		type(save, R.id.edTxt_contact_name, "李明");
		save.findViewById(R.id.btn_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(save.isFinishing());
		// A fresh contacts list reads the saved row back under l, with the phone in its phone
		// field.
		ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		assertEquals(List.of("l", "李明"), rows(contacts));
		assertEquals("13800138111", text(row((ListView) contacts.findViewById(R.id.lstV_contacts), 1),
				R.id.txtV_contact_phone));
	}

	/** One contact per phone; names not starting with a letter under #; no contact left shows the no-data view. */
	@Test
	public void localContactsKeepOnePerPhoneAndShowNoDataWhenEmpty() {
		// Every save passes CompanyId 7 and goes through the save screen as a user would.
		saveContact("13955556666", "张三");
		// Same phone again: the list below keeps only the first name, 张三, so this save adds no
		// row.
		saveContact("13955556666", "张三丰");
		saveContact("13977778888", "8号仓库");
		saveContact("13999990000", "Amy");
		ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		// 8号仓库 starts with a digit, so it sits under #, and # comes before the letters.
		assertEquals(List.of("#", "8号仓库", "a", "Amy", "z", "张三"), rows(contacts));
		// Position 1 is the first contact under the first header each time: 8号仓库, then Amy once #
		// is gone, then 张三. After three deletions no row is left.
		for (int i = 0; i < 3; i++) {
			row((ListView) contacts.findViewById(R.id.lstV_contacts), 1).performLongClick();
			answerYes("是否删除该联系人");
		}
		assertEquals(List.of(), rows(contacts));
		// With no contact left the list has no rows and the no-data layout is visible.
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.layout_datastatus).getVisibility());
	}

	@Test
	public void settingsShowTheVersionClearTheCacheAndOpenAbout() throws Exception {
		// Puts 3 MiB plus 100 bytes in the cache directory. The setting row shows this as 3M, so
		// the extra bytes don't change the shown size.
		File junk = new File(context().getCacheDir(), "pictures.tmp");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write(new byte[3 * 1024 * 1024 + 100]);
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.lstV_setting);
		// The version row's label is checked again until it reads v1.0, since the row may not be
		// laid out yet.
		waitUntil(() -> text(row(rows, 0), R.id.setting_operation).equals("更新版本 v1.0"));
		assertEquals("已是最新版本", text(row(rows, 0), R.id.setting_value));
		assertEquals("清空缓存", text(row(rows, 1), R.id.setting_operation));
		assertEquals("3M", text(row(rows, 1), R.id.setting_value));
		// Clicking the cache row clears the cache directory: the toast shows, the row drops to 0M
		// and the file is gone.
		rows.performItemClick(row(rows, 1), 1, 1);
		assertEquals("清空缓存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0M", text(row(rows, 1), R.id.setting_value));
		assertFalse(junk.exists());
		// Row 2 opens the about screen, which shows the same version.
		rows.performItemClick(row(rows, 2), 2, 2);
		assertEquals("版本 1.0", text(next(settings, AboutActivity.class), R.id.txtV_about_version));

		// The timeout spinner offers three choices, with the first, 8小时, selected.
		Spinner timeout = (Spinner) settings.findViewById(R.id.Spinner01);
		assertEquals(3, timeout.getCount());
		assertEquals("8小时 12小时 24小时", timeout.getSelectedItem() + " " + timeout.getItemAtPosition(1) + " "
				+ timeout.getItemAtPosition(2));
	}

	@Test
	public void shareHandsTheTitleTextToEachTarget() {
		ShareToFriendActivity share = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
		type(share, R.id.edTxt_share_to_friend_title, "查快递比运价，就用物流通");
		// Each pass opens the share dialog anew, picks one target and checks the last record in
		// UMWXHandler.SHARED.
		for (int target : new int[] { R.id.txtV_share_wechat, R.id.txtV_share_circle }) {
			share.findViewById(R.id.btn_weichat_share).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The share button shows the app's own CustomDialog, which closes once a target is
			// tapped.
			assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
			dialog.findViewById(target).performClick();
			assertFalse(dialog.isShowing());
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			// The newest entry holds the tapped target's label and the typed title, compared below
			// as one string.
			UMWXHandler.Shared shared = UMWXHandler.SHARED.get(UMWXHandler.SHARED.size() - 1);
			assertEquals(((TextView) dialog.findViewById(target)).getText() + " 查快递比运价，就用物流通",
					shared.target + " " + shared.content);
		}
	}

	@Test
	public void messagesShowNoDataAndTheServiceRowDials() {
		// Without a login, the message screen's list stays empty and shows the no-data text.
		MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
		assertEquals(0, ((ListView) msg.findViewById(R.id.lstV_msg)).getAdapter().getCount());
		assertEquals(View.VISIBLE, msg.findViewById(R.id.layout_datastatus).getVisibility());
		assertEquals("暂无数据", text(msg, R.id.tv_datastatus_info));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The person tab's rows exist only after the tab is switched in, so their list is looked
		// for until it appears.
		home.findViewById(R.id.txtV_tab_person).performClick();
		waitUntil(() -> home.findViewById(R.id.lstV_person_operation) != null);
		ListView operations = (ListView) home.findViewById(R.id.lstV_person_operation);
		// Row 5 is the service phone row, and clicking it dials the number.
		assertEquals("客服电话", text(row(operations, 5), R.id.txtV_operation));
		operations.performItemClick(row(operations, 5), 5, 5);
		assertEquals("tel:400-0000000", called(home));
	}

	// ------------------------------------------------------------ helpers

	private static SaveContactActivity saveContact(String phone, String name) {
		// Opens the save screen with the company id and phone as intent extras. The phone must
		// show prefilled before the name is typed.
		SaveContactActivity save = Robolectric.buildActivity(SaveContactActivity.class,
				new Intent(context(), SaveContactActivity.class).putExtra("CompanyId", "7").putExtra("Phone", phone))
				.setup().get();
		assertEquals(phone, text(save, R.id.edTxt_contact_phone));
		type(save, R.id.edTxt_contact_name, name);
		save.findViewById(R.id.btn_save).performClick();
		return save;
	}

	/** Section letters and names of the contact list shown, null while its rows aren't laid out. */
	private static List<String> rows(Activity contacts) {
		ListView list = (ListView) contacts.findViewById(R.id.lstV_contacts);
		List<String> rows = new ArrayList<String>();
		// Reads the header letter, local contact name or company name of every adapter row, in
		// order; a row with none of these adds nothing. Returning null once a row is not laid out
		// makes comparisons fail instead of passing on a partial list. A missing list or adapter
		// gives an empty list.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (row == null)
				return null;
			for (int id : new int[] { R.id.tv_getcity_cityname, R.id.txtV_contact_name, R.id.tv_companyname })
				if (row.findViewById(id) != null)
					rows.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return rows;
	}

	/**
	 * Switches the contacts tab host straight to the tab at index; the tests use 1 for national
	 * companies and 2 for international ones.
	 */
	private static void tab(Activity activity, int index) {
		((TabHost) activity.findViewById(R.id.contacts_tabhost)).setCurrentTab(index);
	}

	/** Puts a finger on the letter in the side bar. */
	private static void touchLetter(Activity contacts, String letter) {
		// Aims at the middle of the letter's slot, with the bar's height split evenly among the
		// letters. With ten letters on a 200-pixel bar, index 3 gives y = (3 + 0.5) * 200 / 10 =
		// 70.
		View bar = contacts.findViewById(R.id.mllv_nationalcontact);
		float y = (List.of(Constants.CONTACT_SORT_LETTER).indexOf(letter) + 0.5f) * bar.getHeight()
				/ Constants.CONTACT_SORT_LETTER.length;
		// A single ACTION_DOWN at x 5 is all the tests send; no move or up event follows.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
	}

	private static String called(Activity activity) {
		// Takes the next started activity, so each call consumes one intent. It must be
		// ACTION_CALL, and its tel: URI is returned.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	private static void answerYes(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails unless the newest alert asks exactly this question.
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the caller reads the list as
		// it stands after the delete.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
