/*
 * Walks the 附近 jobs end to end under Robolectric's location and geocoder shadows and the map SDK's
 * test doubles, against the backend that AppTest starts. device sets the position fix and a
 * geocoder that answers every query with the same places, and mapAt builds on it to open the
 * driver map from the home screen's 附近 tab. Screens that hand results back are checked as
 * finished, and returnTo passes their results to the caller; placeField and newPlace chain the
 * place picker into a form or list this way. Backend state is checked through orders, and drivers
 * reads the map's markers by reflection. The helpers are static and package-visible so
 * NearbyRulesTest can use them.
 */
package com.edu.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.edu.logistics.dao.ContactDao;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.model.AroundCartTavelNowResponse;
import com.edu.logistics.ui.activity.DriverDetailActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.activity.NearbyDriverListActivity;
import com.edu.logistics.ui.activity.NearbyDriverMapActivity;
import com.edu.logistics.ui.activity.SelectLocationActivity;
import com.edu.logistics.ui.activity.SendGoodsActivity;
import com.edu.logistics.util.HttpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 附近: drivers on the map, ordering a driver, picking a place, sending goods, drivers' trips. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyTest extends AppTest {

	/**
	 * Fixed places for fixes and geocoder answers; the first one passed to mapAt or device becomes
	 * the fix.
	 */
	static final Address WANGFUJING = place("北京市东城区王府井大街", "北京市", "东城区", "王府井大街", 39.915, 116.404);
	static final Address TIANANMEN = place("北京市东城区天安门广场", "北京市", "东城区", "长安街", 39.9087, 116.3975);
	static final Address SIMING = place("厦门市思明区", "厦门市", "思明区", "中山路", 24.4850, 118.0950);
	static final Address GULANGYU = place("厦门市思明区鼓浪屿", "厦门市", "思明区", "龙头路", 24.4473, 118.0667);

	@Test
	public void mapShowsDriversNearTheFixAndFiltersByCarType() {
		NearbyDriverMapActivity map = mapAt(WANGFUJING);
		assertEquals("北京市东城区王府井大街", text(map, R.id.txtV_location));
		// Maps each driver name to a marker icon, sorted by name; the icon tells online drivers
		// from offline ones.
		assertEquals("{刘小军=map_online_marker, 王建国=map_online_marker, 赵德明=map_offline_marker}",
				drivers(map).toString());
		map.findViewById(R.id.txtV_filter).performClick();
		// Parallel arrays pair each filter button with the names it leaves on the map; the last
		// button shows everyone again.
		int[] filters = { R.id.txtV_bigcar, R.id.txtV_smallcar, R.id.txtV_mianbao, R.id.txtV_qita, R.id.txtV_all };
		String[] shown = { "[王建国]", "[刘小军]", "[赵德明]", "[]", "[刘小军, 王建国, 赵德明]" };
		for (int i = 0; i < filters.length; i++) {
			map.findViewById(filters[i]).performClick();
			// Copied to an effectively final local so the lambda can read it.
			String expected = shown[i];
			waitUntil(() -> expected.equals(drivers(map).keySet().toString()));
		}
		// 放大到18级后再筛选
		((MapView) map.findViewById(R.id.id_bmapView)).getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		map.findViewById(R.id.txtV_bigcar).performClick();
		// One name must be present and another absent, which shows the filter still applies at
		// this zoom.
		waitUntil(() -> drivers(map).containsKey("王建国") && !drivers(map).containsKey("刘小军"));
	}

	@Test
	public void tappedDriverIsCalledSavedAsContactAndOrdered() throws Exception {
		String userId = login();
		NearbyDriverMapActivity map = mapAt(WANGFUJING);
		// A tap near a driver's marker opens that driver's info window with the route, the load
		// and the car picture.
		tap(map, 39.8990, 116.3800);
		assertEquals("接货地:北京西城区", text(map, R.id.txtV_from_address));
		assertEquals("目的地:天津和平区", text(map, R.id.txtV_to_address));
		assertEquals("载重/体积:3.0t/0.0m³", text(map, R.id.txtV_capacity_volumn));
		// The car picture arrives from the server asynchronously, hence the wait.
		waitUntil(() -> showsPicture((ImageView) map.findViewById(R.id.imgV_car_pic)));

		// Each round taps contact, which starts a call for a result; even a cancelled call then
		// asks whether to order. Only one order exists afterwards, so declining orders nothing.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			map.findViewById(R.id.btn_contact).performClick();
			Intent call = shadowOf(map).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_CALL + " tel:13911110102", call.getAction() + " " + call.getDataString());
			shadowOf(map).receiveResult(call, Activity.RESULT_CANCELED, null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("刘小军:13911110102", shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			idle();
			assertFalse(dialog.isShowing());
		}
		// The called number is now in the local contact database, opened here by file name and
		// version 1.
		assertTrue(new ContactDao(new DatabaseHelper(context(), "logistics.db3", 1)).exist("13911110102"));
		waitUntil(() -> map.isFinishing());
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		// Orders of type 5 hold exactly the one just placed, with the driver's name as memo and
		// the called number as mobile.
		JsonArray orders = orders(userId, 5);
		assertEquals(1, orders.size());
		assertEquals("刘小军", orders.get(0).getAsJsonObject().get("memo").getAsString());
		assertEquals("13911110102", orders.get(0).getAsJsonObject().get("mobile").getAsString());
	}

	@Test
	public void placePickedFromSearchHistoryOrDeviceMovesTheMap() {
		// The fix is at the first place, and the geocoder answers both places to every search.
		NearbyDriverMapActivity map = mapAt(WANGFUJING, TIANANMEN);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.id_bmapView)).getMap();
		map.findViewById(R.id.layout_location).performClick();
		SelectLocationActivity picker = next(map, SelectLocationActivity.class);
		ListView places = (ListView) picker.findViewById(R.id.lstV_locations);
		// The search history starts empty.
		assertEquals(0, places.getAdapter().getCount());
		search(picker, "天安门");
		assertEquals(2, places.getAdapter().getCount());
		// Row 1 is the second geocoder place, whose coordinates the map then centres on.
		pick(places, 1);
		returnTo(map, picker);
		assertEquals(39.9087, baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.3975, baiduMap.getMapStatus().target.longitude, 1e-9);
		// 选过地点后，下一次定位（五分钟后）不再换掉它
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("北京市东城区天安门广场", text(map, R.id.txtV_location));

		map.findViewById(R.id.layout_location).performClick();
		picker = next(map, SelectLocationActivity.class);
		places = (ListView) picker.findViewById(R.id.lstV_locations);
		// The earlier pick is now the only history row.
		assertEquals(1, places.getAdapter().getCount());
		assertEquals("北京市东城区天安门广场", ((Map<?, ?>) places.getAdapter().getItem(0)).get("Address"));
		// The device-location label picks the current fix, which moves the map back to it.
		picker.findViewById(R.id.label_location).performClick();
		idle();
		returnTo(map, picker);
		assertEquals("北京市东城区王府井大街", text(map, R.id.txtV_location));
		assertEquals(39.915, baiduMap.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void completeGoodsFormIsPublished() throws Exception {
		String userId = login();
		device(39.915, 116.404, TIANANMEN, GULANGYU);
		SendGoodsActivity send = (SendGoodsActivity) fromNearbyTab(1, SendGoodsActivity.class);
		// Logged in, so the form shows no login prompt.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		type(send, R.id.edtTxt_goods_title, "家具一批");
		type(send, R.id.edtTxt_goods_contact, "13800001111");
		placeField(send, R.id.edtTxt_goods_from_address, "天安门", R.id.edtTxt_goods_to_address, "北京市东城区天安门广场");
		placeField(send, R.id.edtTxt_goods_to_address, "鼓浪屿", R.id.edtTxt_goods_amount, "厦门市思明区鼓浪屿");
		type(send, R.id.edtTxt_goods_amount, "12");
		type(send, R.id.edtTxt_goods_volume, "2.5");
		type(send, R.id.edtTxt_goods_capacity, "800");
		type(send, R.id.edtTxt_goods_comment, "易碎");
		send.findViewById(R.id.btn_send_good).performClick();
		waitUntil(() -> send.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject goods = orders(userId, 4).get(0).getAsJsonObject();
		// Numbers come from JsonElement.toString, so their stored form is checked: a weight typed
		// as 800 is held as 800.0, while qty 12 and volume 2.5 stay as typed.
		assertEquals("家具一批 北京市东城区天安门广场 39.9087 厦门市思明区鼓浪屿 118.0667 12 2.5 800.0 13800001111 易碎",
				String.join(" ", goods.get("title").getAsString(), goods.get("fromAddr").getAsString(),
						goods.get("fromLat").toString(), goods.get("toAddr").getAsString(), goods.get("toLon").toString(),
						goods.get("qty").toString(), goods.get("volume").toString(), goods.get("weight").toString(),
						goods.get("mobile").getAsString(), goods.get("memo").getAsString()));
	}

	@Test
	public void tripsNearAPlaceWithinThePickedDatesOpenTheDriver() {
		NearbyDriverMapActivity map = mapAt(SIMING);
		map.findViewById(R.id.txtV_title_right).performClick();
		NearbyDriverListActivity list = next(map, NearbyDriverListActivity.class);
		ListView trips = (ListView) list.findViewById(R.id.lstV_car_status);
		// Trips load asynchronously, so the test waits for the first row.
		waitUntil(() -> trips.getAdapter().getCount() > 0);
		Map<?, ?> trip = (Map<?, ?>) trips.getAdapter().getItem(0);
		assertEquals("行车路线：厦门思明区—福州鼓楼区", trip.get("CarTravel"));
		String time = trip.get("CarTime").toString();
		// Only the format is checked: two month/day and whole-hour stamps.
		assertTrue(time, time.matches("接货时间段：\\d\\d/\\d\\d \\d\\d:00—\\d\\d/\\d\\d \\d\\d:00"));
		assertEquals("载重/体积：4.0t/18.0m³", trip.get("CapacityVolumn"));
		waitUntil(() -> trips.getChildCount() > 0
				&& showsPicture((ImageView) trips.getChildAt(0).findViewById(R.id.imgV_car_pic)));

		// 明天：附近的行程都已结束
		pickDate(list, R.id.txtV_from_date, 1);
		pickDate(list, R.id.txtV_to_date, 1);
		list.findViewById(R.id.txtV_to_time).performClick();
		// Item 23 of the hour list sets 23:00, making the range cover all of tomorrow.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(23);
		assertEquals("23:00", text(list, R.id.txtV_to_time));
		// Picking the place again makes the list query once more with the new dates, which the
		// wait after it observes.
		newPlace(list);
		waitUntil(() -> trips.getAdapter().getCount() == 0);
		// 从昨天到明天：两位司机的行程
		pickDate(list, R.id.txtV_from_date, -1);
		newPlace(list);
		waitUntil(() -> trips.getAdapter().getCount() == 2);

		// The two rows come in no fixed order, so the row whose route mentions 湖里 is chosen.
		int row = ((Map<?, ?>) trips.getAdapter().getItem(0)).get("CarTravel").toString().contains("湖里") ? 0 : 1;
		trips.performItemClick(null, row, row);
		DriverDetailActivity detail = next(list, DriverDetailActivity.class);
		waitUntil(() -> showsPicture((ImageView) detail.findViewById(R.id.imgV_car_pic)));
		assertEquals("司机：黄文斌 车牌号：闽D·50972 车型：面包车 载重/体积：1.0t/5.0m³ 备注：岛内外同城配送",
				String.join(" ", text(detail, R.id.txtV_driver_name), text(detail, R.id.txtV_car_number),
						text(detail, R.id.txtV_car_type), text(detail, R.id.txtV_capacity_volumn),
						text(detail, R.id.txtV_driver_comment)));
	}

	// ------------------------------------------------------------ helpers (also used by NearbyRulesTest)

	/** The user's orders of one type, as the backend holds them. */
	static JsonArray orders(String userId, int type) throws Exception {
		// Builds the data JSON by hand, with userId as a string and type as a number, e.g.
		// {"userId":"7","type":4}.
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", "{\"userId\":\"" + userId + "\",\"type\":" + type + "}");
		String json = HttpUtil.doPost("http://www.freight.example/app/mnorder/getOrder.htm", params);
		// Throws if the reply is not an object with a content array.
		return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("content");
	}

	/** Opens the 附近 tab of the home screen and taps its row; returns the screen it starts. */
	static Activity fromNearbyTab(int row, Class<? extends Activity> type) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.txtV_tab_nearby).performClick();
		// Lets the tab switch run, so the list exists and is filled before its row is clicked.
		idle();
		((ListView) home.findViewById(R.id.lstV_nearbys)).performItemClick(null, row, row);
		return next(home, type);
	}

	/** The device's fix at the first place (the geocoder finds all of them), and the driver map there. */
	static NearbyDriverMapActivity mapAt(Address... places) {
		// places must not be empty, because the first one supplies the fix.
		device(places[0].getLatitude(), places[0].getLongitude(), places);
		NearbyDriverMapActivity map = (NearbyDriverMapActivity) fromNearbyTab(0, NearbyDriverMapActivity.class);
		// Waits for the first markers, so callers start with drivers on the map.
		waitUntil(() -> drivers(map).size() > 0);
		return map;
	}

	/** The device's position fix and what the geocoder answers (for the fix and for searches). */
	static void device(double lat, double lon, Address... found) {
		// The SDK is initialised first so the geocoder exists before its answer is set; every
		// query then gets the same list, whatever its text or coordinates.
		SDKInitializer.initialize(context());
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(found));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	static Address place(String line, String city, String district, String street, double lat, double lon) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		a.setLocality(city);
		a.setSubLocality(district);
		a.setThoroughfare(street);
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	/** The map's markers: driver name -> icon. */
	@SuppressWarnings("unchecked")
	static Map<String, String> drivers(Activity map) {
		try {
			// Reads the map's private marker list and each marker's icon descriptor by reflection;
			// a missing field surfaces as an AssertionError.
			Field markers = BaiduMap.class.getDeclaredField("mMarkers");
			Field icon = Marker.class.getDeclaredField("mIcon");
			markers.setAccessible(true);
			icon.setAccessible(true);
			// A TreeMap sorts by driver name, so toString gives a stable string.
			Map<String, String> result = new TreeMap<String, String>();
			for (Marker marker : (List<Marker>) markers.get(((MapView) map.findViewById(R.id.id_bmapView)).getMap())) {
				Object descriptor = icon.get(marker);
				Field resId = descriptor.getClass().getDeclaredField("mResId");
				resId.setAccessible(true);
				// Each marker carries its driver's data under CarStatus in its extra info.
				AroundCartTavelNowResponse.CarStatus car = (AroundCartTavelNowResponse.CarStatus) marker.getExtraInfo()
						.get("CarStatus");
				result.put(car.getCarDetail().getTruename(),
						context().getResources().getResourceEntryName((Integer) resId.get(descriptor)));
			}
			return result;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Taps the map at a coordinate, as a finger would on that spot.
	 */
	static void tap(Activity map, double lat, double lon) {
		((MapView) map.findViewById(R.id.id_bmapView)).getMap().performClick(new LatLng(lat, lon));
	}

	static void search(Activity picker, String keyword) {
		type(picker, R.id.edTxt_search_location, keyword);
		picker.findViewById(R.id.btn_search_location).performClick();
		// Lets the search results be applied before the caller reads the list.
		idle();
	}

	static void pick(ListView places, int row) {
		places.performItemClick(null, row, row);
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void returnTo(Activity caller, Activity finished) {
		// The finished screen's own intent identifies the pending request, and its result code and
		// data go back to the caller.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Types into a place field and leaves it: in the place picker a search and a tap on the place fill it. */
	static void placeField(Activity form, int field, String typed, int nextField, String place) {
		// Moving focus from the filled field to the next one opens the picker, with the typed text
		// as CurrentLocation.
		form.findViewById(field).requestFocus();
		type(form, field, typed);
		form.findViewById(nextField).requestFocus();
		SelectLocationActivity picker = next(form, SelectLocationActivity.class);
		assertEquals(typed, picker.getIntent().getStringExtra("CurrentLocation"));
		search(picker, typed);
		ListView places = (ListView) picker.findViewById(R.id.lstV_locations);
		// Every row whose address equals place is picked.
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			if (place.equals(((Map<?, ?>) places.getAdapter().getItem(i)).get("Address"))) {
				pick(places, i);
			}
		}
		returnTo(form, picker);
		// The field then holds the picked address, not the typed text.
		assertEquals(place, text(form, field));
	}

	/** Taps a date label and sets today plus some days in its date dialog. */
	static void pickDate(Activity screen, int label, int days) {
		screen.findViewById(label).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Today plus days, e.g. -1 for yesterday; Calendar carries the change over into the month
		// and year, and its zero-based month matches what the dialog expects.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The label shows the chosen day as MM-dd.
		assertEquals(new SimpleDateFormat("MM-dd").format(c.getTime()), text(screen, label));
	}

	/** Picks the screen's place again through the place picker. */
	static void newPlace(Activity screen) {
		screen.findViewById(R.id.layout_location).performClick();
		SelectLocationActivity picker = next(screen, SelectLocationActivity.class);
		// Searches and picks the first result, so the screen receives a picked place again.
		search(picker, "鼓浪屿");
		pick((ListView) picker.findViewById(R.id.lstV_locations), 0);
		returnTo(screen, picker);
	}

	/** Whether the view shows a picture other than the placeholder, that is one the server sent. */
	static boolean showsPicture(ImageView view) {
		Drawable shown = view.getDrawable();
		// Compares the top-left pixel with the placeholder's: a BitmapDrawable whose corner
		// differs from the default driver icon counts as a server picture.
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) != BitmapFactory
				.decodeResource(context().getResources(), R.drawable.icon_driver_default).getPixel(0, 0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Casts to TextView, so labels can be set as well as input fields.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
