/*
 * Collects feedback text and an email address, checks both, and passes them to
 * FeedBackUtil.postFeedBack. Tapping either field clears it only if it still holds a fixed prompt
 * string. The content and email fields start with those prompts and are overwritten from the
 * inputs on each tap and on send.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.FeedBackUtil;
import com.edu.logistics.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈界面
 */
public class FeedbackActivity extends BaseActivity {
	String content = "有意见和建议可以告诉我们哟~";
	String email = "我们会针对您的意见和建议及时给您反馈哟";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		final EditText fContent = (EditText) findViewById(R.id.edTxt_feedback_content);
		fContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = fContent.getText().toString();
				// Clears the field only while it still shows the fixed prompt, so text the user
				// typed is kept.
				if ("有意见和建议可以告诉我们哟~".equals(content)) {
					fContent.setText("");
				}

			}
		});
		final EditText fEmail = (EditText) findViewById(R.id.edTxt_feedback_email);
		fEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		fEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = fEmail.getText().toString();
				if ("我们会针对您的意见和建议及时给您反馈哟".equals(email)) {
					fEmail.setText("");
				}

			}
		});
		Button fsend = (Button) findViewById(R.id.btn_send);
		fsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = fContent.getText().toString();
				email = fEmail.getText().toString();
				// Empty content is rejected. The toast text depends on whether the email is empty
				// as well.
				if (content == null || "".equals(content)) {
					if("".equals(email)){
						Toast.makeText(FeedbackActivity.this, "请输入您的建议和邮箱", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(FeedbackActivity.this, "请输入建议", Toast.LENGTH_LONG).show();
					}
				} else if (!Tools.isEmail(email)) {
					Toast.makeText(FeedbackActivity.this, "请输入正确的邮箱格式",
							Toast.LENGTH_LONG).show();
				} else {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("feedbackContent", content);
					paramsMap.put("feedbackUseremail", email);
					// Sends the content and email under the keys feedbackContent and
					// feedbackUseremail.
					FeedBackUtil.postFeedBack(FeedbackActivity.this, paramsMap);
				}
			}
		});
	}

	@Override
	public int customerTitle() {
		return R.string.suggestion;
	}

}
