/*
 * Registration screen that checks the phone, SMS code, password and agreement checkbox on the UI
 * thread, then sends requests on background threads and posts every result back with
 * runOnUiThread. The send-code button calls getIndentify. On success that method stores the
 * server's wait time in MyApplication and starts TimeCountService. TimeCountEvent posts then
 * arrive through EventBus, which is registered in onCreate and unregistered in onDestroy, and
 * drive the button's countdown text. Register sends the hashed password plus device details and,
 * on a success state, logs in with the entered credentials and closes the screen.
 */
package com.edu.logistics.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.event.TimeCountEvent;
import com.edu.logistics.model.RegVCode;
import com.edu.logistics.model.ResponseResult;
import com.edu.logistics.model.Result;
import com.edu.logistics.service.ButtonTextTimeCount;
import com.edu.logistics.service.TimeCountService;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.DeviceUtil;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.LoginUtil;
import com.edu.logistics.util.MD5Util;
import com.edu.logistics.util.Snippet;
import com.edu.logistics.util.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RegisteActivity extends BaseActivity {

    /**
     * Bound in onCreate after the click listeners are attached; the listeners only read them when
     * tapped, which is after onCreate has returned, so that order works.
     */
    EditText edTxtRegisterPhone;
    EditText edTxtRegisterIndentify;
    EditText edTxtRegisterPassword;
    CheckBox ckboxAgreePro;

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus keeps a reference to this
        // destroyed activity and keeps delivering countdown events to its button.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called only from getIndentify's two success branches, each time right after MyApplication
     * waitTime has been set from the response.
     */
    private void startTimeCountTask(){
        Intent intent = new Intent(this, TimeCountService.class);
        startService(intent);
    }

    /**
     * EventBus calls methods with this name on the main thread, so the send button can be touched
     * directly; each tick passes its remaining time and the button to ButtonTextTimeCount.
     */
    public void onEventMainThread(TimeCountEvent event) {
        ButtonTextTimeCount.getInstance(btnRegisteSendIndentify, event.getTime(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe);

        Button btnRegiste = (Button)findViewById(R.id.btn_registe);
        TextView softwarePro = (TextView)findViewById(R.id.software_pro);

        btnRegiste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows a toast and returns. The empty
                // check comes first so a blank phone gets the "enter 11 digits" message; a
                // 10-digit entry passes it and fails the length check. The password must be 6 to
                // 11 characters inclusive: 5 is rejected, 11 accepted, 12 rejected.
                if ("".equals(edTxtRegisterPhone.getText().toString())) {
                    Toast.makeText(RegisteActivity.this, "请输入11位手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edTxtRegisterPhone.getText().toString().length() != 11) {
                    Toast.makeText(RegisteActivity.this, "手机号必须是11位", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Tools.isMobileNO(edTxtRegisterPhone.getText().toString())) {
                    Toast.makeText(RegisteActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(edTxtRegisterIndentify.getText().toString())) {
                    Toast.makeText(RegisteActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(edTxtRegisterPassword.getText().toString())) {
                    Toast.makeText(RegisteActivity.this, "请输入6-11位密码", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edTxtRegisterPassword.getText().toString().length() < 6 || edTxtRegisterPassword.getText().toString().length() > 11){
                    Toast.makeText(RegisteActivity.this, "密码必须是6-11位", Toast.LENGTH_LONG).show();
                    return;
                }
                // Registration is blocked until the service agreement checkbox is ticked, even
                // when every field is valid.
                if(!ckboxAgreePro.isChecked()){
                    Toast.makeText(RegisteActivity.this, "您还未同意服务注册协议", Toast.LENGTH_LONG).show();
                    return;
                }
                register();
            }
        });

        softwarePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegisteActivity.this, SoftwareProActivity.class);
                startActivity(intent);
            }
        });

        // Kept in a field because the event handler and the worker callbacks in getIndentify also
        // enable, disable and relabel it.
        btnRegisteSendIndentify = (Button) findViewById(R.id.btn_registe_send_indentify);
        // Registered before any countdown service can be started, so every event it posts reaches
        // this instance.
        EventBus.getDefault().register(this);
        btnRegisteSendIndentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three phone checks as the register button; requesting a code needs only the
                // phone, so the other fields are not checked here.
                if ("".equals(edTxtRegisterPhone.getText().toString())) {
                    Toast.makeText(RegisteActivity.this, "请输入11位手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edTxtRegisterPhone.getText().toString().length() != 11) {
                    Toast.makeText(RegisteActivity.this, "手机号必须是11位", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Tools.isMobileNO(edTxtRegisterPhone.getText().toString())) {
                    Toast.makeText(RegisteActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    return;
                }
                getIndentify();
            }
        });

        edTxtRegisterPhone = (EditText)findViewById(R.id.edTxt_registe_phone);
        edTxtRegisterIndentify = (EditText)findViewById(R.id.edTxt_registe_indentify);
        edTxtRegisterPassword = (EditText)findViewById(R.id.edTxt_registe_password);

        ckboxAgreePro = (CheckBox)findViewById(R.id.ckboxAgreePro);

    }

    @Override
    public int customerTitle() {
        return R.string.registe;
    }

    /**
     * Shared between onCreate, the countdown event handler and the callbacks posted from worker
     * threads.
     */
    Button btnRegisteSendIndentify;
    Boolean flag = true;

    public void sendIndentify(){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                flag = false;
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("mobile", edTxtRegisterPhone.getText().toString());
                ResponseResult response = null;
                try {
                    response = new Gson().fromJson(HttpUtil.doGet("http://203.0.113.1:8080/kdwl/api/anon/vcode.do", paramMap), ResponseResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    if (response.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisteActivity.this, "短信已发送，注意查收", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (response.getCode() == -1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisteActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                            }
                        });

                    } else if (response.getCode() == -2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    flag = true;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisteActivity.this, "生成验证码失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    });
                    flag = true;
                }
            }
        });
        t.start();
    }


    /**
     * 获取验证码
     */
    private void getIndentify(){

        // Checked before the button is disabled, so a missing connection never leaves it disabled.
        if(!Snippet.isNetworkConnected(this)){
            ToastUtil.showToast(this, "无网络连接");
            return;
        }
        // Disabled to block repeat taps while the request runs; every outcome re-enables it:
        // success, already registered, or refused, which also covers exceptions.
        btnRegisteSendIndentify.setEnabled(false);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("phone", edTxtRegisterPhone.getText().toString());
        new Thread() {
            public void run() {
                super.run();
                // 未发出验证码：按钮恢复可点
                final Runnable refused = new Runnable() {
                    @Override
                    public void run() {
                        btnRegisteSendIndentify.setEnabled(true);
                        ToastUtil.showToast(RegisteActivity.this,"请求失败");
                    }
                };
                try {
                    // If Gson returns null, for example for an empty body, the field access on the
                    // next line throws and the catch below routes it to refused.
                    final RegVCode regVCode = new Gson().fromJson(HttpUtil.doGet("http://www.freight.example/regVCode.json", params), RegVCode.class);
                    // First success form: no state and the success flag set; the toast shows the
                    // server's own msg text.
                    if (regVCode.state == null & regVCode.success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnRegisteSendIndentify.setEnabled(true);
                                // The content time is divided by 1000, so 60000 is stored as 60.
                                MyApplication.get().waitTime = regVCode.getContent().getTime() / 1000;
                                ToastUtil.showToast(RegisteActivity.this,
                                        regVCode.msg);
                                startTimeCountTask();
                            }
                        });
                    } else if ("-1".equals(regVCode.state)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnRegisteSendIndentify.setEnabled(true);
                                ToastUtil.showToast(RegisteActivity.this,
                                        "手机号码已注册");
                            }
                        });
                    }else if ("1".equals(regVCode.state)& regVCode.getContent() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnRegisteSendIndentify.setEnabled(true);

                                MyApplication.get().waitTime = regVCode.getContent().getTime() / 1000;

                                ToastUtil.showToast(RegisteActivity.this,
                                        "验证码已发,注意查收");
                                startTimeCountTask();
                            }
                        });

                    } else {
                        // Any other state, including a missing success flag with no state, is
                        // reported as a failed request.
                        runOnUiThread(refused);
                    }

                } catch (Exception e) {
                    runOnUiThread(refused);

                    e.printStackTrace();

                }
            }

        }.start();
    }

    /**
     * 注册
     */
    private void register(){

        // Same connectivity guard as getIndentify; nothing is sent while offline.
        if(!Snippet.isNetworkConnected(this)){
            ToastUtil.showToast(this, "无网络连接");
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("phone", edTxtRegisterPhone.getText().toString());
        // Only the MD5Util.convert result of the password is sent; the plain text stays in the
        // field for the login after success.
        params.put("userpassword", MD5Util.convert(edTxtRegisterPassword.getText().toString()));
        params.put("smsVCode", edTxtRegisterIndentify.getText().toString());
        // Device details sent with the form: OS release, device id, device type "0" and the app
        // version code as a decimal string under the key vesion.
        params.put("os", Build.VERSION.RELEASE);
        params.put("deviceId",DeviceUtil.getDeviceId(this));
        params.put("deviceType","0");
        params.put("vesion",Integer.toString((DeviceUtil.getPackageInfo(this).versionCode)));


        new Thread() {
            public void run() {
                final Runnable failed = new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(RegisteActivity.this,
                                "注册失败");
                    }
                };
                try {
                    final Result result = new Gson().fromJson(
                            HttpUtil.doPost("http://www.freight.example/app/goodsOwer/register.htm", params), Result.class);

                    // A null parse result, for example from an empty body, is shown as a plain
                    // failure.
                    if (result == null) {
                        runOnUiThread(failed);

                    }else if ("-1".equals(result.state)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(RegisteActivity.this,
                                        "验证码失效");
                            }
                        });

                    }else if ("0".equals(result.state)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(RegisteActivity.this,
                                        "验证码不正确或手机号码不匹配");
                            }
                        });

                    }else if ("2".equals(result.state)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(RegisteActivity.this,
                                        "用户不存在");
                            }
                        });

                    }else if ("4".equals(result.state)) {
                        runOnUiThread(failed);

                    }

                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(RegisteActivity.this,
                                        "注册成功");
                                // Logs in with the phone and unhashed password still in the
                                // fields, then finishes so Back does not return to the form.
                                LoginUtil.doLogin(false,edTxtRegisterPhone.getText().toString(),
                                        edTxtRegisterPassword.getText().toString(),RegisteActivity.this);
                                finish(); // 关闭注册页面
                            }
                        });
                    }
                } catch (JsonSyntaxException | HttpException e) {
                    // A parse or transport failure gets the same "registration failed" toast as a
                    // null result or state "4".
                    e.printStackTrace();
                    runOnUiThread(failed);
                }
            }

        }.start();

    }

}
