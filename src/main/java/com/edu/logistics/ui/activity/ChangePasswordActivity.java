/*
 * Lets the user change their password. The save button validates the three fields and passes them
 * to ModifyUtil.modifyPW. The handler reads a reply string from a message's "value" entry, matches
 * it against codes 0, -1 and -2, shows a toast for each, and closes the screen on code 0.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.ModifyUtil;

public class ChangePasswordActivity extends BaseActivity{
	
	
	/**
	 * Last reply text read by the handler; empty until a message arrives.
	 */
	String result = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_change_password);
		
		ListView lstV_setting = (ListView) findViewById(R.id.lstV_setting);
		final EditText old =	(EditText) findViewById(R.id.edTxt_old_password);
		final EditText new1 = (EditText) findViewById(R.id.edTxt_new_password);
		final EditText new2 = (EditText) findViewById(R.id.edTxt_confirm_password);
		Button btn_save_change_password = (Button) findViewById(R.id.btn_save_change_password);
		
		
		btn_save_change_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String oldP = old.getText().toString();
				String new1P = new1.getText().toString();
				String new2P = new2.getText().toString();
				// A field counts as empty when it is blank or still holds its own fixed label
				// text.
				if("原  密  码 :".equals(oldP)||"".equals(oldP)||"新  密  码 :".equals(new1P)||"".equals(new1P)||"确认密码 :".equals(new2P)||"".equals(new2P)){
					Toast.makeText(ChangePasswordActivity.this, "新旧密码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// Both new entries must match before any request is sent; modifyPW still
					// receives both of them.
					if(!new1P.equals(new2P)){
						Toast.makeText(ChangePasswordActivity.this, "新密码确认失败", Toast.LENGTH_SHORT).show();
					}else{
						// Whether old and new are the same is not checked here; the handler's code
						// -2 branch reports that case.
						ModifyUtil.modifyPW(ChangePasswordActivity.this, oldP, new1P, new2P);
					}
				}
				
			}
		});
		
	}
	
	@Override
	public int customerTitle() {
		return R.string.changepassword;
	}
	
	/**
	 * Created at field initialisation with no looper argument, so it binds to the main thread that
	 * constructs the activity.
	 */
	final Handler handler = new Handler(){
	    @Override
	    public void	handleMessage(Message msg){
	    	super.handleMessage(msg);
	    	
	    	// A missing "value" gives "", which matches no code and shows no toast.
	    	result = msg.getData().getString("value", "");
			System.out.println(result);
			// Plain substring tests on the raw reply text, not JSON parsing; the three ifs are
			// independent, so a reply matching several patterns shows several toasts.
			if(result.contains("\"code\":0")){
				Toast.makeText(ChangePasswordActivity.this, "密码更新成功", Toast.LENGTH_SHORT).show();
				// Only success closes the screen; the other codes leave it open so the user can
				// try again.
				finish();
			}
			if(result.contains("\"code\":-1")){
				Toast.makeText(ChangePasswordActivity.this, "旧密码不正确", Toast.LENGTH_SHORT).show();
			}
			if(result.contains("\"code\":-2")){
				Toast.makeText(ChangePasswordActivity.this, "新旧密码相同", Toast.LENGTH_SHORT).show();
			}
	    }
	};
}
