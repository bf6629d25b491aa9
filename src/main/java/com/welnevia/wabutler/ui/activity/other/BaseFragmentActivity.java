/*
 * FragmentActivity base with the same lifecycle handling as BaseActivity. On recreation from saved
 * state it reapplies the stored environment's constants. onStart stops DigitalMenuService while no
 * shop is logged in and restarts it once when the app status is -1 and the pending-message flag is
 * set. onStop stops the service when no shop is logged in. It does not override getResources, so
 * the system font scale stays in effect.
 */
package com.welnevia.wabutler.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.AppStatusManager;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;

/**
 * 所有fragmentActivity的基类
 *
 */
public class BaseFragmentActivity extends FragmentActivity {
    private UserSharePrefence usp; // 用户内容参数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onStart and onStop, which read login and message flags from it.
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
        if (!usp.getShopLogin() && Utils.isDigitalServiceWork(this)) {
            stopService(new Intent(this, DigitalMenuService.class));
        }
        int appStatus = AppStatusManager.getInstance().getAppStatus();
        // Moving the status from -1 to 2 limits the restart below to once until -1 is set again
        // elsewhere.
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
        // Runs each time the activity stops, so with no shop logged in the service is stopped
        // whenever this screen leaves view.
        if (!usp.getShopLogin()) {
            stopService(new Intent(this, DigitalMenuService.class));
        }
    }

}
