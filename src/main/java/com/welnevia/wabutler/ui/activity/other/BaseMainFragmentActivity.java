/*
 * Base FragmentActivity for the main screen. Like the other base activities, it reapplies stored
 * environment constants when recreated from saved state. It also stops DigitalMenuService on start
 * and on stop while no shop is logged in. Its onStart neither checks for the -1 app status nor
 * restarts the service.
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
 * 主页使用的 FragmentActivity
 */
public class BaseMainFragmentActivity extends FragmentActivity {
    private UserSharePrefence usp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.usp = new UserSharePrefence(this);
        // Recreation path only; a stored name outside the four checked here leaves the constants
        // unchanged.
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
        // The returned status is not used here.
        AppStatusManager.getInstance().getAppStatus();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Only a running service is stopped, and only with no shop logged in.
        if (!usp.getShopLogin() && Utils.isDigitalServiceWork(this)) {
            stopService(new Intent(this, DigitalMenuService.class));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!usp.getShopLogin()) {
            stopService(new Intent(this, DigitalMenuService.class));
        }
    }

}
