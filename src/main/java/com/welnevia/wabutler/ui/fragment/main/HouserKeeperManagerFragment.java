/*
 * Hosts the shop back-office web page in a WebView and carries out the native actions that the
 * page asks for: member card scans, general QR scans, phone calls and member-operation scans.
 * jsCallBack receives each page request. It either starts a scan activity at once, or stores the
 * request in fields and asks for a permission; permissionResult later reads those fields and
 * replays the request. Scan results come back through onActivityResult or through a local
 * broadcast, and are pushed into the page as javascript: URLs built with escapeJs. Card binding
 * goes to the server through HttpRest, and its reply arrives in callback. The fragment also turns
 * a double back press into leaving the app.
 */
package com.welnevia.wabutler.ui.fragment.main;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.myqrcode.BindQRCode;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.constant.Constant_broadcast;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;
import com.welnevia.wabutler.view.CusWebView;

public class HouserKeeperManagerFragment extends Fragment implements View.OnKeyListener, CusWebView.WebviewCallbackListener, HttpRest.HttpClientCallback {

    /**
     * The same value is the activity request code for card-binding scans and the permission
     * request code for CALL_PHONE; the two come back through different callbacks, so they do not
     * clash.
     */
    private static final int INTERNET_CODE = 0;
    private static final int CAMERA_CODE = 1;
    private static final int COMMON_QR_CODE = 5;
    private UserSharePrefence usp;
    private HtUser htUser;
    private DBUtils dbUtils;
    /**
     * Holds the time of the first back press; 0 means no press is pending.
     */
    private long log_out_time = 0;
    /**
     * Set only while a CALL_PHONE permission request is pending, so permissionResult dials only in
     * that case.
     */
    private String telephone;
    private CusWebView mWebView;
    private String userId;
    private String key;
    private Dialog holdingDialog;
    private String handleType;
    private boolean hiddenRight;
    private String pageTitle;
    /**
     * Arms the SN_INPUT receiver for one delivery after a general QR scan starts; both result
     * paths clear it.
     */
    private boolean broadCastStartFromFragment = false;
    private String actionType;
    /**
     * Remembers which page request is waiting for camera permission, so permissionResult can
     * replay it.
     */
    private String jsNameTemp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbUtils = new DBUtils(getActivity());
        usp = new UserSharePrefence(getActivity());
        // May be null when no stored user matches; initWebDatas checks for that before building
        // the login URL.
        htUser = dbUtils.queryHtUser(usp.getUserId());
        IntentFilter filter = new IntentFilter(Constant_broadcast.SN_INPUT);
        filter.addAction(Constant_broadcast.SN_INPUT);
        // Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sendMessage, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_custombrowse1, container, false);
        // Setup runs only on a fresh creation; with saved state the layout is returned without
        // loading a page.
        if (savedInstanceState == null) {
            initWebDatas(v);
        }
        return v;
    }

    private void initWebDatas(View v) {
        // The handler is bound to the main looper, so its delayed message touches the WebView on
        // the UI thread.
        myHandler = new MyHandler(getActivity().getMainLooper());
        mWebView = (CusWebView) v.findViewById(R.id.custom_webview);
        mWebView.getNavigationBar().setVisibility(View.GONE);
        // The key listener goes on the inner WebView so that back presses reach onKey.
        mWebView.getWebView().setOnKeyListener(this);

        mWebView.setWebviewCallbackListener(this);

        // Logging in needs a shop id, a user id and a stored user with a password; if any is
        // missing, only a toast is shown.
        if (!TextUtils.isEmpty(usp.getShopId()) && !TextUtils.isEmpty(usp.getUserId()) && htUser != null && htUser.getPassword() != null) {
            StringBuilder sb = new StringBuilder();
            // For shop 12 and user abc this builds
            // "?shopId=12&username=abc&password=…&rolename=NEWWAGUANJIA", which is appended to the
            // login URL.
            sb.append("?shopId=").append(usp.getShopId())
                    .append("&username=").append(usp.getUserId())
                    .append("&password=").append(htUser.getPassword())
                    .append("&rolename=").append("NEWWAGUANJIA");
            mWebView.loadUrl(WelneviaUrlHelper.getLoginUrl() + sb.toString());
        } else {
            Utils.ShowToast(getActivity(), "用户信息获取失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void jsCallBack(final String[] stringArg, int[] intArg, boolean[] boolArg, String jsName) {
        if ("setCardRemake".equals(jsName) || "setRealCard".equals(jsName)) {
            // Needs exactly two non-empty strings: the member id, stored in userId for the binding
            // request, and the scanner page title.
            if (stringArg != null && stringArg.length == 2 && !TextUtils.isEmpty(stringArg[0]) && !TextUtils.isEmpty(stringArg[1])) {
                userId = stringArg[0];
                // When the checked scanner package is installed, its activity is used and no
                // camera permission is requested.
                if (StringUtils.isAppAvilible(getActivity(), "com.sunmi.sunmiqrcodescanner")) {
                    Intent intent = new Intent(getActivity(), SunminScanActivity.class);
                    intent.putExtra("handle_type", "no_handle");
                    intent.putExtra("page_title", stringArg[1]);
                    startActivityForResult(intent, INTERNET_CODE);
                } else {
                    // The title and request name are kept so permissionResult can start the same
                    // scan once the permission is granted.
                    pageTitle = stringArg[1];
                    jsNameTemp = jsName;
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
                    } else {
                        Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                        intent.putExtra("handle_type", "no_handle");
                        intent.putExtra("page_title", pageTitle);
                        startActivityForResult(intent, INTERNET_CODE);
                    }
                }
            } else {
                Utils.ShowToast(getActivity(), "会员信息为空", Toast.LENGTH_SHORT);
            }
        } else if ("getCommonQRAction".equals(jsName)) {
            // Also needs exactly one boolean, which is inverted to give hidden_right; stringArg[0]
            // becomes actionType and chooses how onActivityResult reports back.
            if (stringArg != null && stringArg.length == 2 && !TextUtils.isEmpty(stringArg[0]) && !TextUtils.isEmpty(stringArg[1]) && boolArg != null && boolArg.length == 1) {
                actionType = stringArg[0];
                // Set before either scanner starts, so a broadcast that arrives during this scan
                // is accepted once.
                broadCastStartFromFragment = true;
                if (StringUtils.isAppAvilible(getActivity(), "com.sunmi.sunmiqrcodescanner")) {
                    Intent intent = new Intent(getActivity(), SunminScanActivity.class);
                    intent.putExtra("hidden_right", !boolArg[0]);
                    intent.putExtra("handle_type", stringArg[0]);
                    intent.putExtra("page_title", stringArg[1]);
                    startActivityForResult(intent, COMMON_QR_CODE);
                } else {
                    hiddenRight = !boolArg[0];
                    handleType = stringArg[0];
                    pageTitle = stringArg[1];
                    jsNameTemp = jsName;
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
                    } else {
                        Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                        intent.putExtra("hidden_right", hiddenRight);
                        intent.putExtra("handle_type", handleType);
                        intent.putExtra("page_title", pageTitle);
                        startActivityForResult(intent, COMMON_QR_CODE);
                    }
                }
            } else {
                Utils.ShowToast(getActivity(), "获取数据失败", Toast.LENGTH_SHORT);
            }
        } else if ("commonCallPhoneNum".equals(jsName)) {
            // Only the first string is read, and it must be non-empty.
            if (stringArg != null && !TextUtils.isEmpty(stringArg[0])) {
                // Cleared first, so a number left over from an earlier request is never dialled.
                telephone = "";
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    telephone = stringArg[0];
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, INTERNET_CODE);
                } else {
                    // With the permission already held, the call is placed only after the user
                    // confirms; cancel does nothing.
                    Utils.createContactDialog(getActivity(), stringArg[0], new Utils.DialogCallback() {
                        @Override
                        public void sure() {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + stringArg[0]));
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
            } else {
                Utils.ShowToast(getActivity(), "获取电话号码失败", Toast.LENGTH_SHORT);
            }
        } else if ("houseKeeperAuth".equals(jsName)) {
            if (stringArg != null && !TextUtils.isEmpty(stringArg[0])) {
                jsNameTemp = jsName;
                // The key picks the scan mode; the scan itself starts only from permissionResult.
                key = stringArg[0];
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
                }
            }
        }
    }

    /**
     * Takes just a request code and replays the pending request from the fields that jsCallBack
     * stored.
     */
    public void permissionResult(int requestCode) {
        if(requestCode == INTERNET_CODE) {
            if (!TextUtils.isEmpty(telephone)) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
                    startActivity(callIntent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_CODE) {
            if ("houseKeeperAuth".equals(jsNameTemp)) {
                // Keys map to handle types: A_MEMBER_CHARGE to "charge", CONSUME to "consume",
                // ADDPOINT to "addpoint", PLUSPOINT to "pluspoint", CHANGE_PAYWORD to "0" with
                // hidden_right false. These start through the activity without a request code, so
                // no result comes back here.
                if ("A_MEMBER_CHARGE".equals(key)) {
                    Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                    intent.putExtra("handle_type", "charge");
                    getActivity().startActivity(intent);
                } else if ("A_MEMBER_CONSUME".equals(key)) {
                    Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                    intent.putExtra("handle_type", "consume");
                    getActivity().startActivity(intent);
                } else if ("A_MEMBER_ADDPOINT".equals(key)) {
                    Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                    intent.putExtra("handle_type", "addpoint");
                    getActivity().startActivity(intent);
                } else if ("A_MEMBER_PLUSPOINT".equals(key)) {
                    Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                    intent.putExtra("handle_type", "pluspoint");
                    getActivity().startActivity(intent);
                } else if ("A_MEMBER_CHANGE_PAYWORD".equals(key)) {
                    Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                    intent.putExtra("handle_type", "0");
                    intent.putExtra("hidden_right", false);
                    getActivity().startActivity(intent);
                }
            } else if ("getCommonQRAction".equals(jsNameTemp)) {
                // Replays the general QR scan with the hidden_right, handle type and title saved
                // in jsCallBack.
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                intent.putExtra("hidden_right", hiddenRight);
                intent.putExtra("handle_type", handleType);
                intent.putExtra("page_title", pageTitle);
                startActivityForResult(intent, COMMON_QR_CODE);
            } else if ("setCardRemake".equals(jsNameTemp)|| "setRealCard".equals(jsNameTemp)) {
                // Replays the card-binding scan; its result comes back under INTERNET_CODE and
                // triggers the bind request.
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                intent.putExtra("handle_type", "no_handle");
                intent.putExtra("page_title", pageTitle);
                startActivityForResult(intent, INTERNET_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INTERNET_CODE:
                // -1 is Activity.RESULT_OK; a cancelled scan or one with no data is ignored
                // without a message.
                if(resultCode == -1 && data != null) {
                    String scanResult = data.getStringExtra("scan_result");
                    if (!TextUtils.isEmpty(scanResult)) {
                        if (!TextUtils.isEmpty(usp.getShopId())) {
                            // The loading dialog stays up until callback dismisses it when the
                            // server reply arrives.
                            holdingDialog = Utils.createLoadingDialog(getActivity());
                            holdingDialog.show();
                        // userId here is the field set by setCardRemake or setRealCard, which ties
                        // the scanned card to that member.
                        HttpRest.httpRequest(new BindQRCode("5", usp.getShopId(), "", scanResult, "", "", userId), this);

                        } else {
                            Utils.ShowToast(getActivity(), "店铺信息为空", Toast.LENGTH_SHORT);
                        }
                    } else {
                        Utils.ShowToast(getActivity(), "扫描结果获取失败", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case COMMON_QR_CODE:
                if(resultCode == -1 && data != null) {
                    // Clearing the flag stops a later SN_INPUT broadcast from reporting this scan
                    // a second time.
                    broadCastStartFromFragment = false;
                    String money = data.getStringExtra("money");
                    String tel = data.getStringExtra("tel");
                    String name = data.getStringExtra("name");
                    // This local userId hides the field; the page receives the id that the scanner
                    // returned.
                    String userId = data.getStringExtra("userId");
                    String time = data.getStringExtra("time");
                    String shopId = data.getStringExtra("shopId");
                    String cardId = data.getStringExtra("cardId");
                    String scanResult = data.getStringExtra("scan_result");
                    // actionType picks the page function and its arguments: "1" passes money,
                    // name, id and phone; "2" passes the type and id; "3" or 50–60 (for example
                    // "55") loads member data with flag 1; "4" passes time, shop and card; above
                    // 100 (for example "101") sends the raw scan text.
                    if("1".equals(actionType)) {
                        mWebView.loadUrl("javascript:digitalComsume('" + escapeJs(money) + "', '" + escapeJs(name) + "', '" + escapeJs(userId) + "', '" + escapeJs(tel) + "')");
                    } else if("2".equals(actionType)) {
                        mWebView.loadUrl("javascript:digitalComsume('" + escapeJs(actionType) + "', '" + escapeJs(userId) + "')");
                    } else if("3".equals(actionType) || (Utils.isInteger(actionType) && Integer.parseInt(actionType) >= 50 && Integer.parseInt(actionType) <= 60)) {
                        mWebView.loadUrl("javascript:getMemberDataWithDifType('" + escapeJs(actionType) + "', '" + escapeJs(userId) + "', 1)");
                    } else if("4".equals(actionType)) {
                        mWebView.loadUrl("javascript:digitalComsume('" + escapeJs(time) + "', '" + escapeJs(shopId) + "', '" + escapeJs(cardId) + "')");
                    } else if(Utils.isInteger(actionType) && Integer.parseInt(actionType) > 100) {
                        // The raw-result case is sent through the handler with what 5 and a delay
                        // of 500 ms, instead of being loaded straight away like the other cases.
                        Message msg = myHandler.obtainMessage(5);
                        Bundle b = new Bundle();
                        b.putString("scanResult", scanResult);
                        msg.setData(b);
                        myHandler.sendMessageDelayed(msg, 500);
                    }
                }
                break;
        }
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        // null is returned as it is, and Java string concatenation then turns it into the word
        // null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first, so the backslashes added by the later replacements are
        // not doubled; "O'Neil" becomes "O\'Neil". Percent signs become \x25 so the javascript:
        // URL does not read them as percent-escapes.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\x25").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Runs the delayed page call that onActivityResult queues for action types above 100.
     */
    private class MyHandler extends Handler
    {
        public MyHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 5 is handled, matching the only message that onActivityResult sends.
            if(msg.what == 5) {
                String scanResult = msg.getData().getString("scanResult");
                // actionType is read from the field when the message runs, 500 ms after the scan
                // result arrived.
                mWebView.loadUrl("javascript:commonQrCallBack('" + escapeJs(actionType) + "', '" + escapeJs(scanResult) + "')");
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                long current_time = System.currentTimeMillis();
                // A second press within 2000 ms exits: a press at 10000 then at 11500 (gap 1500)
                // leaves the app, while 10000 then 12500 (gap 2500) only re-arms the timer.
                if (log_out_time != 0 && current_time - log_out_time <= 2000) {
                    // Clears the shop login and message flags before leaving, so they are not
                    // carried into the next start.
                    usp.setDigitalServiceHasMsg(false);
                    usp.setMessageReceiverWork(false);
                    usp.setShopLogin(false);
                    // The digital-menu service is stopped only when it is running.
                    if (Utils.isDigitalServiceWork(getActivity())) {
                        Intent intentService = new Intent(getActivity(), DigitalMenuService.class);
                        getActivity().stopService(intentService);
                    }
                    log_out_time = 0;
                    getActivity().finish();
                } else {
                    log_out_time = current_time;
                    Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                }
                // Both presses consume the back key, so the WebView never handles back navigation
                // itself.
                return true;
            }
        }
        // Other keys and key-up events fall through to the WebView.
        return false;
    }

    @Override
    public void callback(HttpParam param) {
        // Only BindQRCode replies are handled; they come from the card-binding scan path.
        if(param instanceof BindQRCode)
        {
            BindQRCode.Response response = ((BindQRCode.Response)param.getResponse());
            holdingDialog.dismiss();
            // Code 0 means the card was bound; any other code shows the server's message.
            if(response.getCode() == 0)
            {
                Utils.ShowToast(getActivity(), "绑卡成功", Toast.LENGTH_SHORT);
            } else {
                Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    private MyHandler myHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sendMessage);
    }

    /**
     * Takes scan results that arrive as SN_INPUT local broadcasts instead of as an activity
     * result.
     */
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant_broadcast.SN_INPUT.equals(intent.getAction())) {
                String type = intent.getStringExtra("handle_type");
                String userId = intent.getStringExtra("userId");
                // A broadcast is used only when it has a member id and a general QR scan is
                // pending; the flag is cleared at once, so only one broadcast is used.
                if(!TextUtils.isEmpty(userId) && broadCastStartFromFragment) {
                    broadCastStartFromFragment = false;
                    // The type comes from the broadcast, but branches "2" and "3" pass the stored
                    // actionType to the page.
                    if("1".equals(type)) {
                        String money = intent.getStringExtra("money");
                        String tel = intent.getStringExtra("tel");
                        String name = intent.getStringExtra("name");
                        mWebView.loadUrl("javascript:digitalComsume('" + escapeJs(money) + "', '" + escapeJs(name) + "', '" + escapeJs(userId) + "', '" + escapeJs(tel) + "')");
                    } else if ("2".equals(type)) {
                        mWebView.loadUrl("javascript:digitalComsume('" + escapeJs(actionType) + "', '" + escapeJs(userId) + "')");
                    } else if("3".equals(type) || (Utils.isInteger(type) && Integer.parseInt(type) >= 50 && Integer.parseInt(type) <= 60)) {
                        // Passes 0 as the last argument, where the activity-result path passes 1
                        // for the same page function.
                        mWebView.loadUrl("javascript:getMemberDataWithDifType('" + escapeJs(actionType) + "', '" + escapeJs(userId) + "', 0)");
                    }
                }
            }
        }
    };
}
