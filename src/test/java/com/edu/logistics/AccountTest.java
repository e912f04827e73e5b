/*
 * Drives each account job through the app's real screens under Robolectric, against the backend
 * that AppTest starts. The static helpers either set up state directly (account registers over
 * HTTP, prefs gives access to the saved login) or act as a user would (type, click, logIn). Every
 * wait goes through waitUntil, so toasts and screen changes that come from background requests are
 * seen. Each test takes a fresh phone from newPhone, so accounts never collide even though the
 * backend and the Share preferences outlive a single test. countdown records a code button's texts
 * while the test itself runs the countdown service that the screen asked for.
 */
package com.edu.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.logistics.service.GetBackPwTimeCountService;
import com.edu.logistics.service.TimeCountService;
import com.edu.logistics.ui.activity.ChangePasswordActivity;
import com.edu.logistics.ui.activity.FeedbackActivity;
import com.edu.logistics.ui.activity.ForgetPasswordActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.activity.LoginActivity;
import com.edu.logistics.ui.activity.MainActivity;
import com.edu.logistics.ui.activity.PersonDetailActivity;
import com.edu.logistics.ui.activity.RegisteActivity;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.MD5Util;
import com.edu.logistics.util.UploadUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from their screens: register, log in, re-login, password, profile, feedback, log out. */
public class AccountTest extends AppTest {

	/**
	 * Base of the goods-owner endpoints; account appends the login and profile paths to it.
	 */
	static final String FREIGHT = "http://www.freight.example/app/goodsOwer/";
	/** Registers an account on the backend (and gives it a nickname if one is given); returns its phone. */
	static String account(String password, String nick) throws Exception {
		// Builds the account through the backend directly, so tests that only need an existing
		// user skip the register screen.
		String phone = newPhone();
		Map<String, String> p = register(phone, password);
		if (nick != null) {
			// The register params already hold the phone and the hashed password, so the same map
			// serves as the login request; it is sent first so that the profile upload follows a
			// login as this account.
			HttpUtil.doPost(FREIGHT + "login.htm", p);
			UploadUtil.post(FREIGHT + "modifyInfo.htm", Collections.singletonMap("userNick", nick), null);
		}
		return phone;
	}

	/**
	 * The app's preferences file, opened in mode 0 (private); tests read and preset the username,
	 * password, IsLogin and IsFirstTime keys there.
	 */
	static SharedPreferences prefs() {
		return context().getSharedPreferences("Share", 0);
	}

