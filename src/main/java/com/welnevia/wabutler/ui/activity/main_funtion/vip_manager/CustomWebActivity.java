/*
 * Generic WebView container: shows the page from getPageUrl, which subclasses may override, and
 * services requests the page sends through jsCallBack. Requests that need native screens or
 * permissions save their arguments in fields first. These include scanning, manual input, card
 * binding, the numeric keypad, dialling and photo picking. The saved fields are read again in
 * onRequestPermissionsResult, onActivityResult or the SN input broadcast receiver. Results go back
 * to the page by loading javascript: URLs built in loadJs, with every argument escaped.
 * broadCastStartFromHere makes sure a broadcast result is only delivered for a scan this instance
 * started.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.vip_manager;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.myqrcode.BindQRCode;
import com.welnevia.wabutler.common.constant.Constant_broadcast;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.ClipImageActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SNInputActivity;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;
import com.welnevia.wabutler.view.CusWebView;

/**
 * 通用网页容器：显示"url"指定的网页（会员管理、助手、角色、资金管理、会员卡消费等），
 * 并处理网页通过jsObj发来的请求（标题、右侧按钮、下拉刷新、拨号、扫码或手输、绑卡、数字键盘、选图）。
 * 可选参数：hide_title、hide_mention 隐藏标题栏/消息提醒；right_btn_vis、right_btn_text 显示右侧按钮；
 * operatorType 扫码(1)或手输(0)进入时的操作方式，随页面地址带给网页。
 */
