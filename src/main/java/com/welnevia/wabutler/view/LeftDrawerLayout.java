/*
 * The side-menu panel of the main screen. It inflates its layout and, from the stored account and
 * login ids, decides whether the switch-shop and message entries are shown. Taps open the message,
 * help, feedback or settings screens. Switch shop first wipes the session: web cookies, preference
 * flags and ids, the local shop, account and station tables, and the digital menu service if it is
 * running. It then opens the shop list and finishes the hosting Activity. Taps the helper reports
 * as fast repeats are ignored.
 */
package com.welnevia.wabutler.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.left_funtion.FeedBackActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.HelpActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.message.MessageCenterActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.SettingActivity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;

public class LeftDrawerLayout extends RelativeLayout implements View.OnClickListener {

    private LinearLayout switchShopBtn;
    private LinearLayout itemL1LL,itemL2LL,itemL3LL,itemL4LL;
    private View itemL1View;

    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;

    private Context mContext;

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attaches the layout to this view before initViews, which looks its children up by id.
        LayoutInflater.from(mContext).inflate(R.layout.left_drawer_layout, this, true);
        initViews();
        setListener();
    }

    private void initViews() {

        switchShopBtn = findViewById(R.id.leftmenu_switchshop_ll);
        itemL1LL = findViewById(R.id.leftmenu_item1_ll);
        itemL2LL = findViewById(R.id.leftmenu_item2_ll);
        itemL3LL = findViewById(R.id.leftmenu_item3_ll);
        itemL4LL = findViewById(R.id.leftmenu_item4_ll);

        itemL1View = findViewById(R.id.leftmenu_item1_v);

        // Both helpers are created once here and later reused by clearData.
        dbUtils = new DBUtils(mContext);

        sharePrefence = new UserSharePrefence(mContext);

        //账户ID为空时，隐藏切换店铺和消息提醒
        if(TextUtils.isEmpty(sharePrefence.getAccountId())){
            switchShopBtn.setVisibility(GONE);
            itemL1LL.setVisibility(GONE);
            itemL1View.setVisibility(GONE);
        }else {

            // With an account id, switch shop is shown only when the login id has exactly 11
            // characters, e.g. a 5-character id keeps it hidden.
            if(TextUtils.isEmpty(sharePrefence.getLoginId()) || sharePrefence.getLoginId().length() != 11){
                switchShopBtn.setVisibility(GONE);
            }else {
                switchShopBtn.setVisibility(VISIBLE);
            }

        }


    }

    private void setListener() {
        switchShopBtn.setOnClickListener(this);
        itemL1LL.setOnClickListener(this);
        itemL2LL.setOnClickListener(this);
        itemL3LL.setOnClickListener(this);
        itemL4LL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that Utils reports as a fast repeat is dropped before any navigation.
        if(Utils.isFastDoubleClick()){
            return;
        }

        switch (v.getId()){
            //切换店铺
            case R.id.leftmenu_switchshop_ll:
                // State is cleared before the shop list starts, so that screen reads the emptied
                // preferences and tables.
                clearData();
                Intent intent1 = new Intent(mContext, MyShopListInfoActivity.class);
                // After starting the shop list, the current screen is finished through a cast of
                // the context to Activity, which throws ClassCastException if the context is not
                // an Activity.
                mContext.startActivity(intent1);
                ((Activity)mContext).finish();
                break;
            case R.id.leftmenu_item1_ll://消息提醒
                Intent intent = new Intent(mContext, MessageCenterActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.leftmenu_item2_ll:
                Intent helpIntent = new Intent(mContext, HelpActivity.class);
                mContext.startActivity(helpIntent);
                break;
            case R.id.leftmenu_item3_ll:
                Intent feedIntent = new Intent(mContext, FeedBackActivity.class);
                mContext.startActivity(feedIntent);
                break;
            case R.id.leftmenu_item4_ll:
                Intent settingIntent = new Intent(mContext, SettingActivity.class);
                mContext.startActivity(settingIntent);
                break;
            default:
                break;
        }
    }

    private void clearData() {
        // On API 21 and above, cookies are removed asynchronously with no completion callback;
        // older versions remove them inside a CookieSyncManager start and stop pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncManager.stopSync();
        }

        // Message and service flags are reset, and the shop id and account id are set to empty, so
        // a new LeftDrawerLayout would hide the account-only entries.
        sharePrefence.setMessageReceiverWork(false);
        sharePrefence.setDigitalServiceHasMsg(false);

        sharePrefence.setShopLogin(false);
        sharePrefence.setShopId("");
        sharePrefence.setAccountId("");


        // All three local tables are emptied, not only the current shop's rows.
        dbUtils.deleteAllShopInfo();//清空店铺数据
        dbUtils.deleteAllAccount();
        dbUtils.deleteAllStation();
        // The service is stopped only when the helper reports it is running.
        if(Utils.isDigitalServiceWork(mContext)){
            Intent digitalIntent = new Intent(mContext, DigitalMenuService.class);
            mContext.stopService(digitalIntent);
        }
    }
}
