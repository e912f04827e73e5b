/*
 * Shows a name and a phone passed in through the launching Intent and lets the user edit them. On
 * save, it posts the name with the session auth key to the server and parses the JSON reply into
 * SetUsernameResponse. Only a reply with code 0 hands both fields back to the caller as RESULT_OK
 * and closes the screen; any other outcome shows a retry toast and stays open.
 */
package com.edu.logistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.edu.logistics.model.SetUsernameResponse;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PersonDetailActivity extends Activity {
    private EditText edTxtPersonName;
    private EditText edTxtPersonPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detail);
        edTxtPersonName = (EditText)findViewById(R.id.edTxt_person_name);
        edTxtPersonPhone = (EditText)findViewById(R.id.edTxt_person_phone);
        Intent data = getIntent();
        edTxtPersonName.setText(data.getStringExtra("PersonName"));
        edTxtPersonPhone.setText(data.getStringExtra("PersonPhone"));
        Button save = (Button) findViewById(R.id.btn_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name stops here with a prompt, so no request is ever sent without a
                // username.
                if(edTxtPersonName.getText() == null || edTxtPersonName.getText().toString().length() == 0){
                    Toast.makeText(PersonDetailActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                }else {
                    String username = edTxtPersonName.getText().toString();
                    Map<String,String > paramMap = new HashMap<>();
                    paramMap.put("username", username);
                    // The auth key comes from the shared session, so the request needs a session
                    // that already holds one.
                    paramMap.put("authkey", MyApplication.getSession().getAuthKey());
                    String result = null;
                    SetUsernameResponse setUsernameResponse = null ;
                    try {

                        result = HttpUtil.doPost("http://203.0.113.1:8080/kdwl/api/member/setusername.do", paramMap);
                        Gson gson = new Gson();
                        setUsernameResponse = gson.fromJson(result, SetUsernameResponse.class);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    // Both a null parse result and any non-zero code count as failure, and the
                    // return keeps the activity open for another try.
                    if (setUsernameResponse == null || setUsernameResponse.getCode() != 0){
                        Toast.makeText(PersonDetailActivity.this, "保存失败,请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The result uses the same extra keys as the incoming Intent, so the caller
                    // reads them back under the names it sent. The phone is returned as edited but
                    // is never sent to the server.
                    Intent intent = new Intent();
                    intent.putExtra("PersonName", edTxtPersonName.getText().toString());
                    intent.putExtra("PersonPhone", edTxtPersonPhone.getText().toString());
                    setResult(RESULT_OK, intent);
                    Toast.makeText(PersonDetailActivity.this, "\ufffd\ufffd\ufffd\ufffd\u0279\ufffd", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });

    }
}
