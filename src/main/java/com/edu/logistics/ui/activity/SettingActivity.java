/*
 * Shows the settings screen: a list with update, cache-clearing and about rows, plus a spinner for
 * a share timeout in hours. On creation the list is built with no update info and an update check
 * is started. When that check returns a version, the listener stores it and sends a message to a
 * Handler, which rebuilds the list with the new version text and restores the spinner position.
 * Clearing the cache deletes app cache and file directories through DataCleanManager and resets
 * the size label shown on the row.
 */
package com.edu.logistics.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.logistics.R;
import com.edu.logistics.model.VersionInfoResponse;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.DataCleanManager;
import com.edu.logistics.util.DeviceUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    private VersionInfoResponse versionInfo = null;
    /**
     * Timeout in hours; 8, 12 and 24 map to spinner positions 0, 1 and 2.
     */
    private int shareTimeout = 8;
    /**
     * Counts selection callbacks; SpinnerSelectedListener ignores the first two.
     */
    private int flag = 0;
    /**
     * Stays empty until the update listener fills it, and an empty value makes the update row read
     * as up to date.
     */
    private String vercode = "";
    private ArrayAdapter<String> adapter;
    private Spinner spinner;
    /**
     * Each option is a number followed by a two-character unit, which SpinnerSelectedListener
     * removes.
     */
    private final static String[] shareTimeoutOptions =
            {"8小时", "12小时", "24小时"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        // Starts the update check; its result goes to the listener registered below.
        UmengUpdateAgent.update(this);

        spinner = (Spinner) findViewById(R.id.Spinner01);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, shareTimeoutOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner.setVisibility(View.VISIBLE);

        // Created in onCreate on the main thread, so handleMessage runs there and may touch views;
        // it rebuilds the whole list so the rows use the vercode value just set.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                Bundle data = msg.getData();
                String val = data.getString("value");

                ListView lstVSettingOperations = (ListView) SettingActivity.this
                        .findViewById(R.id.lstV_setting);
                List<Map<String, Object>> settingOperationsList = buildSettingOperations();
                SimpleAdapter adapterSettingOperations = new SimpleAdapter(SettingActivity.this,
                        settingOperationsList, R.layout.layout_item_setting_operation,
                        new String[]{"OperationIcon", "OperationName"},
                        new int[]{R.id.setting_operation, R.id.setting_value});
                lstVSettingOperations.setAdapter(adapterSettingOperations);

                // Values other than 8, 12 or 24 fall back to position 0, the 8-hour option.
                switch (shareTimeout) {
                    case 8:
                        spinner.setSelection(0);
                        break;
                    case 12:
                        spinner.setSelection(1);
                        break;
                    case 24:
                        spinner.setSelection(2);
                        break;
                    default:
                        spinner.setSelection(0);
                }
            }
        };

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Without version info the first list, built with an empty vercode, stays on
                // screen.
                if (null == updateInfo || updateInfo.version == null) {
                    return;
                } else {
                    vercode = updateInfo.version + "";
                    // The message carries no data; the new version reaches the handler through the
                    // vercode field.
                    handler.sendEmptyMessage(0);
                }
            }
        });

        // The first build runs before any update info exists, so the update row shows the
        // up-to-date text.
        ListView lstVSettingOperations = (ListView) this
                .findViewById(R.id.lstV_setting);
        List<Map<String, Object>> settingOperationsList = buildSettingOperations();
        SimpleAdapter adapterSettingOperations = new SimpleAdapter(this,
                settingOperationsList, R.layout.layout_item_setting_operation,
                new String[]{"OperationIcon", "OperationName"},
                new int[]{R.id.setting_operation, R.id.setting_value});
        lstVSettingOperations.setAdapter(adapterSettingOperations);
        lstVSettingOperations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent();
                // Positions follow the row order built in buildSettingOperations: 0 is update, 1 is
                // clear cache, 2 is about.
                switch (position) {

                    case 0:
                        // 更新版本
                        UmengUpdateAgent.forceUpdate(SettingActivity.this);
                        break;
                    case 1:
                    /* 清空缓存 */
                        TextView valueT = (TextView) view.findViewById(R.id.setting_value);
                        // A label of "0M" skips clearing; because getCS truncates, any total under
                        // 1 MB also shows as "0M".
                        if (!valueT.getText().equals("0M")) {
                            DataCleanManager.cleanInternalCache(getApplicationContext());
                            DataCleanManager.cleanFiles(getApplicationContext());
                            DataCleanManager.cleanExternalCache(getApplicationContext());
                            // The label is set directly instead of measuring the directories
                            // again.
                            valueT.setText("0M");
                            Toast.makeText(getApplicationContext(), "清空缓存成功", Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;
                    case 2:
                    /* 关于 */
                        intent.setClass(SettingActivity.this, AboutActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

            }

        });
    }

    /**
     * 获取VersionCode
     */
    private int getAppVersionCode() {
        // Stays 1 if the package lookup throws.
        int versionCode = 1;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Adds the byte sizes of the files directory, the cache directory and, where supported, the
     * external cache, then converts the total to whole megabytes.
     */
    private long getCS() {

        long cs = 0;
        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();

        //文件大小
        cs += getDirSize(filesDir);
        //缓存大小
        cs += getDirSize(cacheDir);
        // FROYO is API level 8; the external cache is only counted on that level or later.
        if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {

            //外部缓存大小
            File appCacheDir = getExternalCacheDir(SettingActivity.this);
            cs += getDirSize(appCacheDir);
        }
        // Integer division truncates: 3,000,000 bytes / 1,048,576 gives 2, shown as "2M".
        cs /= 1024 * 1024;
        return cs;
    }

    /**
     * Returns 0 for null or for anything that is not a directory, so passing a plain file also
     * gives 0.
     */
    public static long getDirSize(File dir) {

        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        // Subdirectories add their own length plus the recursive total of their contents.
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    public static boolean isMethodsCompat(int VersionCode) {

        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    public static File getExternalCacheDir(Context context) {

        return context.getExternalCacheDir();
    }

    /**
     * Row order is fixed: update, clear cache, about. The click handler's switch depends on these
     * positions.
     */
    private List<Map<String, Object>> buildSettingOperations() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        String verMsg;

        // If the version name equals vercode, the up-to-date text is used; otherwise the
        // new-version text.
        verMsg = DeviceUtil.getVersionName(this).equals(vercode) ? "已是最新版本" : "有新版本";
        // An empty vercode, meaning no update reply yet, always gives the up-to-date text.
        verMsg = vercode.equals("") ? "已是最新版本" : verMsg;
        // When versionInfo is present with code 0 and a server version number above the installed
        // versionCode, the label becomes "v" plus that number, replacing the earlier choice.
        verMsg = versionInfo != null && versionInfo.getCode() == 0
                && versionInfo.getRslt().getVno() > getAppVersionCode() ? "v"
                + versionInfo.getRslt().getVno() : verMsg;
        // With an empty vercode this ends in a bare "v".
        String update = "更新版本 v" + vercode;

        list.add(buildOperationMap(update, verMsg));
        list.add(buildOperationMap("清空缓存", getCS() + "M"));
        list.add(buildOperationMap("关于", ">"));
        return list;
    }

    /**
     * The first argument fills the setting_operation view and the second fills setting_value,
     * matching the from/to arrays of the list adapters.
     */
    private Map<String, Object> buildOperationMap(String iconId, String operation) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("OperationIcon", iconId);
        map.put("OperationName", operation);
        return map;
    }

    @Override
    public int customerTitle() {

        return R.string.setting;
    }

    /**
     * Reacts to spinner choices; its only effect is counting the first two callbacks in flag.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            // Removes the last two characters, so the "12" option text yields "12".
            String timeout = shareTimeoutOptions[position].substring(0,
                    shareTimeoutOptions[position].length() - 2);
            // The first two callbacks only increment flag and return.
            if (flag < 2) {
                flag++;
                return;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
