/*
 * Drives the account screens under Robolectric and checks that each one refuses bad input with the
 * expected toast, leaves the login state alone and stays open. Typing, clicking, toast waiting,
 * accounts and preferences come from AccountTest; server, replyWith, waitUntil and next are
 * inherited from AppTest. Further tests cover a head photo chosen from the album, empty or failed
 * replies, and the pace of the two countdown services when restarted.
 */
package com.edu.logistics;

import static com.edu.logistics.AccountTest.account;
import static com.edu.logistics.AccountTest.click;
import static com.edu.logistics.AccountTest.newPhone;
import static com.edu.logistics.AccountTest.prefs;
import static com.edu.logistics.AccountTest.text;
import static com.edu.logistics.AccountTest.type;
import static com.edu.logistics.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.edu.logistics.event.GetBackPwTimeCountEvent;
import com.edu.logistics.event.TimeCountEvent;
import com.edu.logistics.service.GetBackPwTimeCountService;
import com.edu.logistics.service.TimeCountService;

import com.edu.logistics.ui.activity.ChangePasswordActivity;
import com.edu.logistics.ui.activity.FeedbackActivity;
import com.edu.logistics.ui.activity.ForgetPasswordActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.activity.LoginActivity;
import com.edu.logistics.ui.activity.PersonDetailActivity;
import com.edu.logistics.ui.activity.RegisteActivity;
import com.edu.logistics.ui.activity.SoftwareProActivity;
import com.edu.logistics.ui.fragment.CustomerNearbyFragment;
import com.edu.logistics.util.MD5Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the account jobs rest on. */
public class AccountRulesTest extends AppTest {

	/**
	 * setup drives the activity through create, start and resume, so its views are ready to be
	 * typed into and clicked.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** A code that is not the one the backend sent to the phone. */
	private static String wrongCode(String phone) {
		// Returns the other of two fixed codes from the one the backend last sent, so the result
		// always differs from the real code.
		return "123456".equals(server.lastSmsCode(phone)) ? "654321" : "123456";
	}

	@Test
	public void registerRefusesBadInputAndShowsTheAgreement() throws Exception {
		RegisteActivity registe = open(RegisteActivity.class);
		// The empty phone is rejected at once, so the latest toast is read directly instead of
		// being waited for.
		click(registe, R.id.btn_registe_send_indentify);
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
		// An existing account's phone must get the already-registered toast.
		type(registe, R.id.edTxt_registe_phone, account("abc123", null));
		click(registe, R.id.btn_registe_send_indentify);
		waitToast("手机号码已注册");

		String phone = newPhone();
		type(registe, R.id.edTxt_registe_phone, phone);
		click(registe, R.id.btn_registe_send_indentify);
		waitToast("验证码已发送至" + phone);
		// A wrong code together with a five-character password shows that the length rule is
		// checked first. Only the six-character password below reaches the code check.
		type(registe, R.id.edTxt_registe_indentify, wrongCode(phone));
		type(registe, R.id.edTxt_registe_password, "abc12");
		((CheckBox) registe.findViewById(R.id.ckboxAgreePro)).setChecked(true);
		click(registe, R.id.btn_registe);
		assertEquals("密码必须是6-11位", ShadowToast.getTextOfLatestToast());
		type(registe, R.id.edTxt_registe_password, "abc123");
		click(registe, R.id.btn_registe);
		waitToast("验证码不正确或手机号码不匹配");
		// A failed registration must not log the user in.
		assertFalse(prefs().getBoolean("IsLogin", false));

		click(registe, R.id.software_pro);
		SoftwareProActivity pro = next(registe, SoftwareProActivity.class);
		InputStream in = context().getAssets().open("software_pro.txt");
		// The \A delimiter reads the whole asset as one token. Line breaks are removed from both
		// sides before comparing, so only the characters must match.
		String agreement = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertEquals(agreement.replace("\n", ""), text(pro, R.id.txtV_software_pro).replace("\n", ""));
	}

