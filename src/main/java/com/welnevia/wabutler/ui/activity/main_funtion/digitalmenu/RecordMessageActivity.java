/*
 * Shows a message-record web page inside a CusWebView and reacts to the events the page reports
 * through jsCallBack. A "handleMsgCallBack" event can clear the stored has-message flag and stop
 * DigitalMenuService. Depending on the order status, it then either reopens MenuManageActivity at
 * a built URL and closes this screen, or refreshes part of the page. A "commonCallPhoneNum" event
 * places a phone call after a confirmation dialog. If CALL_PHONE is not yet granted, the number is
 * held in telephone until onRequestPermissionsResult receives the grant. onDestroy tears the web
 * view down.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.CusWebView;

public class RecordMessageActivity extends BaseActivity implements CusWebView.WebviewCallbackListener{

    private LinearLayout webbrowerLayout;
    private CusWebView mWebView;
    /**
     * Holds a number only while a permission request is pending. It is reset to empty on each call
     * request, so a stale number is never dialled after a later grant.
     */
    private String telephone;
    private UserSharePrefence sharePrefence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custombrowse);
        initViews();
    }

    private void initViews() {
        sharePrefence = new UserSharePrefence(this);
        webbrowerLayout = (LinearLayout) findViewById(R.id.custom_ll);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The web view is created in code and added to custom_ll with match_parent in both
        // directions.
        mWebView = new CusWebView(this);
        mWebView.setLayoutParams(params);

        webbrowerLayout.addView(mWebView, params);
        // The listener is set before loadUrl, so events from the page reach jsCallBack.
        mWebView.setWebviewCallbackListener(this);
        mWebView.getMentionIV().setVisibility(View.GONE);
        mWebView.loadUrl(WelneviaUrlHelper.getMessageRecordUrl());
    }

    @Override
    public void jsCallBack(final String[] strArray, int[] intArray, boolean[] tempArray, String type) {
        // For this event, strArray holds orderId, orderNo, tableId and orderStatus in that order.
        if ("handleMsgCallBack".equals(type)) {
            String orderId = strArray[0];
            String orderNo = strArray[1];
            String tableId = strArray[2];
            String orderStatus = strArray[3];
            // When the page sends 0 in intArray[0], the has-message flag is cleared and the
            // service is stopped, but only if Utils reports it running.
            if (intArray[0]==0) {
                sharePrefence.setDigitalServiceHasMsg(false);
                if(Utils.isDigitalServiceWork(this)){
                    Intent intent = new Intent(this, DigitalMenuService.class);
                    stopService(intent);
                }
            }
            if (orderStatus.equals("3")) {
                // Any open MenuManageActivity, tracked in its static instance field, is finished
                // and cleared first, so only the new one remains. For example, tableId 7 and
                // orderId 12 give the URL suffix ?tableId=7&orderId=12.
                if (MenuManageActivity.instance != null) {
                    MenuManageActivity.instance.finish();
                    MenuManageActivity.instance = null;
                }
                Intent intent = new Intent(this, MenuManageActivity.class);
                intent.putExtra("url", WelneviaUrlHelper.getDigitalMsgTableUrl() + "?tableId=" + tableId + "&orderId=" + orderId);
                startActivity(intent);
                finish();
            } else if(orderStatus.equals("4")) {
                // WebView methods must run on the UI thread, so the refresh script is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:partialRefresh()");
                    }
                });
            }else if(orderStatus.equals("5")) {
                if (MenuManageActivity.instance != null) {
                    MenuManageActivity.instance.finish();
                    MenuManageActivity.instance = null;
                }
                Intent intent = new Intent(this, MenuManageActivity.class);
                // Statuses 5 and 6 open the same confirm-order page with type=20 and type=21
                // respectively. Any other status does nothing.
                intent.putExtra("url", WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl() + "?type=20&orderNo=" + orderNo);
                startActivity(intent);
                finish();
            }else if(orderStatus.equals("6")) {
                if (MenuManageActivity.instance != null) {
                    MenuManageActivity.instance.finish();
                    MenuManageActivity.instance = null;
                }
                Intent intent = new Intent(this, MenuManageActivity.class);
                intent.putExtra("url", WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl() + "?type=21&orderNo=" + orderNo);
                startActivity(intent);
                finish();
            }
        }else if("commonCallPhoneNum".equals(type)){
            // A null array or an empty first entry is reported with a toast and nothing is
            // dialled.
            if (strArray == null || TextUtils.isEmpty(strArray[0])) {
                Utils.ShowToast(this, "获取电话号码失败", Toast.LENGTH_SHORT);
                return;
            }
            telephone ="";
            if (ContextCompat.checkSelfPermission(RecordMessageActivity.this, android.Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // remember the number so the call can be placed once permission is granted
                telephone = strArray[0];
                // Request code 0 is the one matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(RecordMessageActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 0);
            } else {
                Utils.createContactDialog(this, strArray[0], new Utils.DialogCallback() {
                    @Override
                    public void sure() {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strArray[0]));
                            startActivity(callIntent);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(!TextUtils.isEmpty(telephone)){
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +telephone));
                            startActivity(callIntent);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Utils.ShowToast(this, "授权被拒", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView!=null&&mWebView.getDialog()!=null) {
            mWebView.getDialog().dismiss();
        }
        if (mWebView!=null&&mWebView.getCountDownTimer()!=null) {
            // This runs the timer's finish handler directly.
            mWebView.getCountDownTimer().onFinish();
        }
        if (mWebView!=null&&mWebView.getWebView()!=null) {
            // The WebView is detached from its parent before it is destroyed. JavaScript is then
            // disabled and history and child views are cleared, so the destroyed view is no longer
            // attached or running scripts.
            ViewGroup parent = (ViewGroup) mWebView.getWebView().getParent();
            if (parent != null) {
                parent.removeView(mWebView.getWebView());
            }
            mWebView.getWebView().getSettings().setJavaScriptEnabled(false);
            mWebView.getWebView().clearHistory();
            mWebView.getWebView().removeAllViews();
            mWebView.getWebView().destroy();
        }
    }
}
