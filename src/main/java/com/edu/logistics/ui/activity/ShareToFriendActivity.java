/*
 * Sets up a share-to-friend screen. On creation it registers two WeChat share handlers with the
 * Umeng social SDK. Tapping the share button opens a CustomDialog anchored to the bottom of the
 * screen, passing it the current text of the title field.
 */
package com.edu.logistics.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.ui.adapter.NetImageSimpleAdapter;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.ui.customer.CustomDialog;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.List;
import java.util.Map;

public class ShareToFriendActivity extends BaseActivity {

    ListView lstVContact;
    NetImageSimpleAdapter adapterContact;
    List<Map<String, Object>> contactList;
    String context = "";
    static int friendsClick = 0;
    static int friendClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_share_to_friend);
        final TextView title = (TextView) findViewById(R.id.edTxt_share_to_friend_title);
        // The handlers are registered before the user can tap share, so the dialog can use them.
        addWXPlatform(this);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Button share = (Button) findViewById(R.id.btn_weichat_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog shareDialog = new CustomDialog(ShareToFriendActivity.this,
                        R.style.MyDialog, title.getText().toString());
                shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                shareDialog.show();
            }
        });
    }

    /**
     * Registers two handlers with the same credentials; the second uses setToCircle(true) to share
     * to the circle feed instead of a chat.
     */
    static void addWXPlatform(Context context) {

        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
        wxHandler.addToSocialSDK();

        UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    public int customerTitle() {

        return R.string.share_to_friend;
    }
}