	@Test
	public void wrongPasswordDoesNotLogInAndCancelGoesBackToTheLastTab() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		// Opening the nearby tab first makes it the last tab, so cancelling the login prompt on
		// the person tab must return there.
		click(home, R.id.txtV_tab_nearby);
		click(home, R.id.txtV_tab_person);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the fragment change caused by the cancel run before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.layout_home_content)
				instanceof CustomerNearbyFragment);

		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edTxt_login_phone, account("abc123", null));
		type(login, R.id.edTxt_login_password, "abc124");
		click(login, R.id.btn_login);
		waitToast("账号不存在或密码错误！");
		assertFalse(login.isFinishing());
		assertFalse(prefs().getBoolean("IsLogin", false));
	}

	@Test
	public void splashClearsTheSavedLoginWhenThePasswordWasChanged() throws Exception {
		// Stores a logged-in session whose saved hash belongs to old123, not the abc123 password
		// this account uses elsewhere in these tests.
		prefs().edit().putBoolean("IsFirstTime", false).putBoolean("IsLogin", true)
				.putString("username", account("abc123", null)).putString("password", MD5Util.convert("old123"))
				.commit();
		StartTest.launch();
		waitToast("密码已更改！");
		assertFalse(prefs().getBoolean("IsLogin", true));
	}

	@Test
	public void forgottenPasswordRefusesAnUnknownPhoneAndAWrongCode() throws Exception {
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		// A freshly generated phone must be reported as unregistered.
		type(forget, R.id.edTxt_forgetpwd_phone, newPhone());
		click(forget, R.id.btn_forgetpwd_send_indentify);
		waitToast("手机号码未注册");

		String phone = account("abc123", null);
		type(forget, R.id.edTxt_forgetpwd_phone, phone);
		click(forget, R.id.btn_forgetpwd_send_indentify);
		waitToast("验证码已发送至" + phone);
		type(forget, R.id.edTxt_forgetpwd_indentify, wrongCode(phone));
		type(forget, R.id.edTxt_forgetpwd_password, "xyz789");
		click(forget, R.id.btn_sure);
		waitToast("验证码不正确或手机号码不匹配");
		// A failure keeps the screen open.
		assertFalse(forget.isFinishing());
	}

	@Test
	public void changePasswordRefusesEmptyUnconfirmedAndWrongOldPasswords() throws Exception {
		AccountTest.logIn(account("abc123", null), "abc123");
		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		click(change, R.id.btn_save_change_password);
		// Nothing is typed, so the empty-field message comes first.
		assertEquals("新旧密码不能为空", ShadowToast.getTextOfLatestToast());
		type(change, R.id.edTxt_old_password, "abc123");
		type(change, R.id.edTxt_new_password, "xyz789");
		type(change, R.id.edTxt_confirm_password, "xyz788");
		click(change, R.id.btn_save_change_password);
		assertEquals("新密码确认失败", ShadowToast.getTextOfLatestToast());
		// Once the confirmation matches, the wrong old password passes the on-screen checks and is
		// refused by the reply, so its toast is waited for.
		type(change, R.id.edTxt_old_password, "abc124");
		type(change, R.id.edTxt_confirm_password, "xyz789");
		click(change, R.id.btn_save_change_password);
		waitToast("旧密码出错");
	}

	@Test
	public void emptyNicknameAndIncompleteFeedbackAreRefused() {
		PersonDetailActivity detail = open(PersonDetailActivity.class);
		click(detail, R.id.btn_save);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

		FeedbackActivity feedback = open(FeedbackActivity.class);
		click(feedback, R.id.btn_send);
		assertEquals("请输入您的建议和邮箱", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edTxt_feedback_content, "希望能保存更多的单号");
		type(feedback, R.id.edTxt_feedback_email, "user@mail");
		click(feedback, R.id.btn_send);
		assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headPhotoPickedFromTheAlbumShowsTheServersCopy() throws Exception {
		HomeActivity home = AccountTest.logIn(account("abc123", null), "abc123");
		click(home, R.id.txtV_tab_person);
		click(home, R.id.imgV_person);
		// Item 1 of the photo source dialog must start an ACTION_PICK request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// 相册：媒体库里的一张绿色照片
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The inserted row's DATA column gives the file path where a 300x300 green JPEG is
		// written, so the picked Uri points at real image bytes.
		Uri picked = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Bitmap green = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		Cursor file = home.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		file.moveToFirst();
		File path = new File(file.getString(0));
		file.close();
		path.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(path);
		green.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The picked Uri is delivered as the result of the pick request.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		waitToast("保存成功");
		// The shown head photo must turn green, with the green channel above 200 and the red
		// channel below 50.
		waitUntil(() -> Color.green(AccountTest.shownColor(home)) > 200);
		assertTrue(Color.red(AccountTest.shownColor(home)) < 50);
	}

	@Test
	public void emptyRepliesShowAFailureAndKeepTheScreen() throws Exception {
		// Every screen below must show its own failure toast for the empty reply and stay open.
		replyWith("");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edTxt_login_phone, newPhone());
		type(login, R.id.edTxt_login_password, "abc123");
		click(login, R.id.btn_login);
		waitToast("账号不存在或密码错误！");
		assertFalse(login.isFinishing());

		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		type(forget, R.id.edTxt_forgetpwd_phone, newPhone());
		type(forget, R.id.edTxt_forgetpwd_indentify, "123456");
		type(forget, R.id.edTxt_forgetpwd_password, "xyz789");
		click(forget, R.id.btn_sure);
		waitToast("密码找回失败");
		assertFalse(forget.isFinishing());

		RegisteActivity registe = open(RegisteActivity.class);
		type(registe, R.id.edTxt_registe_phone, newPhone());
		type(registe, R.id.edTxt_registe_indentify, "123456");
		type(registe, R.id.edTxt_registe_password, "abc123");
		((CheckBox) registe.findViewById(R.id.ckboxAgreePro)).setChecked(true);
		click(registe, R.id.btn_registe);
		waitToast("注册失败");
		assertFalse(registe.isFinishing());

		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		type(change, R.id.edTxt_old_password, "abc123");
		type(change, R.id.edTxt_new_password, "xyz789");
		type(change, R.id.edTxt_confirm_password, "xyz789");
		click(change, R.id.btn_save_change_password);
		waitToast("修改失败");

		PersonDetailActivity detail = open(PersonDetailActivity.class);
		type(detail, R.id.edTxt_person_name, "老王");
		click(detail, R.id.btn_save);
		waitToast("保存失败");

		// A second class with the same name in another package, with its own failure text.
		com.edu.logistics.PersonDetailActivity named = open(com.edu.logistics.PersonDetailActivity.class);
		type(named, R.id.edTxt_person_name, "老王");
		click(named, R.id.btn_save);
		assertEquals("保存失败,请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(named.isFinishing());
	}

	@Test
	public void theCodeButtonComesBackWhenNoCodeIsSent() throws Exception {
		// A reply with success false must leave the send button enabled so that a code can be
		// requested again.
		replyWith("{\"success\":false,\"msg\":\"发送失败\"}");
		RegisteActivity registe = open(RegisteActivity.class);
		type(registe, R.id.edTxt_registe_phone, newPhone());
		click(registe, R.id.btn_registe_send_indentify);
		waitToast("请求失败");
		assertTrue(registe.findViewById(R.id.btn_registe_send_indentify).isEnabled());
	}

	/** The counts that the countdown services post, and when each came. */
	public static class Ticks {
		/**
		 * Filled by the synchronized EventBus handlers and polled by the test through waitUntil.
		 */
		final List<Integer> counts = new ArrayList<Integer>();
		final List<Long> times = new ArrayList<Long>();

		/**
		 * EventBus finds handlers by the onEvent name and the event type, so there is one method
		 * per service's event class.
		 */
		public synchronized void onEvent(TimeCountEvent event) {
			counts.add(event.getTime());
			times.add(System.currentTimeMillis());
		}

		public synchronized void onEvent(GetBackPwTimeCountEvent event) {
			counts.add(event.getTime());
			times.add(System.currentTimeMillis());
		}
	}

	@Test
	public void aCountdownStartedAgainRightAfterItEndedKeepsItsPace() {
		// A waitTime of 3 makes each round post the three counts 1, 2, 3.
		MyApplication.get().waitTime = 3;
		for (Class<? extends Service> type : Arrays.asList(TimeCountService.class,
				GetBackPwTimeCountService.class)) {
			Ticks ticks = new Ticks();
			EventBus.getDefault().register(ticks);
			// create alone starts the first round. startCommand is sent right after the third
			// count, so the second round begins as soon as the first has ended.
			ServiceController<? extends Service> service = Robolectric.buildService(type).create();
			waitUntil(() -> ticks.counts.size() == 3);
			service.startCommand(0, 2);
			waitUntil(() -> ticks.counts.size() == 6);
			EventBus.getDefault().unregister(ticks);
			// Each service is checked in turn. The second round must restart at 1, with no counts
			// missing or repeated.
			assertEquals(Arrays.asList(1, 2, 3, 1, 2, 3), ticks.counts);
			// 每秒一个数：第二轮从 1 到 3 要两秒
			assertTrue(ticks.times.get(5) - ticks.times.get(3) >= 1500);
		}
	}
}
