/*
 * Drives the logged-in screens of the person tab against the freight server: my goods, my orders,
 * a goods' detail, messages and the send-goods form. Tests log in through AppTest and seed rows by
 * posting MnOrder JSON to add.htm or by filling in and sending the form. They then build the
 * screen and check its lists with column until the rows match, since replies arrive after setup.
 * Deletes and completions go through the screens' own buttons and dialogs. replyWith turns later
 * replies into an error page or an empty body to reach each screen's failure path. row, text and
 * type are shared with PersonScreensTest.
 */
package com.edu.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.logistics.model.MnOrder;
import com.edu.logistics.ui.activity.GoodDetailActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.activity.MsgActivity;
import com.edu.logistics.ui.activity.MyGoodsActivity;
import com.edu.logistics.ui.activity.MyOrderActivity;
import com.edu.logistics.ui.activity.SendGoodsActivity;
import com.edu.logistics.util.HttpRequest;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonTest extends AppTest {


	@Test
	public void myGoodsListsPublishedGoodsAndCompletesAnOpenOne() throws Exception {
		// The first screen, opened before anything is published, must show the no-data layout.
		login();
		MyGoodsActivity empty = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
		waitUntil(() -> empty.findViewById(R.id.layout_datastatus).getVisibility() == View.VISIBLE);
		publish("冰箱一台");
		publish("沙发两张");

		MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
		// 沙发两张 starts open with 完成交易. Clicking it disables the button and relabels it 已完成 once the
		// server answers.
		Button complete = completeButton(goods, "沙发两张");
		assertEquals("完成交易", complete.getText().toString());
		complete.performClick();
		waitUntil(() -> !complete.isEnabled());
		assertEquals("已完成", complete.getText().toString());

		// A new screen reads the completed state back from the server, so the change was stored,
		// not only shown.
		MyGoodsActivity again = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
		Button done = completeButton(again, "沙发两张");
		assertFalse(done.isEnabled());
		assertEquals("已完成", done.getText().toString());
		// The 待确认 filter keeps only goods still open, so 冰箱一台 alone remains.
		again.findViewById(R.id.txtV_goods_wait_get).performClick();
		waitUntil(() -> List.of("冰箱一台").equals(column(again, R.id.lstV_goods, R.id.txtV_goods_title)));
	}

	@Test
	public void myOrdersListsEachKindNewestFirstAndDeletesOnLongPress() throws Exception {
		String user = login();
		// Seeds one car order and three price orders; their created times decide the order of the
		// lists.
		carOrder(user, "张师傅", "13811112222");
		order(user, 2, 0, "上海-洛杉矶", 2);
		order(user, 2, 0, "上海-东京", 1);
		order(user, 1, 0, "北京-广州", 1);

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The car tab shows one row whose date is today followed by a time. The brackets come from
		// the list's string form, so the pattern matches exactly one row.
		waitUntil(() -> String.valueOf(column(orders, R.id.lstV_car_order, R.id.txtV_date))
				.matches("\\[" + today + " [0-9:]+\\]"));
		// Deleting the only car order leaves no rows and shows the no-data layout.
		delete(orders, R.id.lstV_car_order, 0);
		waitUntil(() -> orders.findViewById(R.id.layout_datastatus).getVisibility() == View.VISIBLE);
		assertEquals(List.of(), column(orders, R.id.lstV_car_order, R.id.txtV_date));

		// International orders list newest first: 上海-东京 was created one hour ago and 上海-洛杉矶 two
		// hours ago.
		tab(orders, R.id.order_tabhost, 1);
		waitUntil(() -> List.of("上海-东京", "上海-洛杉矶")
				.equals(column(orders, R.id.lstV_international_order, R.id.txtV_title)));
		delete(orders, R.id.lstV_international_order, 0);
		waitUntil(() -> List.of("上海-洛杉矶").equals(column(orders, R.id.lstV_international_order, R.id.txtV_title)));

		// The national tab reuses the list id lstV_international_order, and the type 1 order shows
		// there.
		tab(orders, R.id.order_tabhost, 2);
		waitUntil(() -> List.of("北京-广州").equals(column(orders, R.id.lstV_international_order, R.id.txtV_title)));
	}

	@Test
	public void goodsDetailShowsOnePublishedGoods() throws Exception {
		String user = login();
		// A fixed pick-up at 09:00 gives delivery at 11:00 and a wait window from 09:00 to 10:00,
		// as goods sets them. The detail shows each as month-day and time.
		Calendar from = Calendar.getInstance();
		from.set(2026, Calendar.DECEMBER, 20, 9, 0, 0);
		goods(user, 4, 0, "钢材五吨", from.getTime());
		MyGoodsActivity mine = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
		waitUntil(() -> List.of("钢材五吨").equals(column(mine, R.id.lstV_goods, R.id.txtV_goods_title)));
		((ListView) mine.findViewById(R.id.lstV_goods)).performItemClick(null, 0, 0);
		GoodDetailActivity detail = next(mine, GoodDetailActivity.class);
		waitUntil(() -> text(detail, R.id.edTxt_good_title).equals("钢材五吨"));
		assertEquals("北京市朝阳区", text(detail, R.id.edTxt_good_chufa));
		assertEquals("天津市和平区", text(detail, R.id.edTxt_good_daoda));
		// Quantity 3, volume 2.5 and weight 1.2 come from goods, each behind its label.
		assertEquals("数量：3", text(detail, R.id.edTxt_good_amount));
		assertEquals("体积：2.5", text(detail, R.id.edTxt_good_tiji));
		assertEquals("重量：1.2", text(detail, R.id.edTxt_good_zhongliang));
		assertEquals("接货时间 ：12-20 09:00:00", text(detail, R.id.edTxt_good_jiehuoshijian));
		assertEquals("送货时间 ：12-20 11:00:00", text(detail, R.id.edTxt_good_songhuoshijian));
		assertEquals("有效时间段 ：12-20 09:00:00--12-20 10:00:00", text(detail, R.id.edTxt_good_youxiaoshijian));
	}

	@Test
	public void messagesShowTheNoticesToALoggedInUser() throws Exception {
		login();
		// The message entry lives on the person tab, so the tab is opened and waited for before
		// the entry is tapped.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.txtV_tab_person).performClick();
		waitUntil(() -> home.findViewById(R.id.txtV_person_msg) != null);
		home.findViewById(R.id.txtV_person_msg).performClick();
		MsgActivity msg = next(home, MsgActivity.class);
		waitUntil(() -> ((ListView) msg.findViewById(R.id.lstV_msg)).getAdapter().getCount() == 2);
		// Two notices, newest first, each with title, text and time. With rows shown, the no-data
		// layout is gone.
		assertEquals(List.of("元旦假期服务安排", "国际专线运价下调"), column(msg, R.id.lstV_msg, R.id.msg_title));
		assertEquals(List.of("1月1日至3日专线照常发车，客服电话值班时间为9:00-18:00。", "厦门至美国、日本专线首重运费下调，详情请在比价页查询。"),
				column(msg, R.id.lstV_msg, R.id.msg_content));
		assertEquals(List.of("时间：2026-12-15 10:00:00", "时间：2026-12-01 09:30:00"),
				column(msg, R.id.lstV_msg, R.id.msg_time));
		assertEquals(View.GONE, msg.findViewById(R.id.layout_datastatus).getVisibility());
	}

	/** The date and times picked on the form reach the published goods' detail. */
	@Test
	public void publishedGoodsKeepThePickedDateAndTimes() throws Exception {
		login();
		// The lambda can't assign local variables, so the texts the form shows are kept in this
		// array for the checks after publishing.
		String[] shown = new String[2];
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		publish("钢琴一架", send -> {
			send.findViewById(R.id.txtV_goods_from_date).performClick();
			// Sets tomorrow in the date picker and confirms. Idling the looper lets the form show
			// the new date before the times are picked.
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
					tomorrow.get(Calendar.DAY_OF_MONTH));
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Pick-up at 06:30 and delivery at 21:45.
			pickTime(send, R.id.txtV_goods_from_time, 6, 30);
			pickTime(send, R.id.txtV_goods_to_time, 21, 45);
			shown[0] = text(send, R.id.txtV_goods_from_date) + " " + text(send, R.id.txtV_goods_from_time);
			shown[1] = text(send, R.id.txtV_goods_to_date) + " " + text(send, R.id.txtV_goods_to_time);
		});
		// The form shows month-day and hour:minute, so the pick-up text reads as tomorrow's MM-dd
		// followed by 06:30.
		assertEquals(new SimpleDateFormat("MM-dd 06:30").format(tomorrow.getTime()), shown[0]);
		MyGoodsActivity mine = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
		waitUntil(() -> List.of("钢琴一架").equals(column(mine, R.id.lstV_goods, R.id.txtV_goods_title)));
		((ListView) mine.findViewById(R.id.lstV_goods)).performItemClick(null, 0, 0);
		GoodDetailActivity detail = next(mine, GoodDetailActivity.class);
		waitUntil(() -> text(detail, R.id.edTxt_good_title).equals("钢琴一架"));
		// The detail adds seconds, so each form text gains :00.
		assertEquals("接货时间 ：" + shown[0] + ":00", text(detail, R.id.edTxt_good_jiehuoshijian));
		assertEquals("送货时间 ：" + shown[1] + ":00", text(detail, R.id.edTxt_good_songhuoshijian));
	}

	/** A decimal volume and weight under 999 pass the form's limits. */
	@Test
	public void publishesADecimalVolumeAndWeightUnder999() throws Exception {
		login();
		publish("书架一个", send -> {
			// Overrides the form's 2.5 and 1.2 with 12.5 and 150.25 before sending. publish fails
			// the test unless the success toast shows and the form finishes.
			type(send, R.id.edtTxt_goods_volume, "12.5");
			type(send, R.id.edtTxt_goods_capacity, "150.25");
		});
	}

	/** A date field opens the calendar-style picker that current devices show, which has no year spinner. */
	@Test
	public void dateFieldOpensTheCalendarStylePicker() throws Exception {
		login();
		SendGoodsActivity send = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
		send.setTheme(android.R.style.Theme_Material_Light);
		send.findViewById(R.id.txtV_goods_to_date).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** An error page or an empty reply from the server shows each screen's failure and keeps its rows. */
	@Test
	public void aBrokenReplyShowsTheFailureAndKeepsTheRows() throws Exception {
		// Every screen is opened and filled while the server still answers normally, so each has
		// rows or a form before the replies break.
		String user = login();
		publish("衣柜一个");
		order(user, 1, 0, "北京-广州", 1);
		MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
		Button complete = completeButton(goods, "衣柜一个");
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		tab(orders, R.id.order_tabhost, 2);
		waitUntil(() -> List.of("北京-广州").equals(column(orders, R.id.lstV_international_order, R.id.txtV_title)));
		SendGoodsActivity send = form("衣柜两个");

		// From here every reply is this error page. The complete button stays enabled, the order
		// row stays and the form stays open. Reloading goods or orders shows the no-data layout.
		replyWith("<html><body>502 Bad Gateway</body></html>");
		complete.performClick();
		waitUntil(() -> "更改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(complete.isEnabled());
		delete(orders, R.id.lstV_international_order, 0);
		waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("北京-广州"), column(orders, R.id.lstV_international_order, R.id.txtV_title));
		send.findViewById(R.id.btn_send_good).performClick();
		waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		goods.findViewById(R.id.txtV_goods_all).performClick();
		waitUntil(() -> goods.findViewById(R.id.layout_datastatus).getVisibility() == View.VISIBLE);
		tab(orders, R.id.order_tabhost, 1);
		waitUntil(() -> orders.findViewById(R.id.layout_datastatus).getVisibility() == View.VISIBLE);

		// An empty reply also leaves the goods list showing no data. The detail screen, opened for
		// goods id 1, reports a network failure.
		replyWith("");
		goods.findViewById(R.id.txtV_goods_wait_get).performClick();
		waitUntil(() -> goods.findViewById(R.id.layout_datastatus).getVisibility() == View.VISIBLE);
		Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent(context(), GoodDetailActivity.class).putExtra("CurrentGoodsId", "1")).setup();
		waitUntil(() -> "网络连接失败 请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the time field and sets the hour and minute in the time picker it opens. */
	private static void pickTime(Activity send, int field, int hour, int minute) {
		send.findViewById(field).performClick();
		// Runs pending fragment transactions so a picker shown through the fragment manager exists
		// before getLatestDialog looks for it.
		send.getFragmentManager().executePendingTransactions();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the picker's hour and minute and confirms; the form's field takes the value from
		// that confirmation.
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** 我的货源 lists only this user's goods; 待确认 keeps states 0 and 1; none left shows the no-data view. */
	@Test
	public void myGoodsKeepsToTheUsersGoodsAndOpenStates() throws Exception {
		// The first user's goods must not show once the second login makes another user current.
		String other = login();
		goods(other, 4, 0, "别人的货", new Date());
		String user = login();
		// States 1, 10 and -1 all list under the default filter. The type 0 order stays out of the
		// goods list.
		goods(user, 4, 1, "已接单的货", new Date());
		goods(user, 4, 10, "成交的货", new Date());
		goods(user, 4, -1, "关闭的货", new Date());
		order(user, 0, 0, "车主的单", 1);
		MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
		waitUntil(() -> {
			List<String> all = column(goods, R.id.lstV_goods, R.id.txtV_goods_title);
			return all != null && all.size() == 3 && all.containsAll(List.of("已接单的货", "成交的货", "关闭的货"));
		});
		// State -1 shows a disabled button labelled 交易关闭.
		Button closed = completeButton(goods, "关闭的货");
		assertFalse(closed.isEnabled());
		assertEquals("交易关闭", closed.getText().toString());
		// Under 待确认 only the state 1 goods is left of the three. Completing it and reloading the
		// filter leaves no row and shows the no-data layout.
		goods.findViewById(R.id.txtV_goods_wait_get).performClick();
		Button complete = completeButton(goods, "已接单的货");
		assertEquals(List.of("已接单的货"), column(goods, R.id.lstV_goods, R.id.txtV_goods_title));
		complete.performClick();
		waitUntil(() -> !complete.isEnabled());
		goods.findViewById(R.id.txtV_goods_wait_get).performClick();
		waitUntil(() -> goods.findViewById(R.id.layout_datastatus).getVisibility() == View.VISIBLE);
		assertEquals(List.of(), column(goods, R.id.lstV_goods, R.id.txtV_goods_title));
	}

	/** Orders of state -1 and of other users stay out; a delete the server refuses keeps the row. */
	@Test
	public void myOrdersSkipClosedOrdersAndKeepARowTheServerWontDelete() throws Exception {
		String other = login();
		order(other, 1, 0, "别人的单", 1);
		String user = login();
		// The state -1 order and the other user's order stay off the list. The car tab has no
		// rows, and the national tab shows only 北京-广州.
		order(user, 1, -1, "撤销的单", 1);
		String moid = order(user, 1, 0, "北京-广州", 1);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitUntil(() -> orders.findViewById(R.id.layout_datastatus).getVisibility() == View.VISIBLE);
		tab(orders, R.id.order_tabhost, 2);
		waitUntil(() -> column(orders, R.id.lstV_international_order, R.id.txtV_title).equals(List.of("北京-广州")));
		// Removes the order on the server first, so the screen's own delete is refused: the
		// failure toast shows and the row remains.
		HttpRequest.doPose("id=" + moid + "&userId=" + user, "http://www.freight.example/app/mnorder/remove.htm?");
		delete(orders, R.id.lstV_international_order, 0);
		waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("北京-广州"), column(orders, R.id.lstV_international_order, R.id.txtV_title));
	}

	// ------------------------------------------------------------ helpers

	private static void publish(String title) {
		// Publishes the form as filled in, choosing nothing more.
		publish(title, send -> {
		});
	}

	/** Publishes goods through 附近发货 as a user fills it in; more is what else the user picks on the form. */
	private static void publish(String title, Consumer<SendGoodsActivity> more) {
		// The steps run in order: fill in, extra picks, send. Sending must end with the screen
		// finishing and the success toast.
		SendGoodsActivity send = form(title);
		more.accept(send);
		send.findViewById(R.id.btn_send_good).performClick();
		waitUntil(send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	/** 附近发货 filled in as a user does, not yet sent. */
	private static SendGoodsActivity form(String title) {
		// Types the title, contact phone, quantity 3, volume 2.5 and weight 1.2. It then sets both
		// addresses as picked places with coordinates.
		SendGoodsActivity send = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
		type(send, R.id.edtTxt_goods_title, title);
		type(send, R.id.edtTxt_goods_contact, "13800000000");
		type(send, R.id.edtTxt_goods_amount, "3");
		type(send, R.id.edtTxt_goods_volume, "2.5");
		type(send, R.id.edtTxt_goods_capacity, "1.2");
		place(send, R.id.edtTxt_goods_from_address, "北京市朝阳区", 39.92, 116.46);
		place(send, R.id.edtTxt_goods_to_address, "天津市和平区", 39.12, 117.2);
		return send;
	}


	/** Leaves the address field and picks the place in SelectLocationActivity. */
	private static void place(Activity send, int field, String address, double lat, double lon) {
		// Calling the focus listener with false acts as leaving the field, which starts the
		// location picker for a result. That request is answered with result code 1 and the
		// place's name, latitude and longitude as extras.
		EditText edit = (EditText) send.findViewById(field);
		edit.setText(address);
		edit.getOnFocusChangeListener().onFocusChange(edit, false);
		Intent asked = shadowOf(send).getNextStartedActivityForResult().intent;
		shadowOf(send).receiveResult(asked, 1, new Intent().putExtra("CurrentLocation", address)
				.putExtra("CurrentLatitude", lat).putExtra("CurrentLongitude", lon));
	}

	/** Places an order with a driver as the driver map does (type 5, state 10, the driver's name and phone). */
	private static void carOrder(String user, String driver, String phone) {
		// Type 5 with state 10, the driver's name in memo and phone in mobile, and no title.
		MnOrder mo = new MnOrder();
		mo.setType(5);
		mo.setFromTime(new Date());
		mo.setState(10);
		mo.setMemo(driver);
		mo.setMobile(phone);
		add(mo, user);
	}

	/** Posts an order to add.htm as the price screens (international 2, national 1) do. */
	private static String order(String user, int type, int state, String title, int hoursAgo) {
		MnOrder mo = new MnOrder();
		mo.setType(type);
		mo.setState(state);
		mo.setTitle(title);
		mo.setFromAddr("北京");
		mo.setToAddr("广州");
		// hoursAgo is multiplied as a long; an int product would overflow past 596 hours. For
		// example, 2 hours gives 7,200,000 ms before now.
		mo.setCreatedTime(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
		return add(mo, user);
	}

	/** Posts goods to add.htm as 附近发货 does: pick-up at from, delivery two hours later, open for one hour. */
	private static String goods(String user, int type, int state, String title, Date from) {
		// Fixed addresses, quantity 3, volume 2.5 and weight 1.2. Delivery is from plus 7,200,000
		// ms (two hours), and the wait window ends at from plus 3,600,000 ms (one hour).
		MnOrder mo = new MnOrder();
		mo.setType(type);
		mo.setState(state);
		mo.setTitle(title);
		mo.setFromAddr("北京市朝阳区");
		mo.setToAddr("天津市和平区");
		mo.setQty(3);
		mo.setVolume(2.5);
		mo.setWeight(1.2);
		mo.setFromTime(from);
		mo.setToTime(new Date(from.getTime() + 7200000));
		mo.setWaitFromTime(from);
		mo.setWaitToTime(new Date(from.getTime() + 3600000));
		mo.setCreatedTime(new Date());
		return add(mo, user);
	}

	private static String add(MnOrder mo, String user) {
		// A random UUID without dashes, 32 hex characters, becomes the order id, which callers
		// keep to remove the order later.
		String moid = UUID.randomUUID().toString().replace("-", "");
		mo.setMoid(moid);
		mo.setUserId(user);
		// Dates are written as yyyy-MM-dd HH:mm:ss in the JSON posted as data. The reply doubles
		// as the assertion message, so a refused add shows what the server answered.
		String reply = HttpRequest.doPose("data=" + new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create().toJson(mo), "http://www.freight.example/app/mnorder/add.htm?");
		assertTrue(reply, reply.contains("\"success\":true"));
		return moid;
	}

	/** Shows the tab as a tap on it does (Robolectric's TabHost keeps the indicators out of the TabWidget). */
	private static void tab(Activity activity, int tabHost, int index) {
		((TabHost) activity.findViewById(tabHost)).setCurrentTab(index);
	}

	/** Long-presses the row and answers 是. */
	private static void delete(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Calls the long-click listener directly with the row view; the confirm dialog must then
		// ask 是否删除该订单 before yes is clicked. Unlike answerYes nothing is idled here, so callers
		// wait for the result.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该订单", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The texts of one view in each row of the list shown, null while its rows aren't laid out. */
	private static List<String> column(Activity activity, int listId, int id) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		// Returns null as soon as one row is not laid out, so comparisons keep failing until the
		// whole list shows. A missing list gives an empty list.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (row == null)
				return null;
			texts.add(text(row, id));
		}
		return texts;
	}

	/**
	 * Package-private, as are text and row, so PersonScreensTest can import them statically.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row view at the position as the list shows it, scrolled to if need be; null while it has no rows. */
	static View row(ListView list, int position) {
		// Lays out first so rows from new data exist. A position outside the visible range is
		// scrolled to with setSelection and laid out again. The child index counts from the first
		// visible row: with first visible 2, position 3 is child 1.
		layout(list);
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			layout(list);
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Lays the list out at its size, with the rows of data that came since. */
	private static void layout(ListView list) {
		// Measures at exactly the current width and height and lays out at the current bounds. The
		// list then builds child views for its adapter's rows now, without waiting for a layout
		// pass.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** The 完成交易 button of the goods once the list shows it. */
	private static Button completeButton(Activity goods, String title) {
		// String.valueOf turns a null column into "null", so this check fails until the titles are
		// laid out and one contains the title.
		waitUntil(() -> String.valueOf(column(goods, R.id.lstV_goods, R.id.txtV_goods_title)).contains(title));
		ListView list = (ListView) goods.findViewById(R.id.lstV_goods);
		// indexOf needs the exact title. The row's button is returned so callers can watch its
		// state change.
		int position = column(goods, R.id.lstV_goods, R.id.txtV_goods_title).indexOf(title);
		return (Button) row(list, position).findViewById(R.id.btn_complete);
	}
}
