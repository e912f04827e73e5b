/*
 * Checks the rules behind the 附近 screens rather than their happy paths. These are what a tap off a
 * marker does, what happens without a login, the order in which the goods form reports problems,
 * how the place picker keeps its history, and how missing or unreadable data is reported. It
 * reuses NearbyTest's helpers for device fixes, map setup, place fields and order queries. publish
 * counts toasts so that each check sees exactly one new message.
 */
package com.edu.logistics;

import static com.edu.logistics.NearbyTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.widget.ListView;

import com.baidu.mapapi.SDKInitializer;
import com.edu.logistics.ui.activity.DriverDetailActivity;
import com.edu.logistics.ui.activity.LoginActivity;
import com.edu.logistics.ui.activity.NearbyDriverListActivity;
import com.edu.logistics.ui.activity.NearbyDriverMapActivity;
import com.edu.logistics.ui.activity.SelectLocationActivity;
import com.edu.logistics.ui.activity.SendGoodsActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the 附近 jobs: the info window, login, the goods form's checks, place search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyRulesTest extends AppTest {

	@Test
	public void offMarkerTapClosesTheWindowAndAnOrderWithoutLoginFails() {
		NearbyDriverMapActivity map = mapAt(WANGFUJING);
		// A tap at a marker's position opens its info window; a tap far from all markers removes
		// the window, so its button no longer exists.
		tap(map, 39.9150, 116.4040);
		assertEquals("目的地:上海浦东新区", text(map, R.id.txtV_to_address));
		tap(map, 39.8000, 116.2000);
		assertEquals(null, map.findViewById(R.id.btn_contact));

		tap(map, 39.9300, 116.4200);
		map.findViewById(R.id.btn_contact).performClick();
		// The call screen's result is handed back as OK, and confirming the dialog then tries to
		// order with no user logged in.
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "下单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(map.isFinishing());
	}

	@Test
	public void sendingGoodsAsksForALogin() throws Exception {
		SendGoodsActivity send = (SendGoodsActivity) fromNearbyTab(1, SendGoodsActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
		// The negative button closes the form at once.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(send.isFinishing());

		// 去登录：没登录就回来，发货页关闭；登录了回来，发货页还在
		for (boolean loggedIn : new boolean[] { false, true }) {
			// Each round builds a new form, whose login prompt is the latest dialog; the login
			// screen is asked to come back through NeedBack.
			ActivityController<SendGoodsActivity> form = Robolectric.buildActivity(SendGoodsActivity.class).setup();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			Intent intent = shadowOf(form.get()).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
			assertTrue(intent.getBooleanExtra("NeedBack", false));
			if (loggedIn) {
				login();
			}
			// Pause and resume act as the return from the login screen, which is when the form
			// decides whether to stay.
			form.pause().resume();
			assertEquals(!loggedIn, form.get().isFinishing());
		}
	}

	@Test
	public void goodsFormChecksItsFieldsInOrder() throws Exception {
		String userId = login();
		// Fix and geocoder for the place picker; both places answer every search.
		device(39.915, 116.404, TIANANMEN, GULANGYU);
		SendGoodsActivity send = (SendGoodsActivity) fromNearbyTab(1, SendGoodsActivity.class);
		publish(send, "请输入标题");
		type(send, R.id.edtTxt_goods_title, "钢材");
		publish(send, "联系方式需要11位号码");
		// Ten digits is still one short of the eleven the message asks for.
		type(send, R.id.edtTxt_goods_contact, "1380000111");
		publish(send, "联系方式需要11位号码");
		type(send, R.id.edtTxt_goods_contact, "13800001111");
		publish(send, "请选择出发地");

		// 地点只打了字、在选点页直接返回：没有坐标，焦点回到该栏
		send.findViewById(R.id.edtTxt_goods_from_address).requestFocus();
		type(send, R.id.edtTxt_goods_from_address, "天安门");
		send.findViewById(R.id.edtTxt_goods_to_address).requestFocus();
		// Moving focus off a place field opens the picker, which the test then leaves with back.
		SelectLocationActivity picker = next(send, SelectLocationActivity.class);
		picker.onBackPressed();
		returnTo(send, picker);
		assertTrue(send.findViewById(R.id.edtTxt_goods_from_address).hasFocus());
		publish(send, "请选择出发地");

		// Each place field is filled through the picker in turn, which moves the error on to the
		// next field.
		placeField(send, R.id.edtTxt_goods_from_address, "天安门", R.id.edtTxt_goods_to_address, "北京市东城区天安门广场");
		publish(send, "请选择目的地");
		placeField(send, R.id.edtTxt_goods_to_address, "鼓浪屿", R.id.edtTxt_goods_amount, "厦门市思明区鼓浪屿");
		// Each row holds amount, volume, weight and the expected message; it fixes the previous
		// problem and reveals the next, e.g. a volume of 1000 passes the number check but exceeds
		// 999.
		String[][] steps = { { "", "", "", "请输入数量" }, { "十", "", "", "请输入正确的数量" }, { "3", "", "", "请输入体积" },
				{ "3", "abc", "", "请输入正确的体积" }, { "3", "1000", "", "体积不可超过999" }, { "3", "999", "", "请输入重量" },
				{ "3", "999", "1000", "重量不可超过999" }, { "3", "999", "9x", "请输入正确的重量" } };
		for (String[] step : steps) {
			type(send, R.id.edtTxt_goods_amount, step[0]);
			type(send, R.id.edtTxt_goods_volume, step[1]);
			type(send, R.id.edtTxt_goods_capacity, step[2]);
			publish(send, step[3]);
		}
		// Type 4 holds published goods, as completeGoodsFormIsPublished reads them; none of the
		// failed attempts created one.
		assertEquals(0, orders(userId, 4).size());
	}

	@Test
	public void placeSearchAsksEachSuggestedCityAndKeepsEachPickOnce() {
		device(39.915, 116.404, TIANANMEN, GULANGYU);
		Intent intent = new Intent(context(), SelectLocationActivity.class).putExtra("CurrentLocation", "北京市");
		SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
		ListView places = (ListView) picker.findViewById(R.id.lstV_locations);
		// The geocoder answers both places for any keyword, so places in both cities are listed.
		search(picker, "广场");
		// Sorted by address, so the string comparison does not depend on row order.
		Map<Object, Object> found = new TreeMap<Object, Object>();
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) places.getAdapter().getItem(i);
			found.put(row.get("Address"), row.get("District"));
		}
		assertEquals("{北京市东城区天安门广场=北京市, 厦门市思明区鼓浪屿=厦门市}", found.toString());
		pick(places, 0);
		// Reopening the picker twice and picking the same history row again still leaves one row,
		// so a repeated pick is stored once.
		for (int round = 0; round < 2; round++) {
			picker = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
			places = (ListView) picker.findViewById(R.id.lstV_locations);
			assertEquals(1, places.getAdapter().getCount());
			pick(places, 0);
		}

		picker = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
		// An empty geocoder answer makes the next search find nothing.
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(new ArrayList<Address>());
		places = (ListView) picker.findViewById(R.id.lstV_locations);
		// Before the search the history row is the one visible child; the failed search clears the
		// list entirely.
		assertEquals(1, places.getChildCount());
		search(picker, "不存在的地方");
		assertEquals("未找到对应位置", ShadowToast.getTextOfLatestToast());
		assertEquals(0, places.getAdapter().getCount());
		assertEquals(0, places.getChildCount());
	}

	@Test
	public void unknownDriverIsReported() {
		// An id for which the backend has no driver.
		Intent intent = new Intent(context(), DriverDetailActivity.class).putExtra("CurrentDriverId", "999");
		Robolectric.buildActivity(DriverDetailActivity.class, intent).setup();
		waitUntil(() -> "未找到该司机的信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unreadableRepliesAreReportedAsFailures() throws Exception {
		NearbyDriverMapActivity map = mapAt(SIMING);
		map.findViewById(R.id.txtV_title_right).performClick();
		// The trips request intent is captured before the switch, so the list screen can later be
		// built against the bad server.
		Intent trips = shadowOf(map).getNextStartedActivity();
		// From now on every request gets an HTML fragment instead of the JSON the screens parse.
		replyWith("<html>");
		map.findViewById(R.id.txtV_all).performClick();
		waitUntil(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so that the second wait cannot be met by the first failure toast.
		ShadowToast.reset();
		Robolectric.buildActivity(NearbyDriverListActivity.class, trips).setup();
		waitUntil(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps 发布 and expects one new message. */
	private static void publish(Activity form, String message) {
		// Counting toasts makes sure exactly one new message appears, so a stale toast with the
		// same text cannot pass.
		int shown = ShadowToast.shownToastCount();
		form.findViewById(R.id.btn_send_good).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}
}
