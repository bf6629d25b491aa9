/*
 * Base Activity that reapplies environment-wide constants after recreation and starts or stops
 * DigitalMenuService around the lifecycle, based on whether a shop is logged in. onCreate creates
 * the UserSharePrefence that the later callbacks read. Only when state is being restored does it
 * call the Constant setter that matches the stored environment name. onStart and onStop stop the
 * service while no shop is logged in, and onStart restarts it once when the app status reads -1
 * and the pending-message flag is set. getResources pins configuration, such as font scale, to
 * defaults.
 */
package com.welnevia.wabutler.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.AppStatusManager;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;

/**
 * 所有activity的基类
 *
 */
public class BaseActivity extends Activity {
    private UserSharePrefence usp; // 用户内容参数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here before onStart and onStop read the login state from it.
        this.usp = new UserSharePrefence(this);
        // 当Activity因为各种突发状况关闭，系统恢复时，前端使用的常量（全局参数）同时改变。
        if (savedInstanceState != null) {
            if ("product".equals(usp.getCurEnv())) {
                Constant.setProductVersion();
            } else if ("test".equals(usp.getCurEnv())) {
                Constant.setTestVersion();
            } else if ("demo".equals(usp.getCurEnv())) {
                Constant.setDemoVersion();
            } else if ("release".equals(usp.getCurEnv())) {
                Constant.setShowHowVersion();
            }
        }
        //初始化程序状态
       AppStatusManager.getInstance().getAppStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no shop logged in, a running service is stopped.
        if (!usp.getShopLogin() && Utils.isDigitalServiceWork(this)) {
            stopService(new Intent(this, DigitalMenuService.class));
        }
        int appStatus = AppStatusManager.getInstance().getAppStatus();
        // Setting status 2 means this block runs only on the first onStart that sees -1; a
        // logged-in shop with the pending-message flag set gets the service restarted and the flag
        // cleared.
        if(appStatus == -1){
            AppStatusManager.getInstance().setAppStatus(2);
            if(usp.getShopLogin() && usp.getDigitalServiceHasMsg()){
                stopService(new Intent(this, DigitalMenuService.class));
                usp.setDigitalServiceHasMsg(false);
                startService(new Intent(this, DigitalMenuService.class));
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!usp.getShopLogin()) {
            stopService(new Intent(this, DigitalMenuService.class));
        }
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // A default Configuration has font scale 1.0, so app text ignores the system font size;
        // this reapplies on every getResources call.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
