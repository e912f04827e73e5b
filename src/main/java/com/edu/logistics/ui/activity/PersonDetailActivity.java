/*
 * Lets the user edit their nickname. The name and phone from the launching intent fill two fields,
 * and tapping save sends only the nickname to ModifyUtil.modifyInfo, or shows a prompt toast if it
 * is empty. The phone field is displayed but not read on save.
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
import com.edu.logistics.util.ModifyUtil;

/**
 * 用户个人资料
 */
public class PersonDetailActivity extends BaseActivity {

	private EditText edTxtPersonName; // 昵称
	private EditText edTxtPersonPhone; // 手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		edTxtPersonName = (EditText) findViewById(R.id.edTxt_person_name);
		edTxtPersonPhone = (EditText) findViewById(R.id.edTxt_person_phone);

		// 显示个人信息
		Intent data = getIntent();
		edTxtPersonName.setText(data.getStringExtra("PersonName"));
		edTxtPersonPhone.setText(data.getStringExtra("PersonPhone"));

		// Puts the cursor after the prefilled name so typing continues it; a missing extra leaves
		// the field empty at length 0.
		edTxtPersonName.setSelection(edTxtPersonName.getText().length());

		Button save = (Button) findViewById(R.id.btn_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = edTxtPersonName.getText().toString();
				// Only an empty name is refused; a name of just a space passes this check and is
				// sent.
				if (username == null || username.length() == 0) {
					Toast.makeText(PersonDetailActivity.this, "请输入昵称",
							Toast.LENGTH_SHORT).show();
				} else {
					ModifyUtil.modifyInfo(null, username, PersonDetailActivity.this);
				}
			}
		});
	}

	@Override
	public int customerTitle() {
		return R.string.person_detial;
	}
}
