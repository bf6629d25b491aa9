/*
 * Lists which QR code screens the current account may open. On every resume it hides all three
 * entries, clears the flags and requests the account's auth list for "F_QRCODE". The callback
 * shows an entry for each viewing key it finds and sets a flag for each matching "_SET" key. When
 * an entry is tapped, its flag is passed as the vis_btn extra to the activity it opens.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.GetMyAuthList;
import com.welnevia.wabutler.common.attr_ht.Auth;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyQRCodeActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {
    private LinearLayout shopQRcodeLayout, chuzhikaQRcodeLayout, thirdQRcodeLayout;
    private UserSharePrefence usp;
    /**
     * Cleared and refilled on each successful reply with the Auth entries whose keys reveal one of
     * the three layouts.
     */
    private List<Auth> dataList = new ArrayList<>();
    private TextView emptyTV;
    /**
     * Each flag is true only when the last reply held the matching "_SET" key; it decides whether
     * the opened screen shows its edit buttons.
     */
    private boolean firstVis = false;
    private boolean secondVis = false;
    private boolean thirdVis = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqrcode);
        initViews();
    }

    private void initViews() {
        shopQRcodeLayout = (LinearLayout) findViewById(R.id.shop_qrcode_layout);
        chuzhikaQRcodeLayout = (LinearLayout) findViewById(R.id.chuzhika_qrcode_layout);
        thirdQRcodeLayout = (LinearLayout) findViewById(R.id.third_qrcode_layout);
        emptyTV = (TextView) findViewById(R.id.empty_tv);
        shopQRcodeLayout.setOnClickListener(this);
        chuzhikaQRcodeLayout.setOnClickListener(this);
        thirdQRcodeLayout.setOnClickListener(this);

        usp = new UserSharePrefence(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here, before each request, means a permission removed while another screen was
        // open disappears when this screen returns.
        shopQRcodeLayout.setVisibility(View.GONE);
        chuzhikaQRcodeLayout.setVisibility(View.GONE);
        thirdQRcodeLayout.setVisibility(View.GONE);
        firstVis = false;
        secondVis = false;
        thirdVis = false;
        GetMyAuthList getMyAuthList = new GetMyAuthList(usp.getAccountId(), "F_QRCODE");
        HttpRest.httpRequest(getMyAuthList, MyQRCodeActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.nav_left_rl:
                finish();
                break;
            case R.id.shop_qrcode_layout:
                Intent intent0 = new Intent(this, FirstQRCodeActivity.class);
                // Passes the flag as it stands when tapped, which is false until the auth-list
                // reply arrives.
                intent0.putExtra("vis_btn", firstVis);
                startActivity(intent0);
                break;
            case R.id.chuzhika_qrcode_layout:
                Intent intent = new Intent(this, SecondQRCodeActivity.class);
                intent.putExtra("vis_btn", secondVis);
                startActivity(intent);
                break;
            case R.id.third_qrcode_layout:
                Intent intent1 = new Intent(this, ThirdQRCodeActivity.class);
                intent1.putExtra("vis_btn", thirdVis);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof GetMyAuthList) {
            GetMyAuthList.Response response = (GetMyAuthList.Response) param.getResponse();
            if (response.getCode() == 0) {
                dataList.clear();
                if (response.getData() != null && response.getData().size() > 0) {
                    for (Auth auth : response.getData()) {
                        // Each Auth matches at most one key in this chain; keys not listed are
                        // ignored. The order of entries in the reply does not matter.
                        if ("A_QRCODE_WEBSITE_SET".equals(auth.getAuthKey())) {
                            firstVis = true;
                        } else if ("A_QRCODE_CONSUME_SET".equals(auth.getAuthKey())) {
                            secondVis = true;
                        } else if ("A_QRCODE_QUICKSHOW_SET".equals(auth.getAuthKey())) {
                            thirdVis = true;
                        } else if ("A_QRCODE_WEBSITE".equals(auth.getAuthKey())) {
                            shopQRcodeLayout.setVisibility(View.VISIBLE);
                            dataList.add(auth);
                        } else if ("A_QRCODE_CONSUME".equals(auth.getAuthKey())) {
                            chuzhikaQRcodeLayout.setVisibility(View.VISIBLE);
                            dataList.add(auth);
                        } else if ("A_QRCODE_QUICKSHOW".equals(auth.getAuthKey())) {
                            thirdQRcodeLayout.setVisibility(View.VISIBLE);
                            dataList.add(auth);
                        }
                    }
                }
                // The empty message appears only when no entry was revealed, including when the
                // reply held only "_SET" keys.
                if (shopQRcodeLayout.getVisibility() == View.GONE && chuzhikaQRcodeLayout.getVisibility() == View.GONE && thirdQRcodeLayout.getVisibility() == View.GONE) {
                    emptyTV.setVisibility(View.VISIBLE);
                }
            } else {
                // On an error reply, all entries stay hidden from onResume, and the empty message
                // and the server text are shown.
                emptyTV.setVisibility(View.VISIBLE);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }
}
