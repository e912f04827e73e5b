/*
 * Resets a password with a phone number and an SMS verification code. The send-code button calls
 * getForgotVCode on a worker thread. On success it stores the wait in seconds in MyApplication's
 * waitTime and starts GetBackPwTimeCountService. GetBackPwTimeCountEvent objects delivered through
 * EventBus reach onEventMainThread, which drives the countdown text on that button. The confirm
 * button checks the inputs and then calls setPassWord, which posts the reset and maps the returned
 * state to a toast. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.edu.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.event.GetBackPwTimeCountEvent;
import com.edu.logistics.model.RegVCode;
import com.edu.logistics.model.Result;
import com.edu.logistics.service.ButtonTextTimeCount;
import com.edu.logistics.service.GetBackPwTimeCountService;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.MD5Util;
import com.edu.logistics.util.Snippet;
import com.edu.logistics.util.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

// 忘记密码
public class ForgetPasswordActivity extends BaseActivity {
	EditText edTxtPhone;
	EditText edTxtIndentify;
	EditText edTxtPassword;
	Button btnRegisteSendIndentify;
	Boolean flag = true;

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus stops delivering countdown events to
		// a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	private void startTimeCountTask() {
		Intent intent = new Intent(this, GetBackPwTimeCountService.class);
		startService(intent);
	}

	/**
	 * EventBus calls this on the main thread. It passes the event's remaining time to
	 * ButtonTextTimeCount for the send button.
	 */
	public void onEventMainThread(GetBackPwTimeCountEvent event) {
		ButtonTextTimeCount.getInstance(btnRegisteSendIndentify,
				event.getTime(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		EventBus.getDefault().register(this);
		Button btnRegiste = (Button) findViewById(R.id.btn_sure);
		btnRegiste.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The EditText fields are assigned later in onCreate. This listener only runs
				// after onCreate has returned, so they are set by then.
				if ("".equals(edTxtPhone.getText().toString())) {
					Toast.makeText(ForgetPasswordActivity.this, "请输入 手机号",
							Toast.LENGTH_LONG).show();
				} else if (!Tools.isMobileNO(edTxtPhone.getText().toString())) {
					Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(edTxtIndentify.getText().toString())) {
					Toast.makeText(ForgetPasswordActivity.this, "请输入 验证码",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(edTxtPassword.getText().toString())) {
					Toast.makeText(ForgetPasswordActivity.this, "请输入密码",
							Toast.LENGTH_LONG).show();
				} else if (edTxtPassword.getText().toString().length() < 6
						|| edTxtPassword.getText().toString().length() > 11) {
					Toast.makeText(ForgetPasswordActivity.this, "密码必须是6-11位",
							Toast.LENGTH_LONG).show();
				} else {
					setPassWord();
				}
			}
		});
		btnRegisteSendIndentify = (Button) findViewById(R.id.btn_forgetpwd_send_indentify);

		btnRegisteSendIndentify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(edTxtPhone.getText().toString())) {
					Toast.makeText(ForgetPasswordActivity.this, "请输入 手机号",
							Toast.LENGTH_LONG).show();
				} else {
					getForgotVCode(edTxtPhone.getText().toString());
				}
			}
		});
		edTxtPhone = (EditText) findViewById(R.id.edTxt_forgetpwd_phone);
		edTxtIndentify = (EditText) findViewById(R.id.edTxt_forgetpwd_indentify);
		edTxtPassword = (EditText) findViewById(R.id.edTxt_forgetpwd_password);

	}

	@Override
	public int customerTitle() {
		return R.string.forget_password;
	}

	/**
	 * 重新设置密码
	 */
	private void setPassWord() {
		if (!Snippet.isNetworkConnected(this)) {
			ToastUtil.showToast(this, "无网络连接");
		} else {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("phone", edTxtPhone.getText().toString());
			// The password is sent as the MD5Util.convert result, never as the typed text.
			params.put("userpassword",
					MD5Util.convert(edTxtPassword.getText().toString()));
			params.put("smsVCode", edTxtIndentify.getText().toString());
			new Thread() {
				@Override
				public void run() {
					// One shared failure toast, used for a null result, state "3", and parse or
					// HTTP errors.
					final Runnable failed = new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(
									ForgetPasswordActivity.this,
									"密码找回失败");
						}
					};
					try {
						Gson gson = new Gson();
						Result result = gson
								.fromJson(
										HttpUtil.doPost(
												"http://www.logistics-app.example/app/goodsOwer/forgot.htm",
												params), Result.class);
						// States "-1", "0" and "2" each get their own toast and "3" gets the
						// generic failure. Any other state, including null, is treated as success
						// and closes the activity.
						if (result == null) {
							runOnUiThread(failed);
						} else if ("-1".equals(result.state)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast(
											ForgetPasswordActivity.this,
											"验证码失效");
								}
							});
						} else if ("0".equals(result.state)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast(
											ForgetPasswordActivity.this,
											"验证码不正确或手机号码不匹配");
								}
							});
						} else if ("2".equals(result.state)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast(
											ForgetPasswordActivity.this,
											"用户不存在");
								}
							});
						} else if ("3".equals(result.state)) {
							runOnUiThread(failed);
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast(
											ForgetPasswordActivity.this,
											"设置成功");
									finish();
								}
							});
						}
					} catch (JsonSyntaxException | HttpException e) {
						e.printStackTrace();
						runOnUiThread(failed);
					}
				}
			}.start();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getForgotVCode(final String phone) {
		if (!Snippet.isNetworkConnected(this)) {
			ToastUtil.showToast(this, "无网络连接");
		} else {
			// Disabled while the request runs. The response handlers below turn it back on.
			btnRegisteSendIndentify.setEnabled(false);
			final Map<String, String> params = new HashMap<String, String>();
			params.put("phone", edTxtPhone.getText().toString());
			new Thread() {
				@Override
				public void run() {
					super.run();
					// 未发出验证码：按钮恢复可点
					final Runnable refused = new Runnable() {
						@Override
						public void run() {
							btnRegisteSendIndentify.setEnabled(true);
							ToastUtil.showToast(ForgetPasswordActivity.this,
									"请求失败");
						}
					};
					try {
						Gson gson = new Gson();
						final RegVCode regVCode = gson
								.fromJson(
										HttpUtil.doGet(
												"http://www.logistics-app.example/forgotVCode.json",
												params), RegVCode.class);
						if (regVCode != null) {
							// Uses the non-short-circuit &, so both sides are evaluated. A content
							// time of 60000 gives a waitTime of 60, the countdown length in
							// seconds.
							if (regVCode.success & regVCode.state == null) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										btnRegisteSendIndentify.setEnabled(true);
										MyApplication.get().waitTime = regVCode
												.getContent().getTime() / 1000;
										ToastUtil.showToast(
												ForgetPasswordActivity.this,
												regVCode.msg);
										startTimeCountTask();// 启动计时器
									}
								});
							} else if ("-1".equals(regVCode.state)) {
								// 该手机未注册
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										btnRegisteSendIndentify.setEnabled(true);
										ToastUtil.showToast(
												ForgetPasswordActivity.this,
												"手机号码未注册");
									}
								});
							} else if ("1".equals(regVCode.state)
									& regVCode.getContent() != null) {
								// 剩余时间
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										btnRegisteSendIndentify.setEnabled(true);
										MyApplication.get().waitTime = regVCode
												.getContent().getTime() / 1000;
										ToastUtil.showToast(
												ForgetPasswordActivity.this,
												"验证码已发,注意查收");
										startTimeCountTask();
									}
								});
							} else {
								runOnUiThread(refused);
							}
						}
					} catch (Exception e) {
						// Any exception, including a null content in a success branch, re-enables
						// the button and shows the failure toast.
						runOnUiThread(refused);
					}
				}
			}.start();
		}
	}
}
