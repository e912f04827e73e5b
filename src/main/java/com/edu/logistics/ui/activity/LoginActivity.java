/*
 * Login form: checks that both fields are filled, then hands the phone, password and the NeedBack
 * flag to LoginUtil.doLogin, which decides where to go after login. Two text links open the
 * register and forgot-password screens.
 */
package com.edu.logistics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.LoginUtil;

/**
 * 登录界面：NeedBack为true时登录后回到原界面，否则进入主界面
 */
public class LoginActivity extends BaseActivity {

	EditText edTxtLoginPhone;
	EditText edTxtLoginPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Read once in onCreate and captured by the click listener. If the extra is missing it
		// defaults to false, so login then goes to the main screen.
		final boolean needBack = getIntent().getBooleanExtra("NeedBack", false);

		edTxtLoginPhone = (EditText) findViewById(R.id.edTxt_login_phone);
		edTxtLoginPassword = (EditText) findViewById(R.id.edTxt_login_password);

		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = edTxtLoginPhone.getText().toString();
				String password = edTxtLoginPassword.getText().toString();
				// Only an exactly empty field is rejected, so input made only of spaces is passed
				// on unchanged.
				if ("".equals(phone)) {
					Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(password)) {
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
					return;
				}
				// The activity is passed as the context, so LoginUtil can show feedback and
				// navigate from this screen.
				LoginUtil.doLogin(needBack, phone, password, LoginActivity.this);
			}
		});

		// Register and forgot-password are started on top of this screen without finishing it, so
		// back returns to the login form.
		findViewById(R.id.txtV_registe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisteActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.txtV_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public int customerTitle() {
		return R.string.title_login;
	}
}
