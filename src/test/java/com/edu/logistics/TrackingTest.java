/*
 * Robolectric tests of express tracking from the query tab: choosing a company, entering a number,
 * querying, and reading the result, history, scan and web-link screens. Helpers build activities
 * from the intents that home started and pass results back through home's shadow with
 * receiveResult, as Android would when an activity finishes. List rows are read by asking the
 * adapter for views. Company search and tracking events arrive over HTTP, so those checks poll
 * with waitUntil instead of asserting at once. Saved queries live in the AppDataSave instance and
 * company history in logistics.db3, and both carry over between calls within a test.
 */
package com.edu.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.logistics.dao.ExpressCompnayDAO;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.model.ExpressOrder;
import com.edu.logistics.ui.activity.ExpressCompanysActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.activity.QueryHistoryActivity;
import com.edu.logistics.ui.activity.QueryResultActivity;
import com.edu.logistics.zbar.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TrackingTest extends AppTest {

	private static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What the list's row at position shows in the text view textId. */
	private static String row(ListView list, int position, int textId) {
		// Builds a fresh row view from the adapter with no convertView, so a row can be read
		// whether or not the list has laid it out.
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(textId)).getText().toString();
	}

	/** Scrolls the list as a finger does until its last row (the loading footer) shows. */
	private static void scrollToEnd(ListView list) {
		// The last position is the loading footer, so the loop stops once the footer is on screen.
		// Scrolling half a height at a time and then idling the looper lets posted scroll handling
		// run and append the next page.
		int end = list.getCount() - 1;
		while (list.getLastVisiblePosition() < end) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ExpressCompnayDAO companyHistory() {
		// Opens loglogistics.db3 at version 1, the history that the picker is expected to list.
		// Rows inserted through it before the picker starts are what the picker shows.
		return new ExpressCompnayDAO(new DatabaseHelper(context(), "logistics.db3", 1));
	}

	/** Taps the company field of the query tab and opens the picker it asked for. */
	private static ExpressCompanysActivity openPicker(HomeActivity home, IntentForResult[] request) {
		home.findViewById(R.id.txtV_express_company).performClick();
		// request is a one-element array so the caller also gets the started intent, which
		// returnResult needs to address the result.
		request[0] = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ExpressCompanysActivity.class.getName(), request[0].intent.getComponent().getClassName());
		// The picker is built from the exact intent home started, so it sees the same extras as a
		// real launch.
		return Robolectric.buildActivity(ExpressCompanysActivity.class, request[0].intent).setup().get();
	}

	/** Hands the result of the activity that finished back to the query tab, as Android does. */
	private static void returnResult(HomeActivity home, IntentForResult request, Activity finished) {
		// Checks that the activity finished itself before its result code and intent are forwarded
		// to home under the original request intent.
		assertTrue(finished.isFinishing());
		shadowOf(home).receiveResult(request.intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** A company picked in the picker, as its result reaches the query tab. */
	static void pick(HomeActivity home, String id, String name) {
		home.findViewById(R.id.layout_express_company).performClick();
		// Skips the picker entirely: the request that the click started is answered with RESULT_OK
		// and the extras SelectedCompanyId and SelectedComapnyName.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("SelectedCompanyId", id).putExtra("SelectedComapnyName", name));
	}

	/**
	 * An empty note is expected to be saved as "未命名", as trackAParcel checks.
	 */
	static void query(HomeActivity home, String number, String note) {
		((EditText) home.findViewById(R.id.edTxt_expressid)).setText(number);
		((EditText) home.findViewById(R.id.edTxt_express_comment)).setText(note);
		home.findViewById(R.id.btn_query_express).performClick();
	}

	static ListView events(QueryResultActivity result, int count) {
		ListView list = (ListView) result.findViewById(R.id.lstV_query_result);
		// The track reply arrives asynchronously, so this waits until the adapter holds exactly
		// count events.
		waitUntil(() -> list.getAdapter().getCount() == count);
		return list;
	}

	private static Bitmap logo(ListView list) {
		View row = list.getChildAt(0);
		// Returns null while the first row or its icon is not there yet, so a waitUntil condition
		// can poll it without throwing.
		ImageView imgV = row == null ? null : (ImageView) row.findViewById(R.id.imgV_express_company_icon);
		return imgV == null || imgV.getDrawable() == null ? null : ((BitmapDrawable) imgV.getDrawable()).getBitmap();
	}

	@Test
	public void pickACompanyFromHistoryOrSearch() {
		// Seeds the company history so the picker opens with this company at position 0.
		companyHistory().insert("4", "中通快递");
		HomeActivity home = home();
		IntentForResult[] request = new IntentForResult[1];
		ExpressCompanysActivity picker = openPicker(home, request);
		ListView list = (ListView) picker.findViewById(R.id.lstV_express_company);
		assertEquals("中通快递", row(list, 0, R.id.txtV_express_company_name));

		((EditText) picker.findViewById(R.id.edTxt_search_express_company)).setText("顺丰");
		picker.findViewById(R.id.btn_search_express_company).performClick();
		// 顺丰的图标是后台给的#212121纯色图
		waitUntil(() -> list.getCount() == 2 && logo(list) != null && logo(list).getPixel(10, 10) == 0xFF212121);
		assertEquals("顺丰速运", row(list, 0, R.id.txtV_express_company_name));

		// Tapping row 0 should finish the picker with that company. The test then expects its id
		// "1" to be added to history.
		list.performItemClick(list.getChildAt(0), 0, 0);
		returnResult(home, request[0], picker);
		assertEquals("顺丰速运", text(home, R.id.txtV_express_company));
		assertTrue(companyHistory().exist("1"));
	}

	@Test
	public void companyListsGrowTenAtATimeAndASearchWithoutMatchShowsNoData() {
		// Inserts twelve history rows with ids 101 to 112. Each count below adds one for the
		// footer, so 11 means a first page of ten rows.
		for (int i = 1; i <= 12; i++) {
			companyHistory().insert(String.valueOf(100 + i), "公司" + i);
		}
		ExpressCompanysActivity picker = openPicker(home(), new IntentForResult[1]);
		ListView list = (ListView) picker.findViewById(R.id.lstV_express_company);
		assertEquals(10 + 1, list.getCount());
		scrollToEnd(list);
		// One scroll loads the remaining two rows (12 plus the footer). Row 11 is the twelfth one
		// inserted.
		assertEquals(12 + 1, list.getCount());
		assertEquals("公司12", row(list, 11, R.id.txtV_express_company_name));
		// Scrolling again after everything has loaded must neither add rows nor repeat a page.
		scrollToEnd(list);
		assertEquals(12 + 1, list.getCount());

		// 11 companies are named 快递: a page of ten, then one more
		((EditText) picker.findViewById(R.id.edTxt_search_express_company)).setText("快递");
		picker.findViewById(R.id.btn_search_express_company).performClick();
		waitUntil(() -> list.getCount() == 10 + 1);
		// label_express_company is expected to be GONE while search results fill the list.
		assertEquals(View.GONE, picker.findViewById(R.id.label_express_company).getVisibility());
		scrollToEnd(list);
		waitUntil(() -> list.getCount() == 11 + 1);
		assertEquals("快捷快递", row(list, 10, R.id.txtV_express_company_name));

		((EditText) picker.findViewById(R.id.edTxt_search_express_company)).setText("不存在的公司");
		picker.findViewById(R.id.btn_search_express_company).performClick();
		View noData = picker.findViewById(R.id.layout_datastatus);
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", text(picker, R.id.tv_datastatus_info));
		// After a search with no match, only the footer row remains.
		assertEquals(1, list.getCount());
	}

	@Test
	public void aFailedSearchEndsItsLoadingAndSaysSo() {
		ExpressCompanysActivity picker = openPicker(home(), new IntentForResult[1]);
		ListView list = (ListView) picker.findViewById(R.id.lstV_express_company);
		((EditText) picker.findViewById(R.id.edTxt_search_express_company)).setText("快递");
		picker.findViewById(R.id.btn_search_express_company).performClick();
		waitUntil(() -> list.getCount() == 10 + 1);
		// 翻下一页时服务器不可达
		System.setProperty("logistics.server", "http://127.0.0.1:9");
		scrollToEnd(list);
		// Taken after scrolling, the last attached child is the footer. It must be hidden once the
		// failed page load has shown the status layout.
		View footer = list.getChildAt(list.getChildCount() - 1);
		View status = picker.findViewById(R.id.layout_datastatus);
		waitUntil(() -> status.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void trackAParcel() {
		HomeActivity home = home();
		pick(home, "1", "顺丰速运");
		query(home, "SF1234567890", "");
		// Reads index 0, the newest saved order, since AppDataSave puts the latest record first.
		ExpressOrder saved = AppDataSave.getIntance(context()).getOrders().get(0);
		assertEquals(Arrays.asList("顺丰速运", "1", "SF1234567890", "未命名"),
				Arrays.asList(saved.comName, saved.comCode, saved.order, saved.note));

		QueryResultActivity result = next(home, QueryResultActivity.class);
		assertEquals("快递公司：顺丰速运", text(result, R.id.txtV_result_company));
		assertEquals("快递单号：SF1234567890", text(result, R.id.txtV_result_express_id));
		// Five events, newest first: row 0 has the latest time and row 4 the earliest.
		ListView list = events(result, 5);
		assertEquals("2026-12-12 15:47:00", row(list, 0, R.id.txtV_result_time));
		assertEquals("【上海市】已签收，签收人：本人", row(list, 0, R.id.txtV_result_context));
		assertEquals("2026-12-10 09:12:00", row(list, 4, R.id.txtV_result_time));
	}

	@Test
	public void queryNeedsNumberThenCompanyAndAnUnknownNumberIsNotFound() {
		HomeActivity home = home();
		// An empty number is reported before a missing company, and neither case may start an
		// activity.
		query(home, "", "");
		assertEquals("请填入快递单号", ShadowToast.getTextOfLatestToast());
		query(home, "ST2026", "");
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		pick(home, "3", "申通快递");
		// nanoTime gives a number that no seeded parcel has, so the result screen must report that
		// nothing was found.
		String number = "ST" + System.nanoTime();
		query(home, number, "办公室");
		assertEquals("办公室", AppDataSave.getIntance(context()).getOrders().get(0).note);
		QueryResultActivity result = next(home, QueryResultActivity.class);
		assertEquals("快递单号：" + number + "（办公室）", text(result, R.id.txtV_result_express_id));
		View notFound = result.findViewById(R.id.layout_datastatus);
		waitUntil(() -> notFound.getVisibility() == View.VISIBLE);
		assertEquals("未查到该单号的物流信息", text(result, R.id.tv_datastatus_info));

		// 公司编号对不上时，按公司名称从kuaidicode.xls取得的快递编码查
		pick(home, "99", "中通快递");
		query(home, "ZT7700012345", "");
		// Company id 99 matches no parcel, yet two events are expected because the lookup falls
		// back to the company's code.
		events(next(home, QueryResultActivity.class), 2);
	}

	@Test
	public void scanANumber() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.imgV_express_id_right).performClick();
		IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		// mCamera is read by reflection, and its preview size sets the frame dimensions the
		// decoder expects.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		ShadowCamera shadowCamera = Shadow.extract(camera);

		// A blank frame decodes to nothing, so capture stays open. The next frame carries the
		// barcode, and capture must then finish with that number.
		shadowCamera.invokePreviewCallback(frame(null, size.width, size.height));
		assertFalse(capture.isFinishing());
		shadowCamera.invokePreviewCallback(frame("YT2026121500088", size.width, size.height));
		returnResult(home, request, capture);
		assertEquals("YT2026121500088", text(home, R.id.edTxt_expressid));
	}

	/** A preview frame (NV21) of a white page, with a CODE 128 barcode across it when text is given. */
	private static byte[] frame(String text, int width, int height) {
		// NV21 is a full-size luminance plane followed by a half-height interleaved chroma plane,
		// so it takes width*height*3/2 bytes (640x480 gives 460800). Filling with 128 makes the
		// chroma neutral, and the loop then overwrites only the luminance bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		// Encodes the barcode at full width and half the frame height.
		BitMatrix code = text == null ? null : new Code128Writer().encode(text, BarcodeFormat.CODE_128, width, height / 2);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Bars occupy the middle band from height/4 to height/4 plus the code height. For
				// example, at height 480 rows 120 to 359 can be black and every other row stays
				// white (255).
				boolean black = code != null && y >= height / 4 && y < height / 4 + code.getHeight()
						&& code.get(x, y - height / 4);
				nv21[y * width + x] = black ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	@Test
	public void savedNumbersShowTheirResultAndCanBeDeleted() {
		HomeActivity home = home();
		String other = "YD" + System.nanoTime();
		pick(home, "4", "中通快递");
		// Queries the same number twice with a different one in between. History should keep the
		// repeated number once, at the front.
		query(home, "ZT7700012345", "书");
		query(home, other, "");
		query(home, "ZT7700012345", "书");
		// Each of the three queries started a QueryResultActivity. Draining them leaves the
		// history screen as the next started activity.
		for (int i = 0; i < 3; i++) {
			assertEquals(QueryResultActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.imgV_title_right).performClick();
		QueryHistoryActivity history = next(home, QueryHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lstV_query_history);
		assertEquals(Arrays.asList("中通快递", "ZT7700012345", "书", "中通快递", other, "未命名"),
				Arrays.asList(row(list, 0, R.id.txtV_history_company), row(list, 0, R.id.txtV_history_express_id),
						row(list, 0, R.id.txtV_history_comment), row(list, 1, R.id.txtV_history_company),
						row(list, 1, R.id.txtV_history_express_id), row(list, 1, R.id.txtV_history_comment)));

		list.performItemClick(list.getChildAt(0), 0, 0);
		QueryResultActivity result = next(history, QueryResultActivity.class);
		assertEquals("快递单号：ZT7700012345（书）", text(result, R.id.txtV_result_express_id));
		assertEquals("2026-12-14 19:30:00", row(events(result, 2), 0, R.id.txtV_result_time));

		int count = list.getCount();
		// Long-clicks row 1 (the other number) and confirms the dialog. Idling lets the deletion
		// and the list refresh run before the counts are checked.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count - 1, list.getCount());
		assertEquals("ZT7700012345", row(list, 0, R.id.txtV_history_express_id));
		// The deleted number must be gone from AppDataSave as well as from the list.
		assertEquals(0, saved(other).size());
	}

	@Test
	public void aNumberTrackedAgainMovesToTheFrontAndOnlyItsOwnRecordIsDeleted() {
		AppDataSave store = AppDataSave.getIntance(context());
		String number = "EMS" + System.nanoTime();
		// Three numbers contain the value of number. Saving number again replaces its earlier
		// record and moves it to the front with the new note.
		store.saveExpressOrder("EMS", "6", number + "0", "长");
		store.saveExpressOrder("EMS", "6", number, "短");
		store.saveExpressOrder("圆通速递", "2", "YT" + number, "未命名");
		store.saveExpressOrder("EMS", "6", number, "改过");
		assertEquals(Arrays.asList(number + " 改过", "YT" + number + " 未命名", number + "0 长"), saved(number));

		// Deletes by exact number: records whose numbers merely contain it stay, in the same
		// order.
		store.deleteExpress(number);
		assertEquals(Arrays.asList("YT" + number + " 未命名", number + "0 长"), saved(number));
	}

	/** The saved records whose number contains part, in the store's order, as "number note". */
	private static List<String> saved(String part) {
		List<String> found = new ArrayList<String>();
		for (ExpressOrder order : AppDataSave.getIntance(context()).getOrders()) {
			// Uses contains rather than equals, so the helper also finds number+"0" and
			// "YT"+number for the order checks.
			if (order.order.contains(part)) {
				found.add(order.order + " " + order.note);
			}
		}
		return found;
	}

	@Test
	public void theWebPageButtonOpensTheSite() {
		HomeActivity home = home();
		home.findViewById(R.id.goto_web_home_page).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.logistics-home.example", intent.getDataString());
	}
}
