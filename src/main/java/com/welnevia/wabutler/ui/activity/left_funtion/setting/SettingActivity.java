/*
 * Settings menu screen whose rows open sub-screens, check for an app update, show device info or
 * log the user out. findViews reads the current environment from UserSharePrefence to label the
 * version and to reveal the device-info row only in the test environment, then setListener routes
 * each row to onClick. The update check takes one of two paths: an update SDK on devices
 * StringUtils.isUPos accepts, or a VersionUpdate request whose answer comes back through callback.
 * Logout sends a Logout request, wipes local cookies, preferences and database tables, and
 * restarts at the login screen.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.appinterface.update.AppJson;
import com.appinterface.update.UpdateHelper;
import com.appinterface.update.UpdateListener;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.leftmenu.setting.ChangeMobileActivity;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.VersionUpdate;
import com.welnevia.wabutler.common.api_ht.Logout;
import com.welnevia.wabutler.common.attr.VersionInfo;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.DownloadEntity;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.PassWordManagementActivity;
import com.welnevia.wabutler.ui.activity.login.LoginActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {
    /**
     * Row containers; layout9, the device-info row, is made visible only in the test environment.
     */
    private LinearLayout layout1, layout2, layout5, layout6, layout7, layout8, layout9;
    private TextView versionShowTV;
    /**
     * Created only on the VersionUpdate path and dismissed in callback, so callback relies on a
     * row 6 click having created it first.
     */
    private Dialog loadingDialog;
	private UserSharePrefence usp;
	private DBUtils dbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViews();
        setListener();
    }

    private void findViews() {
        layout1 = (LinearLayout) findViewById(R.id.setting_item1_ll);
        layout2 = (LinearLayout) findViewById(R.id.setting_item2_ll);
        layout5 = (LinearLayout) findViewById(R.id.setting_item5_ll);
        layout6 = (LinearLayout) findViewById(R.id.setting_item6_ll);
        layout7 = (LinearLayout) findViewById(R.id.setting_item7_ll);
        layout8 = (LinearLayout) findViewById(R.id.setting_item8_ll);
        layout9 = (LinearLayout) findViewById(R.id.setting_item9_ll);
        versionShowTV = (TextView) findViewById(R.id.versionname_tv);

		dbUtils = new DBUtils(this);
		usp = new UserSharePrefence(this);
        // Any environment other than the three named leaves the version label as the layout sets
        // it.
        if ("product".equals(usp.getCurEnv())) {
			versionShowTV.setText("版本号：V" + Utils.getAppVersionName(this));
        } else if ("test".equals(usp.getCurEnv())){
			versionShowTV.setText("版本号：V" + Utils.getAppVersionName(this) + " 测试环境");
			layout9.setVisibility(View.VISIBLE);
        } else if ("demo".equals(usp.getCurEnv())){
			versionShowTV.setText("版本号：V" + Utils.getAppVersionName(this) + " 演示环境");
        }
    }

    private void setListener() {
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        layout8.setOnClickListener(this);
        layout9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
		// Rapid repeated taps are ignored, so one tap burst cannot start a screen or request
		// twice.
		if (Utils.isFastDoubleClick())
        	return;

        int i = v.getId();
        Intent intent = new Intent();
        switch (i) {
            case R.id.setting_item1_ll:
                intent.setClass(this, PassWordManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_item2_ll:
                intent.setClass(this, ChangeMobileActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_item5_ll:
				intent.setClass(this, VoiceRemindActivity.class);
				startActivity(intent);
				break;
            case R.id.setting_item6_ll:
				if (StringUtils.isUPos(this)) {
					UpdateHelper.checkUpdate(this, this.getPackageName(), new UpdateListener() {
						@Override
						public void onCheckUpdateResult(int i, final AppJson appjson) {
							// A result of 1 means a newer version; the work is posted with
							// runOnUiThread so the download dialog or toast runs on the UI thread
							// whichever thread reports the result.
							if (i == 1) {// 有新版本

								runOnUiThread(new Runnable() {
									public void run() {
										// Only name and description are copied from the SDK result
										// into the VersionInfo that DownloadEntity receives.
										VersionInfo vi = new VersionInfo();
										vi.setVersionName(appjson.getVersionName());
										vi.setVersionDesc(appjson.getUpdateInfo());
										new DownloadEntity(SettingActivity.this).execute(vi);
									}
								});

							} else {

								runOnUiThread(new Runnable() {
									public void run() {
										Utils.ShowToast(SettingActivity.this, "当前为最新版本", Toast.LENGTH_SHORT);
									}
								});

							}
						}
					});
				} else {
					// The dialog is shown before the request and dismissed first thing in
					// callback, whatever the answer.
					loadingDialog = Utils.createLoadingDialog(this);
					loadingDialog.show();
					HttpRest.httpRequest(new VersionUpdate(), this);
				}
                break;
            case R.id.setting_item7_ll:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_item8_ll:
                logout();
                break;
            case R.id.setting_item9_ll:
                intent = new Intent(this, DeviceInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof VersionUpdate) {
            VersionUpdate.Response response = (VersionUpdate.Response) param.getResponse();
            loadingDialog.dismiss();
            if (response.getCode() == 0) {
                if (response.getObj() != null) {
                    VersionInfo vi = response.getObj();
                    try {
						// 升级
						if (Integer.parseInt(vi.getVersionCode()) > Utils.getAppVersionCode(SettingActivity.this)) {
							new DownloadEntity(SettingActivity.this).execute(vi);
						} else {
							Utils.ShowToast(SettingActivity.this, "当前为最新版本", Toast.LENGTH_SHORT);
						}
                    } catch (Exception e) {
                        // A non-numeric or null version code throws here and is only logged, so
                        // the user sees no message after the dialog closes.
                        e.printStackTrace();
                    }
                } else {
                    Utils.ShowToast(this, "获取数据失败", Toast.LENGTH_SHORT);
                }
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

	/**
	 * 退出登录
	 */
	/** HttpRest holds its callback weakly, so the screen keeps it until the answer arrives. */
	private HttpRest.HttpClientCallback logoutCallback;

	/**
	 * Prefers the push SDK device ID and falls back to Utils.getUniqueDeviceId when the service or
	 * its ID is missing.
	 */
	private void logout() {
		CloudPushService mPushService = PushServiceFactory.getCloudPushService();
		String deviceID = "";
		if(mPushService !=null && !TextUtils.isEmpty(mPushService.getDeviceId())) {
			deviceID = mPushService.getDeviceId();
		} else {
			deviceID = Utils.getUniqueDeviceId(SettingActivity.this);
		}
		// The Logout request takes the user ID before clearData blanks it, so this call must stay
		// ahead of clearData; local logout then continues without waiting for the server's answer.
		HttpRest.httpRequest(new Logout(usp.getUserId(), deviceID), logoutCallback = new HttpRest.HttpClientCallback () {

			@Override
			public void callback(HttpParam param) {
				if(param instanceof Logout) {
					Logout.Response response = (Logout.Response) param.getResponse();
					response.getCode();
				}
			}
		});
		clearData();
		// 跳转登录界面
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK removes all existing activities of the task, so back cannot
		// return to the logged-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	private void clearData() {
		// API 21 added CookieManager.removeAllCookies; older versions go through CookieSyncManager
		// around removeAllCookie.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().removeAllCookies(null);
		} else {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(this);
			cookieSyncManager.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieSyncManager.stopSync();
		}
		// The message-related flags, login state and both IDs are reset, then four database tables
		// are emptied.
		usp.setMessageReceiverWork(false);

		usp.setDigitalServiceHasMsg(false);
		usp.setShopLogin(false);
		usp.setUserId("");
		usp.setAccountId("");
		dbUtils.deleteAllShopInfo();
		dbUtils.deleteAllAccount();
		dbUtils.deleteAllHtUser();
		dbUtils.deleteAllStation();

		// The background service is stopped only if it is running.
		if (Utils.isDigitalServiceWork(SettingActivity.this)) {
			Intent intent = new Intent(this, DigitalMenuService.class);
			stopService(intent);
		}
	}

}