public class CustomWebActivity extends BaseActivity implements View.OnClickListener,
        CusWebView.WebviewCallbackListener, HttpRest.HttpClientCallback {

    /**
     * Each code is unique and is used both for permission requests and for activity results.
     * CAMERA_CODE is shared by every scan flow, and openCameraScan uses jsNameTemp to tell them
     * apart.
     */
    private static final int CALL_PHONE_CODE = 0;
    private static final int CAMERA_CODE = 1;
    private static final int STORAGE_CODE = 2;
    private static final int BIND_CARD_CODE = 3;
    private static final int PICK_PHOTO_CODE = 4;
    private static final int CLIP_PHOTO_CODE = 6;
    private static final int COMMON_QR_CODE = 5;
    private static final int POP_KEYBOARD_CODE = 7;

    /**
     * 网页调用refreshBackView后置位，上一层网页回到前台时重新加载
     */
    private static boolean refreshBackView = false;

    protected CusWebView mWebView;
    private LinearLayout layoutLL;
    private UserSharePrefence usp;
    private Dialog holdingDialog;
    private String telephone;
    private String userId;          // 绑卡的会员id
    private String jsNameTemp;      // 等待相机授权的js请求
    private String key;             // houseKeeperAuth的功能key
    /**
     * Sent as handle_type to the scanner. It is set from the same first argument as actionType.
     */
    private String handleType;
    private String pageTitle;
    /**
     * Inverse of the page's "show manual input button" flag.
     */
    private boolean hiddenRight;
    private String actionType;      // getCommonQRAction的扫码类型
    /**
     * Set when a common QR scan starts here and cleared when its result arrives, by activity
     * result or by broadcast. Only one result is delivered per request.
     */
    private boolean broadCastStartFromHere = false;
    private String inputMention;    // getCommonQRActionAndInput: 手输的提示、位数、是否密文
    private String limitInputNum;
    private boolean inputSecret;
    /**
     * Target crop size from getImageFromPhone, passed to ClipImageActivity.
     */
    private int picWidth, picHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custombrowse);
        usp = new UserSharePrefence(this);
        // Registered before initViews, which may finish early; onDestroy unregisters it in every
        // case.
        LocalBroadcastManager.getInstance(this).registerReceiver(snInputReceiver,
                new IntentFilter(Constant_broadcast.SN_INPUT));
        initViews();
    }

    private void initViews() {
        layoutLL = (LinearLayout) findViewById(R.id.custom_ll);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The custom web view is created in code and added to the layout. Subclasses reach it
        // through the protected mWebView.
        mWebView = new CusWebView(this);
        mWebView.setLayoutParams(params);
        layoutLL.addView(mWebView, params);
        mWebView.setWebviewCallbackListener(this);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("hide_title", false)) {
            mWebView.getNavigationBar().setVisibility(View.GONE);
        }
        if (intent.getBooleanExtra("hide_mention", false)) {
            mWebView.getMentionIV().setVisibility(View.GONE);
        }
        if (intent.getBooleanExtra("right_btn_vis", false)) {
            mWebView.getRightBtn().setVisibility(View.VISIBLE);
            mWebView.getRightBtn().setText(intent.getStringExtra("right_btn_text"));
        }
        // The listener is attached even while the button is hidden, because the page can show it
        // later with setBarRightBtnLabel.
        mWebView.getRightBtn().setOnClickListener(this);

        String url = getPageUrl();
        // A missing address ends the activity with a toast instead of loading a blank page.
        if (TextUtils.isEmpty(url)) {
            Utils.ShowToast(this, "打开页面失败", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        String operatorType = intent.getStringExtra("operatorType");
        if (!TextUtils.isEmpty(operatorType)) {
            // Chooses the separator from the existing query. For example, "page?a=1" with
            // operatorType "0" becomes "page?a=1&operatorType=0", and "page" becomes
            // "page?operatorType=0".
            url = url + (url.contains("?") ? "&" : "?") + "operatorType=" + operatorType;
        }
        mWebView.loadUrl(url);
    }

    /**
     * 要加载的网页地址
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before reloading, so each refreshBackView request causes a single
        // reload.
        if (refreshBackView) {
            refreshBackView = false;
            mWebView.getWebView().reload();
        }
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.nav_right_btn) {
            // The function is only called if the page defines it, so pages without rightBtnClick
            // ignore the tap.
            mWebView.getWebView().loadUrl("javascript:if(typeof(rightBtnClick) === 'function'){rightBtnClick();}");
        }
    }

    @Override
    public void jsCallBack(final String[] strArray, final int[] intArray, final boolean[] boolArray, String type) {
        // Each branch checks the argument shapes it expects and ignores or toasts on anything
        // else. View changes are wrapped in runOnUiThread because this method may be called off
        // the UI thread.
        if ("setBarMiddleTitle".equals(type)) {
            if (strArray != null && strArray.length == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.setTitleEnable(false);
                        mWebView.getTitleTV().setText(strArray[0]);
                    }
                });
            }
        } else if ("setBarRightBtnLabel".equals(type)) {
            // 有文字显示按钮，没有文字隐藏按钮
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (strArray != null && strArray.length == 1 && !TextUtils.isEmpty(strArray[0])) {
                        mWebView.getRightBtn().setText(strArray[0]);
                        mWebView.getRightBtn().setVisibility(View.VISIBLE);
                    } else {
                        mWebView.getRightBtn().setVisibility(View.GONE);
                    }
                }
            });
        } else if ("setFreshEnable".equals(type)) {
            // 1:可以下拉刷新 2:不可以下拉刷新
            if (intArray != null && intArray.length == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values other than 1 and 2 leave the refresh setting unchanged.
                        if (intArray[0] == 1) {
                            mWebView.setCanRefresh(true);
                        } else if (intArray[0] == 2) {
                            mWebView.setCanRefresh(false);
                        }
                    }
                });
            }
        } else if ("refreshBackView".equals(type)) {
            refreshBackView = true;
        } else if ("commonCallPhoneNum".equals(type)) {
            callPhone(strArray);
        } else if ("setCardRemake".equals(type) || "setRealCard".equals(type)) {
            // Needs exactly a member id and a page title, both non-empty. The title is shown by
            // the scanner, and the id is used in the later BindQRCode request.
            if (strArray != null && strArray.length == 2 && !TextUtils.isEmpty(strArray[0]) && !TextUtils.isEmpty(strArray[1])) {
                userId = strArray[0];
                pageTitle = strArray[1];
                // If the Sunmi scanner package is installed, its activity is used directly with no
                // camera permission check. Otherwise the camera scanner is used once permission is
                // granted, and jsNameTemp records which flow to resume.
                if (StringUtils.isAppAvilible(this, "com.sunmi.sunmiqrcodescanner")) {
                    Intent intent = new Intent(this, SunminScanActivity.class);
                    intent.putExtra("handle_type", "no_handle");
                    intent.putExtra("page_title", pageTitle);
                    startActivityForResult(intent, BIND_CARD_CODE);
                } else {
                    jsNameTemp = type;
                    startCameraScan();
                }
            } else {
                Utils.ShowToast(this, "会员信息为空", Toast.LENGTH_SHORT);
            }
        } else if ("getCommonQRAction".equals(type) || "getCommonQRActionAndInput".equals(type)) {
            // 扫码类型、标题(AndInput另有手输提示、位数)；是否显示手输按钮(AndInput另有是否密文)
            boolean withInput = "getCommonQRActionAndInput".equals(type);
            // The plain form needs 2 strings and 1 boolean; the AndInput form needs 4 strings and
            // 2 booleans. Both strings used by the scanner must be non-empty.
            if (strArray != null && strArray.length == (withInput ? 4 : 2) && !TextUtils.isEmpty(strArray[0]) && !TextUtils.isEmpty(strArray[1])
                    && boolArray != null && boolArray.length == (withInput ? 2 : 1)) {
                actionType = strArray[0];
                handleType = strArray[0];
                pageTitle = strArray[1];
                hiddenRight = !boolArray[0];
                // Non-null inputMention marks the AndInput form; putScanExtras adds the manual
                // input extras only in that case.
                inputMention = withInput ? strArray[2] : null;
                limitInputNum = withInput ? strArray[3] : null;
                inputSecret = withInput && boolArray[1];
                broadCastStartFromHere = true;
                if (StringUtils.isAppAvilible(this, "com.sunmi.sunmiqrcodescanner")) {
                    Intent intent = new Intent(this, SunminScanActivity.class);
                    putScanExtras(intent);
                    startActivityForResult(intent, COMMON_QR_CODE);
                } else {
                    // Both forms are stored under one name because openCameraScan has a single
                    // branch for them. The difference is carried by inputMention.
                    jsNameTemp = "getCommonQRAction";
                    startCameraScan();
                }
            } else {
                Utils.ShowToast(this, "获取数据失败", Toast.LENGTH_SHORT);
            }
        } else if ("popKeyboard".equals(type)) {
            // 标题、提示；位数；是否密文。输入结果由SNInputActivity返回
            if (strArray != null && strArray.length == 2 && intArray != null && intArray.length == 1
                    && boolArray != null && boolArray.length == 1) {
                Intent intent = new Intent(this, SNInputActivity.class);
                intent.putExtra("handle_type", "popKeyboard");
                intent.putExtra("title", strArray[0]);
                intent.putExtra("mention", strArray[1]);
                intent.putExtra("input_num", intArray[0]);
                intent.putExtra("secret", boolArray[0]);
                startActivityForResult(intent, POP_KEYBOARD_CODE);
            }
        } else if ("houseKeeperAuth".equals(type)) {
            // CusWebView只在没有相机权限时转到这里，授权后打开对应的扫码
            if (strArray != null && !TextUtils.isEmpty(strArray[0])) {
                // The camera permission is requested right away; after it is granted,
                // openCameraScan turns the key into a scanner mode.
                jsNameTemp = type;
                key = strArray[0];
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
            }
        } else if ("getImageFromPhone".equals(type)) {
            // 前两个数字为裁剪后的宽高
            if (intArray != null && intArray.length >= 2) {
                picWidth = intArray[0];
                picHeight = intArray[1];
                // Storage permission is needed before opening the gallery. After it is granted,
                // onRequestPermissionsResult calls pickPhoto.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
                } else {
                    pickPhoto();
                }
            } else {
                Utils.ShowToast(this, "获取信息失败", Toast.LENGTH_SHORT);
            }
        }
    }

    private void callPhone(final String[] strArray) {
        if (strArray == null || TextUtils.isEmpty(strArray[0])) {
            Utils.ShowToast(this, "获取电话号码失败", Toast.LENGTH_SHORT);
            return;
        }
        // Reset on every request, so a later permission grant only dials a number stored for that
        // request. When permission is already held, the user confirms in a dialog first; after a
        // fresh grant the number is dialled without that dialog.
        telephone = "";
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            telephone = strArray[0];
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
        } else {
            Utils.createContactDialog(this, strArray[0], new Utils.DialogCallback() {
                @Override
                public void sure() {
                    dial(strArray[0]);
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    private void dial(String number) {
        try {
            // ACTION_CALL places the call directly and needs CALL_PHONE. A SecurityException, such
            // as after the permission is revoked, is only logged.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void startCameraScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        } else {
            openCameraScan();
        }
    }

    /**
     * 相机扫码，按等待中的js请求决定参数和返回方式
     */
    private void openCameraScan() {
        Intent intent = new Intent(this, MipcaActivityCapture.class);
        // houseKeeperAuth opens the scanner without waiting for a result. A key outside the five
        // listed ones returns without opening anything.
        if ("houseKeeperAuth".equals(jsNameTemp)) {
            if ("A_MEMBER_CHARGE".equals(key)) {
                intent.putExtra("handle_type", "charge");
            } else if ("A_MEMBER_CONSUME".equals(key)) {
                intent.putExtra("handle_type", "consume");
            } else if ("A_MEMBER_ADDPOINT".equals(key)) {
                intent.putExtra("handle_type", "addpoint");
            } else if ("A_MEMBER_PLUSPOINT".equals(key)) {
                intent.putExtra("handle_type", "pluspoint");
            } else if ("A_MEMBER_CHANGE_PAYWORD".equals(key)) {
                intent.putExtra("handle_type", "0");
                intent.putExtra("hidden_right", false);
            } else {
                return;
            }
            startActivity(intent);
        } else if ("getCommonQRAction".equals(jsNameTemp)) {
            // Common QR scans and card binding wait for a result, which comes back in
            // onActivityResult under their own request codes.
            putScanExtras(intent);
            startActivityForResult(intent, COMMON_QR_CODE);
        } else if ("setCardRemake".equals(jsNameTemp) || "setRealCard".equals(jsNameTemp)) {
            intent.putExtra("handle_type", "no_handle");
            intent.putExtra("page_title", pageTitle);
            startActivityForResult(intent, BIND_CARD_CODE);
        }
    }

    private void putScanExtras(Intent intent) {
        intent.putExtra("hidden_right", hiddenRight);
        intent.putExtra("handle_type", handleType);
        intent.putExtra("page_title", pageTitle);
        // Only the AndInput form sets inputMention, so the plain form sends no input extras.
        if (inputMention != null) {
            intent.putExtra("inputMention", inputMention);
            intent.putExtra("limitInputNum", limitInputNum);
            intent.putExtra("inputSecret", inputSecret);
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_PHOTO_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since each request asks for one permission. On denial
        // the pending request is dropped; its saved fields stay until the next request overwrites
        // them.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Utils.ShowToast(this, "授权被拒", Toast.LENGTH_SHORT);
            return;
        }
        if (requestCode == CALL_PHONE_CODE) {
            if (!TextUtils.isEmpty(telephone)) {
                dial(telephone);
            }
        } else if (requestCode == CAMERA_CODE) {
            openCameraScan();
        } else if (requestCode == STORAGE_CODE) {
            pickPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens and results without data are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Binding needs a scan result and a stored shop id. The saved member id from setCardRemake
        // or setRealCard goes as the last BindQRCode argument.
        if (requestCode == BIND_CARD_CODE) {
            String scanResult = data.getStringExtra("scan_result");
            if (TextUtils.isEmpty(scanResult)) {
                Utils.ShowToast(this, "扫描结果获取失败", Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(usp.getShopId())) {
                Utils.ShowToast(this, "店铺信息为空", Toast.LENGTH_SHORT);
            } else {
                holdingDialog = Utils.createLoadingDialog(this);
                holdingDialog.show();
                HttpRest.httpRequest(new BindQRCode("5", usp.getShopId(), "", scanResult, "", "", userId), this);
            }
        } else if (requestCode == COMMON_QR_CODE) {
            // Cleared here so a late SN input broadcast for the same scan is not delivered a
            // second time.
            broadCastStartFromHere = false;
            String money = data.getStringExtra("money");
            String tel = data.getStringExtra("tel");
            String name = data.getStringExtra("name");
            String memberId = data.getStringExtra("userId");
            String time = data.getStringExtra("time");
            String shopId = data.getStringExtra("shopId");
            String cardId = data.getStringExtra("cardId");
            String scanResult = data.getStringExtra("scan_result");
            // The payload depends on the stored actionType. "1" sends money, name, member id and
            // phone; "2" sends the type and member id. "3" or a whole number from 50 to 60, such
            // as "55", calls getMemberDataWithDifType with 1 as its last argument. "4" sends time,
            // shop id and card id. A whole number above 100, such as "101", sends the raw scan.
            // Other types send nothing. isInteger is checked before each parseInt.
            if ("1".equals(actionType)) {
                loadJs("digitalComsume", money, name, memberId, tel);
            } else if ("2".equals(actionType)) {
                loadJs("digitalComsume", actionType, memberId);
            } else if ("3".equals(actionType) || (Utils.isInteger(actionType) && Integer.parseInt(actionType) >= 50 && Integer.parseInt(actionType) <= 60)) {
                mWebView.getWebView().loadUrl("javascript:getMemberDataWithDifType('" + escapeJs(actionType) + "', '" + escapeJs(memberId) + "', 1)");
            } else if ("4".equals(actionType)) {
                loadJs("digitalComsume", time, shopId, cardId);
            } else if (Utils.isInteger(actionType) && Integer.parseInt(actionType) > 100) {
                loadJs("commonQrCallBack", actionType, scanResult);
            }
        } else if (requestCode == POP_KEYBOARD_CODE) {
            // The typed text goes back to the page exactly as SNInputActivity returned it, escaped
            // by loadJs.
            loadJs("popKeyboardCallBack", data.getStringExtra("input_result"));
        } else if (requestCode == PICK_PHOTO_CODE) {
            // The picked image goes through cropping at the size the page asked for. The cropped
            // file comes back under CLIP_PHOTO_CODE.
            String path = ImageTools.getImageByIntent(this, data, true);
            if (TextUtils.isEmpty(path)) {
                Utils.ShowToast(this, "获取图片失败", Toast.LENGTH_SHORT);
                return;
            }
            Intent clip = new Intent(this, ClipImageActivity.class);
            clip.putExtra(ClipImageActivity.PATH, path);
            clip.putExtra(ClipImageActivity.FROM, ClipImageActivity.WEB_SITE_UPDATE_FLAG);
            clip.putExtra(ClipImageActivity.APPPICTURE_WIDTH, picWidth);
            clip.putExtra(ClipImageActivity.APPPICTURE_HEIGHT, picHeight);
            startActivityForResult(clip, CLIP_PHOTO_CODE);
        } else if (requestCode == CLIP_PHOTO_CODE) {
            // The cropped image is sent as a PNG data URL. If the bitmap cannot be loaded, nothing
            // is sent.
            Bitmap bitmap = ImageTools.getClipImageByPath(data.getStringExtra(ClipImageActivity.PATH));
            if (bitmap != null) {
                mWebView.getWebView().loadUrl("javascript:giveBase64ToJS('data:image/png;base64," + ImageTools.bitmaptoString(bitmap) + "')");
            }
        }
    }

    /**
     * 调用网页的js方法，参数都按字符串传入
     */
    private void loadJs(String function, String... args) {
        // Builds a call with every argument as a quoted string. For example, loadJs("f", "a",
        // "it's") loads javascript:f('a', 'it\'s'). A null argument is appended as the text null
        // inside quotes, so the page receives 'null'.
        StringBuilder sb = new StringBuilder("javascript:").append(function).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("'").append(escapeJs(args[i])).append("'");
        }
        mWebView.getWebView().loadUrl(sb.append(")").toString());
    }

    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled. "%" becomes \x25 because javascript: URLs are percent-decoded before they run.
        // U+2028 and U+2029 are escaped because they would end a JavaScript string literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\x25").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof BindQRCode) {
            BindQRCode.Response response = (BindQRCode.Response) param.getResponse();
            // The loading dialog was created just before the BindQRCode request was sent. A
            // successful bind reloads the page so it shows the new card.
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                Utils.ShowToast(this, "绑卡成功", Toast.LENGTH_SHORT);
                mWebView.getWebView().reload();
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 手输会员信息(SNInputActivity)以广播返回，只处理从本页面发起的扫码
     */
    private BroadcastReceiver snInputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("handle_type");
            String memberId = intent.getStringExtra("userId");
            String input = intent.getStringExtra("input_result");
            // A manual entry standing in for a common QR scan (numeric type above 100) is sent to
            // commonQrCallBack, just like a scan result.
            if (!TextUtils.isEmpty(input) && broadCastStartFromHere && Utils.isInteger(type) && Integer.parseInt(type) > 100) {
                // 手输代替扫码的结果，与扫码结果一样交给网页
                broadCastStartFromHere = false;
                loadJs("commonQrCallBack", type, input);
            } else if (!TextUtils.isEmpty(memberId) && broadCastStartFromHere) {
                broadCastStartFromHere = false;
                if ("1".equals(type)) {
                    loadJs("digitalComsume", intent.getStringExtra("money"), intent.getStringExtra("name"), memberId, intent.getStringExtra("tel"));
                } else if ("2".equals(type)) {
                    loadJs("digitalComsume", actionType, memberId);
                } else if ("3".equals(type) || (Utils.isInteger(type) && Integer.parseInt(type) >= 50 && Integer.parseInt(type) <= 60)) {
                    mWebView.getWebView().loadUrl("javascript:getMemberDataWithDifType('" + escapeJs(actionType) + "', '" + escapeJs(memberId) + "', 0)");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(snInputReceiver);
        // Closes the view's dialog and finishes its countdown so neither outlives the activity.
        if (mWebView != null && mWebView.getDialog() != null) {
            mWebView.getDialog().dismiss();
        }
        if (mWebView != null && mWebView.getCountDownTimer() != null) {
            mWebView.getCountDownTimer().onFinish();
        }
        if (mWebView != null && mWebView.getWebView() != null) {
            // The WebView is detached from its parent and JavaScript is turned off before destroy,
            // so the destroyed view is no longer in the layout and no script runs during teardown.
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
