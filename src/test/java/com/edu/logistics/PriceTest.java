/*
 * Drives the price-comparison screens end to end under Robolectric. Each test builds HomeActivity,
 * opens the compare tab through priceTab, fills the city fields through pick (which runs the city
 * picker and feeds its result back), types parcel data, and calls query to reach the result
 * screen, whose rows are read back as joined text. The helpers are meant to run in that order, and
 * UI steps are followed by idling the main looper so posted layout and clicks take effect. Some
 * tests also read orders back from the server, a static share log and the saved recent cities.
 */
package com.edu.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.edu.logistics.ui.activity.ComparePriceResultActivity;
import com.edu.logistics.ui.activity.GetCityActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.customer.CustomDialog;
import com.edu.logistics.util.HttpRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovio.params.MnOrderParam;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PriceTest extends AppTest {

	/** 选城市列表里“最近”分组的标题 */
	private static final String RECENT = "\u6700\u8fd1\ufe0f";

	/**
	 * Runs every task queued on the main looper, so posted layout and list updates happen before
	 * assertions read views.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 打开主界面的比价页，切到国际(0)或国内(1)标签，返回该标签的碎片 */
	private static Fragment priceTab(HomeActivity home, int tab) {
		// The compare-price button swaps the home content fragment, which hosts the tab host for
		// the two route tabs.
		home.findViewById(R.id.txtV_tab_compare_price).performClick();
		Fragment route = home.getSupportFragmentManager().findFragmentById(R.id.layout_home_content);
		// Robolectric的TabHost替身不把标签放进TabWidget，只能经setCurrentTab切换（即点标签的效果）
		((TabHost) route.getView().findViewById(R.id.special_tabhost)).setCurrentTab(tab);
		idle();
		// Child fragments are tagged with the tab text at the same index in special_tab_texts, so
		// index 1 finds the domestic tab.
		return route.getChildFragmentManager().findFragmentByTag(
				context().getResources().getStringArray(R.array.special_tab_texts)[tab]);
	}

	/** 点城市栏，返回它打开的选城市界面（列表已载入） */
	private static GetCityActivity openCities(HomeActivity home, View field) {
		field.performClick();
		GetCityActivity cities = next(home, GetCityActivity.class);
		// The city list fills from a request, so the adapter must be non-empty before rows are
		// read or tapped.
		waitUntil(() -> cities.adaperCity.getCount() > 0);
		return cities;
	}

	/** 选城市界面关闭后，把它的结果交回主界面 */
	private static void back(HomeActivity home, GetCityActivity cities) {
		// Only a finishing picker has a final result code and intent; they are delivered to home
		// as the reply to the intent that started the picker.
		assertTrue(cities.isFinishing());
		shadowOf(home).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(),
				shadowOf(cities).getResultIntent());
	}

	/** 在城市列表里点这个城市（字母分组里的那一行） */
	private static void tapCity(GetCityActivity cities, String city) {
		// lastIndexOf skips any copy of the city in the recent group at the top and lands on its
		// row under the letter group.
		int pos = texts(cities.lstVCity).lastIndexOf(city);
		// A ListView has child views only for visible rows, so the row is scrolled into view and
		// laid out first; the child index is the adapter position minus the first visible
		// position, e.g. position 40 with 38 first visible is child 2.
		cities.lstVCity.setSelection(pos);
		idle();
		cities.lstVCity.performItemClick(
				cities.lstVCity.getChildAt(pos - cities.lstVCity.getFirstVisiblePosition()), pos, pos);
	}

	/** 经选城市界面给城市栏选一个城市 */
	private static void pick(HomeActivity home, Fragment tab, int field, String city) {
		GetCityActivity cities = openCities(home, tab.getView().findViewById(field));
		tapCity(cities, city);
		back(home, cities);
		// The tapped name showing in the field proves the whole result round trip worked.
		assertEquals(city, ((TextView) tab.getView().findViewById(field)).getText().toString());
	}

	/** 列表适配器各行的文字 */
	private static List<String> texts(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		// Reads the adapter rather than child views, so off-screen rows and letter headings are
		// included.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i).toString());
		}
		return rows;
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/** 点查询，返回它打开的比价结果界面（已载入） */
	private static ComparePriceResultActivity query(HomeActivity home, Fragment tab) {
		tab.getView().findViewById(R.id.btn_query).performClick();
		ComparePriceResultActivity result = next(home, ComparePriceResultActivity.class);
		// The loading dialog is captured right after the click; its hiding marks the end of the
		// price request, and the extra idle lets the list lay out its rows.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		idle();
		return result;
	}

	/** 比价结果各行，每行为 方案/专线、交货到/公司、时效、运费[、折扣] 的文字 */
	private static List<String> rows(ComparePriceResultActivity result) {
		ListView list = (ListView) result.findViewById(R.id.lstV_prices);
		int[] ids = { R.id.tv_plan, R.id.tv_endcity, R.id.tv_aging, R.id.tv_price, R.id.tv_discount };
		List<String> rows = new ArrayList<String>();
		// Only laid-out children are read, so rows beyond the visible part of the list are not
		// returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> cells = new ArrayList<String>();
			for (int id : ids) {
				TextView cell = (TextView) list.getChildAt(i).findViewById(id);
				// A row layout without one of these views, such as one with no discount cell,
				// simply yields fewer words.
				if (cell != null) {
					cells.add(cell.getText().toString());
				}
			}
			rows.add(String.join(" ", cells));
		}
		return rows;
	}

	private static boolean noDataShown(ComparePriceResultActivity result) {
		// True only when the status layout is visible and also shows the no-data text; either
		// alone is not enough.
		return result.findViewById(R.id.layout_datastatus).getVisibility() == View.VISIBLE
				&& "暂无数据".equals(((TextView) result.findViewById(R.id.tv_datastatus_info)).getText().toString());
	}

	/** 国内标签上按 出发地、目的地 和填写的件数、重量、体积查询 */
	private static ComparePriceResultActivity national(String from, String to, String... countWeightVolume) {
		// Each call builds a fresh HomeActivity, so every query starts from a new screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Fragment tab = priceTab(home, 1);
		pick(home, tab, R.id.txtV_start_city, from);
		pick(home, tab, R.id.txtV_end_city, to);
		int[] ids = { R.id.edtTxt_count, R.id.edtTxt_weight, R.id.edtTxt_volumn };
		// Values go to count, weight and volume in that order; omitted ones keep the screen
		// defaults and an empty string clears the field.
		for (int i = 0; i < countWeightVolume.length; i++) {
			type(tab.getView(), ids[i], countWeightVolume[i]);
		}
		return query(home, tab);
	}

	/** 拖动刻度尺：手指左移steps格 */
	private static void drag(View ruler, int steps) {
		// One scale mark is taken as 8 dp; the finger moves left by steps marks plus one pixel,
		// e.g. 10 steps at density 1 go from x 200 to x 119.
		float space = 8 * ruler.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200 - steps * space - 1, 10, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200 - steps * space - 1, 10, 0));
	}

	/** 点第row行的拨打，再从通话返回，返回弹出的下单对话框 */
	private static AlertDialog callAndReturn(ComparePriceResultActivity result, int row, String phone) {
		ListView list = (ListView) result.findViewById(R.id.lstV_prices);
		list.getChildAt(row).findViewById(R.id.tv_call).performClick();
		// The call must be started for a result, and its intent must dial the given number.
		ShadowActivity.IntentForResult call = shadowOf(result).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CALL, call.intent.getAction());
		assertEquals("tel:" + phone, call.intent.getDataString());
		// Returning result code 0 with no data stands for coming back from the call, which is when
		// the screen shows the order dialog.
		shadowOf(result).receiveResult(call.intent, 0, null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 服务器上该用户该类型的订单：每单“标题 出发地-到达地” */
	private static List<String> orders(String userId, int type) {
		// User id and order type go into the request body; type 1 holds domestic orders and type 2
		// international ones, as the order tests check.
		MnOrderParam param = new MnOrderParam();
		param.setUserId(userId);
		param.setType(type);
		List<String> found = new ArrayList<String>();
		JsonObject reply = JsonParser.parseString(HttpRequest.doPose(HttpRequest.getJsonRequest(param),
				"http://www.freight-app.example/app/mnorder/getOrder.htm?")).getAsJsonObject();
		// Each entry of the content array must carry title, fromAddr and toAddr; a missing one
		// makes getAsString throw.
		reply.getAsJsonArray("content").forEach(o -> found.add(o.getAsJsonObject().get("title").getAsString() + " "
				+ o.getAsJsonObject().get("fromAddr").getAsString() + "-" + o.getAsJsonObject().get("toAddr").getAsString()));
		return found;
	}

	@Test
	public void pickCity() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Fragment tab = priceTab(home, 1);
		TextView start = (TextView) tab.getView().findViewById(R.id.txtV_start_city);
		GetCityActivity cities = openCities(home, start);
		List<String> rows = texts(cities.lstVCity);
		// Comparing from the first letter heading on skips the recent section at the top.
		assertEquals(Arrays.asList("b", "北京", "s", "上海", "w", "武汉", "x", "厦门"),
				rows.subList(rows.indexOf("b"), rows.size()));
		// 侧边字母条上点 S，列表跳到 s 分组
		View letters = cities.findViewById(R.id.mllv_getcity);
		long t = SystemClock.uptimeMillis();
		// Touches the vertical centre of the S band, with letters spread evenly over the bar: with
		// 26 letters over 520 px and S at index 18, y is 520 × 18.5 / 26 = 370.
		float y = letters.getHeight() * (Arrays.asList(Constants.CONTACT_SORT_LETTER).indexOf("S") + 0.5f)
				/ Constants.CONTACT_SORT_LETTER.length;
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		assertEquals(rows.indexOf("s"), cities.lstVCity.getFirstVisiblePosition());
		// 搜索框缩小列表
		type(cities.findViewById(android.R.id.content), R.id.et_getcity_searchcontain, "门");
		// Filtering leaves the matching city last and drops the ones that do not match.
		assertEquals("厦门", texts(cities.lstVCity).get(texts(cities.lstVCity).size() - 1));
		assertFalse(texts(cities.lstVCity).contains("北京"));
		tapCity(cities, "厦门");
		back(home, cities);
		assertEquals("厦门", start.getText().toString());
		// 再次打开：用保存的回复（服务器已不可达），最近选的城市排在最前
		System.setProperty("logistics.server", "http://127.0.0.1:9");
		cities = openCities(home, start);
		rows = texts(cities.lstVCity);
		assertEquals(RECENT, rows.get(0));
		assertTrue(rows.subList(0, rows.indexOf("b")).contains("厦门"));
		// The horizontal recent strip is a second adapter view holding the same recent cities.
		AdapterView<?> recent = (AdapterView<?>) cities.findViewById(R.id.hsv_getcity_common);
		assertTrue(texts(recent).contains("厦门"));
		// 点横排的最近城市也把它交回
		TextView first = (TextView) recent.getChildAt(0).findViewById(R.id.tv_getcity_cityname);
		// The first strip entry is read before the click, so the check holds whichever city is
		// newest.
		String firstCity = first.getText().toString();
		recent.getChildAt(0).performClick();
		back(home, cities);
		assertEquals(firstCity, start.getText().toString());
	}

	@Test
	public void nationalPrices() {
		ComparePriceResultActivity result = national("北京", "上海");
		assertEquals("北京-上海", ((TextView) result.findViewById(R.id.txtV_title)).getText().toString());
		// 默认 1件、20公斤、0.1方：按重量计费
		assertEquals(Arrays.asList("北京-上海专线 顺达物流 2-3天 ¥32.00", "北京-上海特快 华运快运 次日 ¥48.00"),
				rows(result));
		assertFalse(noDataShown(result));
	}

	@Test
	public void internationalPrices() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Fragment tab = priceTab(home, 0);
		pick(home, tab, R.id.txtV_start_city, "厦门");
		pick(home, tab, R.id.txtV_end_city, "美国");
		ViewGroup scroll = (ViewGroup) tab.getView().findViewById(R.id.layout_scroll);
		// The first child of the scroll layout is the original parcel row, which gets weight 2 and
		// dimensions from typing and ruler drags.
		View first = scroll.getChildAt(0);
		type(first, R.id.edtTxt_weight, "2");
		drag(first.findViewById(R.id.tw_long_ruler), 10);
		assertEquals("11", ((EditText) first.findViewById(R.id.edtTxt_long)).getText().toString());
		type(first, R.id.edtTxt_width, "20");
		// Dragging one mark on top of a typed 20 gives 21, so a drag adds to the current value.
		drag(first.findViewById(R.id.tw_width_ruler), 1);
		assertEquals("21", ((EditText) first.findViewById(R.id.edtTxt_width)).getText().toString());
		type(first, R.id.edtTxt_height, "30");
		// 添加两行（序号1、2），删掉第1行
		tab.getView().findViewById(R.id.btn_add).performClick();
		tab.getView().findViewById(R.id.btn_add).performClick();
		assertEquals(4, scroll.getChildCount());
		// Added rows are numbered from 1, and child 2 carrying number 2 puts the added rows at
		// children 1 and 2.
		assertEquals("2", ((TextView) scroll.getChildAt(2).findViewById(R.id.txtV_add_index)).getText().toString());
		scroll.getChildAt(1).findViewById(R.id.txtV_remove).performClick();
		assertEquals(3, scroll.getChildCount());
		// After the removal the second added row has moved to child 1; its 1.5 kg plus the first
		// row's 2 kg make up the 3.5 kg.
		type(scroll.getChildAt(1), R.id.edtTxt_weight, "1.5");
		ComparePriceResultActivity result = query(home, tab);
		// International rows can arrive after the loading dialog has closed, so the test waits for
		// both rows.
		waitUntil(() -> rows(result).size() == 2);
		// 计费重量 3.5 公斤：首重加 6 个续重
		assertEquals(Arrays.asList("厦门-美国经济专线 厦门仓库 8-12天 ¥270.00 暂无打折信息",
				"厦门-美国特快专线 厦门仓库 5-7天 ¥390.00 约官网8.3折"), rows(result));
	}

	@Test
	public void sortAndShare() {
		// 不靠先前打开过的分享页注册的分享目标
		((List<?>) ReflectionHelpers.getStaticField(UMWXHandler.class, "sRegistered")).clear();
		ComparePriceResultActivity result = national("北京", "上海");
		ListView menu = (ListView) result.findViewById(R.id.lstV_menus);
		result.findViewById(R.id.txtV_title_right).performClick();
		idle();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(Arrays.asList("运费从低到高", "时效从短到长"), texts(menu));
		// Item 1 sorts by delivery time, putting the next-day row first; item 0 later restores
		// price order.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		idle();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(Arrays.asList("北京-上海特快 华运快运 次日 ¥48.00", "北京-上海专线 顺达物流 2-3天 ¥32.00"),
				rows(result));
		result.findViewById(R.id.txtV_title_right).performClick();
		idle();
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		idle();
		assertEquals("北京-上海专线 顺达物流 2-3天 ¥32.00", rows(result).get(0));
		// 发送给朋友：分享对话框，分享的文字列出每一行
		result.findViewById(R.id.btn_send_to_friend).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof CustomDialog && share.isShowing());
		share.findViewById(R.id.txtV_share_wechat).performClick();
		assertEquals("【物流通】北京到上海快递比价：物流公司 - 顺达物流，时效 - 2-3天，运费 - ¥32.00;\r\n"
				+ "物流公司 - 华运快运，时效 - 次日，运费 - ¥48.00。\n",
				UMWXHandler.SHARED.get(UMWXHandler.SHARED.size() - 1).content);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());
	}

	@Test
	public void callAndOrder() throws Exception {
		// Logging in first ties the order to this user so it can be read back from the server.
		String userId = login();
		ComparePriceResultActivity result = national("北京", "上海");
		AlertDialog dialog = callAndReturn(result, 0, "010-61230001");
		assertEquals("北京-上海专线: 010-61230001", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful order closes the result screen.
		assertTrue(result.isFinishing());
		assertEquals(Arrays.asList("北京-上海专线 北京-上海"), orders(userId, 1));
	}

	@Test
	public void nationalRules() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Fragment tab = priceTab(home, 1);
		tab.getView().findViewById(R.id.btn_query).performClick();
		assertEquals("未选择出发地", ShadowToast.getTextOfLatestToast());
		pick(home, tab, R.id.txtV_start_city, "北京");
		tab.getView().findViewById(R.id.btn_query).performClick();
		assertEquals("未选择目的地", ShadowToast.getTextOfLatestToast());
		// No started activity shows that validation stopped the query before the result screen.
		assertNull(shadowOf(home).getNextStartedActivity());
		// 重量只填了小数点：提示，不查询
		pick(home, tab, R.id.txtV_end_city, "上海");
		type(tab.getView(), R.id.edtTxt_weight, ".");
		tab.getView().findViewById(R.id.btn_query).performClick();
		assertEquals("重量或体积填写有误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// 填写的重量替代默认值；体积重超过实重时按体积计费
		assertEquals(Arrays.asList("北京-上海专线 顺达物流 2-3天 ¥160.00", "北京-上海特快 华运快运 次日 ¥240.00"),
				rows(national("北京", "上海", "2", "100")));
		// The per-kilogram rate stays fixed per row: ¥160 for 100 kg and ¥32 for the default 20 kg
		// are both 1.6 per kg. The second query weighs almost nothing but fills 1 cubic metre, so
		// volume sets its price.
		assertEquals("北京-上海专线 顺达物流 2-3天 ¥260.00", rows(national("北京", "上海", "", "0.0001", "1")).get(0));
		// 没有专线的路线：无数据，分享的是“未查找到相应方案”
		ComparePriceResultActivity none = national("武汉", "上海");
		// A route with no line gives no rows, and the status view shows no data.
		assertTrue(rows(none).isEmpty());
		assertTrue(noDataShown(none));
		none.findViewById(R.id.btn_send_to_friend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtV_share_wechat).performClick();
		assertEquals("【物流通】武汉到上海快递比价：未查找到相应方案",
				UMWXHandler.SHARED.get(UMWXHandler.SHARED.size() - 1).content);
	}

	@Test
	public void internationalRulesAndOrders() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Fragment tab = priceTab(home, 0);
		pick(home, tab, R.id.txtV_start_city, "上海");
		tab.getView().findViewById(R.id.btn_query).performClick();
		assertEquals("未选择目的地", ShadowToast.getTextOfLatestToast());
		// 超过所有专线限重：无数据
		pick(home, tab, R.id.txtV_end_city, "英国");
		// The international tab checks only the weight, with its own message.
		type(tab.getView(), R.id.edtTxt_weight, ".");
		tab.getView().findViewById(R.id.btn_query).performClick();
		assertEquals("重量填写有误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		type(tab.getView(), R.id.edtTxt_weight, "40");
		assertTrue(noDataShown(query(home, tab)));
		// 未登录下单失败，界面不关
		pick(home, tab, R.id.txtV_end_city, "日本");
		type(tab.getView(), R.id.edtTxt_weight, "1");
		ComparePriceResultActivity result = query(home, tab);
		assertEquals("厦门-日本专线 厦门仓库 2-3天 ¥90.00 约官网8.0折", rows(result).get(0));
		// No user is logged in yet, so confirming fails and the result screen stays open.
		callAndReturn(result, 0, "4000000000").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "下单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(result.isFinishing());
		// 继续寻找只关对话框；确认下单存为国际订单（类型2）
		String userId = login();
		AlertDialog dialog = callAndReturn(result, 0, "4000000000");
		// The negative button only dismisses the dialog; no order is stored.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(orders(userId, 2).isEmpty());
		callAndReturn(result, 0, "4000000000").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved order records the start field's city, while its title is the line's own route
		// name.
		assertEquals(Arrays.asList("厦门-日本专线 上海-日本"), orders(userId, 2));
		// International orders are stored only under type 2.
		assertTrue(orders(userId, 1).isEmpty());
	}

	@Test
	public void aShortFlingKeepsTheTappedTabAndLeavingStopsLocating() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		Fragment national = priceTab(controller.get(), 1);
		// The tab host sits in the parent fragment's view, which carries the swipe listener.
		View route = national.getParentFragment().getView().findViewById(R.id.special_tabhost);
		// 几乎竖直的一划：不换标签
		View.OnTouchListener swipe = shadowOf(route).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		// The finger moves 20 px across but 400 px down, a near-vertical stroke that must leave
		// the tab as it was.
		swipe.onTouch(route, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		swipe.onTouch(route, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 210, 300, 0));
		swipe.onTouch(route, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 220, 500, 0));
		assertEquals(1, ((TabHost) route).getCurrentTab());
		// 还没定位到城市就离开：定位停止
		LocationClient client = ReflectionHelpers.getField(national, "mLocationClient");
		assertTrue(client.isStarted());
		// Going through pause, stop and destroy must stop it.
		controller.pause().stop().destroy();
		assertFalse(client.isStarted());
	}

	/** 服务器回的不是JSON：城市列表不让应用崩溃，国内比价结束加载并显示无数据 */
	@Test
	public void aReplyThatIsNotJsonEndsLoadingWithoutACrash() throws Exception {
		String good = System.getProperty("logistics.server");
		List<Throwable> crashes = new ArrayList<Throwable>();
		// Uncaught exceptions from any thread are collected instead of ending the run; the
		// previous handler is put back in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			Fragment tab = priceTab(home, 1);
			// Replaces the saved reply for the city-list request before the picker opens.
			AppDataSave.getIntance(home).saveRequestData("http://203.0.113.1:8080/kdwl/api/anon/getcomtravelfrom.do", "");
			// The reply counter is reset so the wait below counts exactly the picker's request.
			replied.set(0);
			replyWith("<html>error</html>");
			tab.getView().findViewById(R.id.txtV_start_city).performClick();
			GetCityActivity cities = next(home, GetCityActivity.class);
			waitUntil(() -> replied.get() == 1);
			// The pause gives background parsing time to fail before crashes and the adapter are
			// checked.
			Thread.sleep(500);
			idle();
			assertEquals(Arrays.asList(), crashes);
			// An unparsable reply leaves the list empty instead of crashing.
			assertEquals(0, cities.adaperCity.getCount());

			// The server property read at the start is restored so the picks below load real
			// lists.
			System.setProperty("logistics.server", good);
			pick(home, tab, R.id.txtV_start_city, "北京");
			pick(home, tab, R.id.txtV_end_city, "上海");
			// Only the price request then gets the non-JSON reply, and the result screen must
			// still end loading and show no data.
			replyWith("<html>error</html>");
			assertTrue(noDataShown(query(home, tab)));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void cityListsAndRecentCities() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Fragment tab = priceTab(home, 0);
		// 国际目的地：国家列表，最近选的记在国际城市里，不混进国内
		GetCityActivity cities = openCities(home, tab.getView().findViewById(R.id.txtV_end_city));
		// The international destination list holds countries and no domestic cities.
		assertTrue(texts(cities.lstVCity).containsAll(Arrays.asList("a", "澳大利亚", "r", "日本", "y", "英国")));
		assertFalse(texts(cities.lstVCity).contains("北京"));
		tapCity(cities, "新加坡");
		back(home, cities);
		// Recent international choices are saved as a string of names each ending in #, newest
		// first, apart from the domestic start list.
		assertTrue(AppDataSave.getIntance(home).getInternationalCity().startsWith("新加坡#"));
		assertFalse(AppDataSave.getIntance(home).getStartDomesticCity().contains("新加坡"));
		// 国内目的地：到达城市列表
		Fragment national = priceTab(home, 1);
		cities = openCities(home, national.getView().findViewById(R.id.txtV_end_city));
		assertTrue(texts(cities.lstVCity).containsAll(Arrays.asList("c", "成都", "g", "广州", "s", "上海", "深圳")));
		// 最近城市：新的在前，最多5个，已有的不重复记
		AppDataSave save = AppDataSave.getIntance(home);
		// Traced: six distinct saves give 己城 down to 甲城, and the cap of five drops the oldest, 甲城;
		// the repeated 丁城 is already present and changes nothing.
		for (String city : new String[] { "甲城", "乙城", "丙城", "丁城", "戊城", "己城", "丁城" }) {
			save.setStartDomesticCity(city);
		}
		assertEquals("己城#戊城#丁城#丙城#乙城#", save.getStartDomesticCity());
	}
}