	/**
	 * Casts to EditText, so the id must name an input field; NearbyTest's own type accepts any
	 * TextView.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/**
	 * Checks only the latest toast, so a matching toast that another one has already replaced
	 * never satisfies it; it fails after waitUntil's 10 s limit.
	 */
	static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in on the login screen; it opens home, which is returned. */
	static HomeActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edTxt_login_phone, phone);
		type(login, R.id.edTxt_login_password, password);
		// Clearing earlier toasts makes the next wait end on this login's own message, and the
		// assert then reports any other message at once instead of timing out.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		// Home is started as the login screen finishes, so waiting for that makes sure next finds
		// the started intent.
		waitUntil(login::isFinishing);
		return next(login, HomeActivity.class);
	}

	static void personTab(Activity home) {
		click(home, R.id.txtV_tab_person);
	}

	/**
	 * Taps the code button (with a 3 s wait on the backend), waits for the server's message, runs the
	 * countdown service the screen started and returns the texts the button showed until it ended.
	 */
	static List<String> countdown(Activity screen, int buttonId, String toast, Class<? extends Service> type) {
		// The watcher is added before the click so that the very first countdown text is captured
		// too; the register test, for example, expects exactly 2 s, 1 s, 0 s and then the reset
		// label.
		final List<String> texts = new ArrayList<String>();
		TextView button = (TextView) screen.findViewById(buttonId);
		button.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				texts.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// The backend reads this property; it is cleared in the finally block so later requests
		// are not slowed, even when the toast never comes.
		System.setProperty("backend.smsWait", "3000");
		try {
			button.performClick();
			waitToast(toast);
		} finally {
			System.clearProperty("backend.smsWait");
		}
		// Robolectric only records the service start, so the test checks the service's class, then
		// creates it from the same intent and delivers one start command (flags 0, start id 1) so
		// that the countdown actually runs.
		Intent service = shadowOf(screen).getNextStartedService();
		assertEquals(type.getName(), service.getComponent().getClassName());
		Robolectric.buildService(type, service).create().startCommand(0, 1);
		// The reset label is the last text, so once it appears the countdown is over and the
		// button must be enabled again.
		waitUntil(() -> texts.contains("重新获取"));
		assertTrue(button.isEnabled());
		return texts;
	}

	@Test
	public void registerFromTheLoginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txtV_registe);
		RegisteActivity registe = next(login, RegisteActivity.class);
		String phone = newPhone();
		type(registe, R.id.edTxt_registe_phone, phone);
		assertEquals(Arrays.asList("2 s", "1 s", "0 s", "重新获取"), countdown(registe,
				R.id.btn_registe_send_indentify, "验证码已发送至" + phone, TimeCountService.class));
		// The code comes from the backend's record of the last SMS sent to this phone, the way a
		// user would read it from the message.
		type(registe, R.id.edTxt_registe_indentify, server.lastSmsCode(phone));
		type(registe, R.id.edTxt_registe_password, "abc123");
		((CheckBox) registe.findViewById(R.id.ckboxAgreePro)).setChecked(true);
		click(registe, R.id.btn_registe);
		// Registration is followed by a login, so the wait is for the login toast; showedToast
		// then searches the whole toast history for the registration message, which is no longer
		// the latest.
		waitToast("登陆成功");
		assertTrue(ShadowToast.showedToast("注册成功"));
		assertTrue(registe.isFinishing());
		next(registe, HomeActivity.class);
		// The login is remembered under the phone that was typed.
		assertEquals(phone, prefs().getString("username", null));
		assertTrue(prefs().getBoolean("IsLogin", false));
	}

	@Test
	public void logInFromThePersonTab() throws Exception {
		String phone = account("abc123", "小王");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		personTab(home);
		// Without a login, the person tab answers with this dialog; its positive button leads to
		// the login screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work so that the login screen has been started before next looks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = next(home, LoginActivity.class);
		type(login, R.id.edTxt_login_phone, phone);
		type(login, R.id.edTxt_login_password, "abc123");
		click(login, R.id.btn_login);
		waitToast("登陆成功");
		waitUntil(login::isFinishing);
		// The login screen only finishes and starts nothing, so the user lands back on the
		// existing home screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		// Pausing and resuming home acts as the return from the login screen, after which the tab
		// shows the account's nickname and phone.
		controller.pause().resume();
		waitUntil(() -> "小王".equals(text(home, R.id.txtV_person_name)));
		// The phone is masked in the middle: an 11-digit 13900000005 shows as 139****0005, that is
		// the first three digits, four stars, then everything from index 7 on.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(home, R.id.txtV_person_phone));
	}

	@Test
	public void splashLogsInAgainWithTheSavedAccount() throws Exception {
		String phone = account("abc123", null);
		// Presets what a previous login leaves behind: IsLogin, the phone and the MD5 hash of the
		// password, with IsFirstTime off.
		prefs().edit().putBoolean("IsFirstTime", false).putBoolean("IsLogin", true).putString("username", phone)
				.putString("password", MD5Util.convert("abc123")).commit();
		MainActivity splash = StartTest.launch();
		// peek does not consume the intent, so next can still follow it once the splash has
		// started its next screen.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		HomeActivity home = next(splash, HomeActivity.class);
		personTab(home);
		// No login prompt appears, which shows that the saved account was logged in again.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		waitUntil(() -> text(home, R.id.txtV_person_phone).startsWith(phone.substring(0, 3) + "****"));
	}

	@Test
	public void forgottenPasswordIsSetAgainWithACode() throws Exception {
		String phone = account("abc123", null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txtV_forget_password);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.edTxt_forgetpwd_phone, phone);
		assertEquals(Arrays.asList("2 s", "1 s", "0 s", "重新获取"), countdown(forget,
				R.id.btn_forgetpwd_send_indentify, "验证码已发送至" + phone, GetBackPwTimeCountService.class));
		type(forget, R.id.edTxt_forgetpwd_indentify, server.lastSmsCode(phone));
		type(forget, R.id.edTxt_forgetpwd_password, "xyz789");
		click(forget, R.id.btn_sure);
		waitToast("设置成功");
		assertTrue(forget.isFinishing());
		// Logging in with the new password proves it was stored; logIn itself asserts the success
		// toast.
		logIn(phone, "xyz789");
	}

	@Test
	public void changePasswordFromThePersonTab() throws Exception {
		String phone = account("abc123", null);
		HomeActivity home = logIn(phone, "abc123");
		personTab(home);
		((ListView) home.findViewById(R.id.lstV_person_operation)).performItemClick(null, 1, 1);
		// Row 1 of the operations list, tapped above, opens the password change screen.
		ChangePasswordActivity change = next(home, ChangePasswordActivity.class);
		type(change, R.id.edTxt_old_password, "abc123");
		type(change, R.id.edTxt_new_password, "xyz789");
		type(change, R.id.edTxt_confirm_password, "xyz789");
		click(change, R.id.btn_save_change_password);
		waitToast("修改成功");
		// logIn fails unless the backend now accepts the new password.
		logIn(phone, "xyz789");
	}

	@Test
	public void nicknameFromTheProfileRow() throws Exception {
		HomeActivity home = logIn(account("abc123", "小王"), "abc123");
		personTab(home);
		waitUntil(() -> "小王".equals(text(home, R.id.txtV_person_name)));
		click(home, R.id.layout_person_detail);
		PersonDetailActivity detail = next(home, PersonDetailActivity.class);
		// The detail screen starts out showing the current nickname.
		assertEquals("小王", text(detail, R.id.edTxt_person_name));
		type(detail, R.id.edTxt_person_name, "老王");
		click(detail, R.id.btn_save);
		waitToast("保存成功");
		// The home screen, which stays alive underneath, must show the new nickname without being
		// rebuilt.
		waitUntil(() -> "老王".equals(text(home, R.id.txtV_person_name)));
	}

	/** A solid-colour photo as PNG bytes. */
	static byte[] photo(int color) {
		// Fills 300×300 ARGB pixels with one colour; PNG is lossless, so the quality argument has
		// no effect and the colour survives exactly.
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The colour in the middle of what the person tab's photo shows. */
	static int shownColor(HomeActivity home) {
		// Both casts require the view to hold a BitmapDrawable.
		Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.imgV_person)).getDrawable()).getBitmap();
		// The centre pixel is read, e.g. (150, 150) for a 300×300 bitmap.
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	/**
	 * Native graphics give bitmaps real pixels, which the colour checks read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headPhotoTakenWithTheCamera() throws Exception {
		HomeActivity home = logIn(account("abc123", "小王"), "abc123");
		personTab(home);
		click(home, R.id.imgV_person);
		// Item 0 of the photo source dialog is the one that launches the camera, as the next
		// assert shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs: the test places the red PNG at the output Uri the app chose, so reading
		// that Uri yields the photo.
		shadowOf(home.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo(Color.RED)));
		// The result intent is empty because the picture lives at EXTRA_OUTPUT, not in the result
		// data.
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Color.RED, shownColor(home));
		// Kept by identity, to notice when the view is given a different drawable after the
		// upload.
		Object taken = ((ImageView) home.findViewById(R.id.imgV_person)).getDrawable();
		waitToast("保存成功");
		// 上传后个人页显示服务器上的头像
		waitUntil(() -> ((ImageView) home.findViewById(R.id.imgV_person)).getDrawable() != taken);
		// Ranges instead of exact RED, so a copy whose channels come back slightly changed still
		// passes.
		assertTrue(Color.red(shownColor(home)) > 200 && Color.green(shownColor(home)) < 50);
	}

	@Test
	public void feedbackFromThePersonTab() throws Exception {
		HomeActivity home = logIn(account("abc123", null), "abc123");
		personTab(home);
		((ListView) home.findViewById(R.id.lstV_person_operation)).performItemClick(null, 4, 4);
		// Row 4 of the operations list, tapped above, opens the feedback screen.
		FeedbackActivity feedback = next(home, FeedbackActivity.class);
		// The nanoTime suffix makes this content differ from any earlier test's feedback.
		String content = "希望能保存更多的单号 " + System.nanoTime();
		type(feedback, R.id.edTxt_feedback_content, content);
		type(feedback, R.id.edTxt_feedback_email, "user@mail.example");
		click(feedback, R.id.btn_send);
		waitToast("反馈成功");
		assertTrue(feedback.isFinishing());
		// The last feedback the backend holds is the one just sent.
		Map<String, Object> held = server.feedbacks().get(server.feedbacks().size() - 1);
		assertEquals(content, held.get("content"));
		assertEquals("user@mail.example", held.get("email"));
	}

	@Test
	public void logOutFromThePersonTab() throws Exception {
		HomeActivity home = logIn(account("abc123", null), "abc123");
		personTab(home);
		// While logged in the person tab shows no login prompt, so the dialog checked at the end
		// must be a new one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(home, R.id.btn_exit);
		next(home, LoginActivity.class);
		assertTrue(home.isFinishing());
		// The default is true, so the check fails if the key was removed instead of being set to
		// false.
		assertFalse(prefs().getBoolean("IsLogin", true));
		// A fresh home screen now meets the login prompt again.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		personTab(again);
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
