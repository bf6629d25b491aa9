/*
 * Runs the login screen: it checks the typed credentials, sends a Login request, and chains
 * further requests on the result through one shared callback. On success it either opens a shop
 * directly by IntoShop, or fetches the shop list with GetMyShopList and then opens the only shop
 * or shows a list screen. The field requestType tells the IntoShop result which of these two paths
 * started it. The screen also picks the server environment on creation, checks for an app update,
 * and lets rapid taps on the logo or version text switch environments.
 */
package com.welnevia.wabutler.ui.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.appinterface.update.AppJson;
import com.appinterface.update.UpdateHelper;
import com.appinterface.update.UpdateListener;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.VersionUpdate;
import com.welnevia.wabutler.common.api_ht.GetMyShopList;
import com.welnevia.wabutler.common.api_ht.IntoShop;
import com.welnevia.wabutler.common.api_ht.Login;
import com.welnevia.wabutler.common.attr.VersionInfo;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.attr_ht.MyShopListInfo;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.DownloadEntity;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

import java.io.File;

/**
 * Every network result arrives in callback, which tells the requests apart by the runtime type of
 * the HttpParam. A pending login is shown by holdingDialog being visible and loginBtn being
 * disabled; each ending branch undoes one or both.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {
    private TextView registerTV;
    private TextView forgetPWTV;
    private EditText userNameET;
    private EditText passwordET;
    private Button loginBtn;
    private UserSharePrefence sharePrefence;
    private long log_out_time = 0;
    private TextView versionTV;
    private ImageView logoIV;
    private CheckBox pwCB;
    private LinearLayout pwCBLL;
    private DBUtils dbUtils;
    private Dialog holdingDialog;
    /**
     * Empty until a request chain starts; "1" marks an IntoShop sent right after login by login
     * id, and "2" marks one sent after GetMyShopList returned a single shop.
     */
    private String requestType = "";
    /**
     * Public static handle to the current instance, assigned in initDatas.
     */
    public static LoginActivity instacne;
    /**
     * firstClickTime and count are shared by lianjiText and lianjiLogo, so taps on the logo and
     * the version text add to the same streak.
     */
    private long firstClickTime = 0;
    private int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // initViews must run before initDatas and setVersion, because both write to views that it
        // looks up.
        initViews();
        initDatas();
        setVersion();
    }

    private void initViews() {
        registerTV = (TextView) findViewById(R.id.login_register_tv);
        forgetPWTV = (TextView) findViewById(R.id.login_forgetpw_tv);
        userNameET = (EditText) findViewById(R.id.login_username_et);
        passwordET = (EditText) findViewById(R.id.login_pw_et);
        loginBtn = (Button) findViewById(R.id.login_btn);
        versionTV = (TextView) findViewById(R.id.login_appversion_tv);
        logoIV = (ImageView) findViewById(R.id.login_logo_iv);
        pwCB = (CheckBox) findViewById(R.id.login_pw_cb);
        pwCBLL = (LinearLayout) findViewById(R.id.login_pw_cb_ll);

        logoIV.setOnClickListener(listener);
        versionTV.setOnClickListener(listener);
        loginBtn.setOnClickListener(this);
        registerTV.setOnClickListener(this);
        forgetPWTV.setOnClickListener(this);
        pwCBLL.setOnClickListener(this);
        // A checked box hides the password and an unchecked box shows it; the cursor is moved back
        // to the end, because swapping the transformation method would otherwise leave it
        // elsewhere.
        pwCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                if(!TextUtils.isEmpty(passwordET.getText().toString().trim())) {
                    passwordET.setSelection(passwordET.length());
                }
            }
        });
    }

    /**
     * Every time this screen is created it clears the stored session (shop login flag, account,
     * user, password, print list) and the local shop, account, user and station tables. Only the
     * saved login id is kept, to prefill the username field.
     */
    private void initDatas() {
        instacne = this;
        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        sharePrefence.setShopLogin(false);
        sharePrefence.setAccountId("");
        sharePrefence.setUserId("");
        sharePrefence.setPassWordEncrypt("");
        sharePrefence.setPrintList("");
        dbUtils.deleteAllShopInfo();
        dbUtils.deleteAllAccount();
        dbUtils.deleteAllHtUser();
        dbUtils.deleteAllStation();
        versionTV.setText("version："+ Utils.getAppVersionName(this));
        String loginId = sharePrefence.getLoginId();
        if (loginId != null) {
            userNameET.setText(loginId);
            userNameET.setSelection(userNameET.length());
        }
    }

    @Override
    public void onClick(View v) {
        // A click is dropped when Utils.isFastDoubleClick returns true, so one burst of taps
        // cannot start two logins or two screens.
        if(Utils.isFastDoubleClick())return;
        switch (v.getId()) {
            case R.id.login_register_tv:
                hiddenKeyboard();
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forgetpw_tv:
                hiddenKeyboard();
                startActivity(new Intent(this, ForgetPWActivity.class));
                break;
            case R.id.login_btn:
                hiddenKeyboard();
                submitInfo();
                break;
            case R.id.login_pw_cb_ll:
                // Toggling the checkbox fires its change listener, so tapping the surrounding
                // layout also flips the password visibility.
                if(pwCB.isChecked()) {
                    pwCB.setChecked(false);
                }else {
                    pwCB.setChecked(true);
                }
                break;
        }
    }

    private void submitInfo() {
        String username = userNameET.getEditableText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Utils.ShowToast(this, "请输入用户名/手机号", Toast.LENGTH_SHORT);
            return;
        }
        // Lengths from 6 to 20 are accepted after trimming; a 5-character or 21-character name is
        // rejected before any request is sent.
        if(username.length() < 6 || username.length() > 20) {
            Utils.ShowToast(this, "用户名/手机号输入有误，请重新输入", Toast.LENGTH_SHORT);
            return;
        }
        // Holds the trimmed text of the password field exactly as typed.
        String pwEncrypted = passwordET.getEditableText().toString().trim();
        if (TextUtils.isEmpty(pwEncrypted)) {
            Utils.ShowToast(this, "请输入登录密码", Toast.LENGTH_SHORT);
            return;
        }
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = "";
        // The push service's device id is preferred; Utils.getUniqueDeviceId is used only when it
        // is empty.
        if(TextUtils.isEmpty(pushService.getDeviceId())) {
            deviceId = Utils.getUniqueDeviceId(this);
        }else {
            deviceId = pushService.getDeviceId();
        }
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        // The button stays disabled until callback reaches an ending branch, so a second Login
        // cannot be sent while one is pending.
        loginBtn.setEnabled(false);
        HttpRest.httpRequest(new Login(username, pwEncrypted,"1", deviceId), this);
    }

    @Override
    public void callback(HttpParam paramObj) {
        if (paramObj instanceof Login) {
            Login.Response response = (Login.Response) paramObj.getResponse();
            if (response.getCode() == 0) {
                // The login id is saved only after the server accepts the login, so a failed
                // attempt leaves the previous value in place.
                sharePrefence.setLoginId(userNameET.getEditableText().toString().trim());
                if (response.getObj() != null) {
                    HtUser user = response.getObj();
                    sharePrefence.setUseWebCache(user.getUseWebCache());
                    String webCacheVersion = user.getWebCacheVersion();
                    // 判断是否需要删除或下载缓存文件
                    if(TextUtils.isEmpty(webCacheVersion) || TextUtils.isEmpty(sharePrefence.getWebCacheVersion())) {
                        sharePrefence.setWebCacheVersion(webCacheVersion);
                        deleteCacheFile();
                    } else {
                        if(!webCacheVersion.equals(sharePrefence.getWebCacheVersion())) {
                            sharePrefence.setWebCacheVersion(webCacheVersion);
                            deleteCacheFile();
                        }
                    }
                    sharePrefence.setUserId(user.getId());
                    sharePrefence.setPassWordEncrypt(user.getPassword());
                    // The password is taken from the field again, not from the response, and is
                    // saved with the user row.
                    user.setPasswordNotEncrypt(passwordET.getText().toString().trim());
                    user.setMaxShopNum(user.getMaxShopNum());
                    dbUtils.insertOrUpdateHtUser(user);
                    // The next request depends on the length of the saved login id: 11 characters
                    // fetches the shop list, 6 characters opens a shop by login id, and any other
                    // length only ends the loading state.
                    if(sharePrefence.getLoginId().length() == 11) {
                        HttpRest.httpRequest(new GetMyShopList(sharePrefence.getUserId()), this);
                    }else if(sharePrefence.getLoginId().length() == 6) {
                        requestType = "1";
                        HttpRest.httpRequest(new IntoShop("", "", sharePrefence.getLoginId()), this);
                    }else {
                        holdingDialog.dismiss();
                        loginBtn.setEnabled(true);
                    }

                } else {
                    // A successful response with no user object sends the typed account and
                    // password on to BindTelActivity.
                    holdingDialog.dismiss();
                    loginBtn.setEnabled(true);
                    Intent intent = new Intent(this, BindTelActivity.class);
                    intent.putExtra("accountId", userNameET.getText().toString().trim());
                    intent.putExtra("password", passwordET.getText().toString().trim());
                    startActivity(intent);
                }
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                loginBtn.setEnabled(true);
                holdingDialog.dismiss();
            }
        } else if (paramObj instanceof VersionUpdate) {
            VersionUpdate.Response response = (VersionUpdate.Response) paramObj.getResponse();
            if (response.getCode() == 0 && response.getObj() != null) {
                VersionInfo versionInfo = response.getObj();
                try {
                    // A versionCode that is not a number throws here and is caught below, so no
                    // download starts. Example: "25" against an installed code of 24 starts the
                    // download, while "24" does not.
                    int versionCode = Integer.parseInt(versionInfo.getVersionCode());
                    if (versionCode > Utils.getAppVersionCode(this)) {
                        new DownloadEntity(this).execute(versionInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (paramObj instanceof IntoShop) {
            IntoShop.Response response = (IntoShop.Response) paramObj.getResponse();
            // The dialog is closed as soon as the response arrives, before any branch runs.
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                // All five values must be present before anything is stored; if any is null, the
                // user sees an error and the button is enabled again.
                if (response.getObj() != null && response.getObj().getShop() != null
                        && response.getObj().getAccount() != null && response.getObj().getShop().getShopId() != null
                        && response.getObj().getAccount().getId() != null) {
                    // On this path the shop and account come only from this response, so the ids
                    // are saved and a Station is built here with role "0".
                    if ("1".equals(requestType)) {
                        sharePrefence.setShopId(response.getObj().getShop().getShopId());
                        sharePrefence.setAccountId(response.getObj().getAccount().getId());
                        dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(), response.getObj().getShop().getShopId(), response.getObj().getShop());
                        dbUtils.insertOrUpdateAccount(response.getObj().getAccount());
                        Station station = new Station();
                        station.setAccountId(sharePrefence.getAccountId());
                        station.setShopId(sharePrefence.getShopId());
                        station.setShopName(response.getObj().getShop().getShopName());
                        station.setRoleId("0");
                        // groupId is copied only when it is not empty, so an empty group id leaves
                        // the station's own value unchanged.
                        if(!TextUtils.isEmpty(response.getObj().getShop().getGroupId())) {
                            station.setGroupId(response.getObj().getShop().getGroupId());
                        }
                        dbUtils.insertOrUpdateStation(station);
                        startActivity(new Intent(LoginActivity.this, ShopKeeperActivity.class));
                        finish();
                    } else if ("2".equals(requestType)) {
                        dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(), sharePrefence.getShopId(), response.getObj().getShop());
                        dbUtils.insertOrUpdateAccount(response.getObj().getAccount());
                        startActivity(new Intent(LoginActivity.this, ShopKeeperActivity.class));
                        finish();
                    }
                } else {
                    Utils.ShowToast(this, "获取店铺信息失败", Toast.LENGTH_SHORT);
                    loginBtn.setEnabled(true);
                }
            } else {
                loginBtn.setEnabled(true);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }  else if (paramObj instanceof GetMyShopList) {
            GetMyShopList.Response response = (GetMyShopList.Response) paramObj.getResponse();
            if (response.getCode() == 0) {
                MyShopListInfo shopListInfo = response.getObj();
                if (shopListInfo != null) {
                    // Pending requests take priority: if the request list has any entry, the list
                    // screen opens no matter how many shops there are.
                    if (shopListInfo.getRequestList() != null && shopListInfo.getRequestList().size() > 0) {
                        holdingDialog.dismiss();
                        startActivity(new Intent(LoginActivity.this, MyShopListInfoActivity.class));
                        finish();
                    } else if (shopListInfo.getMyShopList() != null && shopListInfo.getMyShopList().size() == 1) {
                        Station station = shopListInfo.getMyShopList().get(0);
                        sharePrefence.setShopId(station.getShopId());
                        sharePrefence.setAccountId(station.getAccountId());
                        dbUtils.insertOrUpdateStation(station);
                        requestType = "2";
                        HttpRest.httpRequest(new IntoShop(sharePrefence.getUserId(), sharePrefence.getShopId(), ""), this);
                    } else {
                        holdingDialog.dismiss();
                        Intent intent = new Intent(this, MyShopListInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    holdingDialog.dismiss();
                    loginBtn.setEnabled(true);
                    Utils.ShowToast(this, "获取店铺列表信息失败", Toast.LENGTH_SHORT);
                }
            } else {
                holdingDialog.dismiss();
                loginBtn.setEnabled(true);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms end the process. Example: a press at 10000 ms stores that
        // time; a second press at 11500 ms (a gap of 1500) exits, while one at 12500 ms (a gap of
        // 2500) only restarts the window.
        long cur_time = System.currentTimeMillis();
        if (log_out_time != 0 && (cur_time - log_out_time) <= 2000) {
            log_out_time = 0;
            this.finish();
            System.exit(0);
        } else {
            log_out_time = cur_time;
            Utils.ShowToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
        }
    }

    private void hiddenKeyboard() {
        // peekDecorView returns null while the window's decor has not been created, and in that
        // case there is no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 删除缓存文件
     */
    private void deleteCacheFile() {
        // Errors are caught and printed, so a failed delete never stops the login flow that called
        // it.
        try {
            if(Utils.isFileExist1(Constant.ASSETS_FILE)) {
                File file = new File(Constant.ASSETS_FILE);
                Utils.deleteFile(file);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts version-text taps that are each less than 500 ms after the one before. The seventh
     * such tap switches the environment and resets the counter, and a gap of 500 ms or more
     * restarts the count at 1.
     */
    private void lianjiText() {
        if(firstClickTime > 0) {
            long curTime = System.currentTimeMillis();
            if(curTime - firstClickTime < 500) {
                count++;
                if(count == 7) {
                    // 连续快速点击7次切换环境
                    if("product".equals(Constant.CUR_ENV)) {
                        setTestVersion();
                    }else if("test".equals(Constant.CUR_ENV)){
                        setProductVersion();
                    }else if("demo".equals(Constant.CUR_ENV)){
                        setTestVersion();
                    }else if("release".equals(Constant.CUR_ENV)){
                        setTestVersion();
                    }
                    count = 0;
                    firstClickTime = 0;
                }else {
                    // The reference time moves with each tap, so the 500 ms limit applies between
                    // neighbouring taps and not to the whole streak.
                    firstClickTime = curTime;
                }
            }else {
                count = 1;
                firstClickTime = curTime;
            }
        }else {
            count++;
            firstClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Uses the same counting as lianjiText with the same shared state, but switches demo to the
     * setShowHowVersion environment, release to product, and every other value to demo.
     */
    private void lianjiLogo() {
        if(firstClickTime > 0) {
            long curTime = System.currentTimeMillis();
            if(curTime - firstClickTime < 500) {
                count++;
                if(count == 7) {
                    // 连续快速点击7次切换环境
                    if("demo".equals(Constant.CUR_ENV)) {
                        setShowHowVersion();
                    }else if("release".equals(Constant.CUR_ENV)){
                        setProductVersion();
                    }else {
                        setDemoVersion();
                    }
                    count = 0;
                    firstClickTime = 0;
                }else {
                    firstClickTime = curTime;
                }
            }else {
                count = 1;
                firstClickTime = curTime;
            }
        }else {
            count++;
            firstClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Applies the environment held in Constant.CUR_ENV; an unknown value falls back to product. It
     * then checks for an update by one of two routes, chosen by StringUtils.isUPos.
     */
    private void setVersion() {
        if("product".equals(Constant.CUR_ENV)) {
            setProductVersion();
        }else if("demo".equals(Constant.CUR_ENV)){
            setDemoVersion();
        }else if("test".equals(Constant.CUR_ENV)){
            setTestVersion();
        }else if("release".equals(Constant.CUR_ENV)) {
            setShowHowVersion();
        } else {
            setProductVersion();
        }
        if(StringUtils.isUPos(this)) {
            UpdateHelper.checkUpdate(this, getPackageName(), new UpdateListener() {
                @Override
                public void onCheckUpdateResult(int status, final AppJson appjson) {
                    // Only status 1 starts a download. The VersionInfo is built and run on the UI
                    // thread, because the listener's calling thread is not known.
                    if (status == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VersionInfo versionInfo = new VersionInfo();
                                versionInfo.setVersionName(appjson.getVersionName());
                                versionInfo.setVersionDesc(appjson.getUpdateInfo());
                                new DownloadEntity(LoginActivity.this).execute(versionInfo);
                            }
                        });
                    }
                }
            });
        }else {
            // On this route the result comes back in the VersionUpdate branch of callback, which
            // compares version codes itself.
            HttpRest.httpRequest(new VersionUpdate(), this);
        }
    }

    /**
     * Each set*Version method switches Constant, saves the new CUR_ENV, and relabels the login
     * button, so the button text shows the active environment.
     */
    private void setDemoVersion() {
        Constant.setDemoVersion();
        sharePrefence.setCurEnv(Constant.CUR_ENV);
        loginBtn.setText("虚拟");
    }

    private void setTestVersion() {
        Constant.setTestVersion();
        sharePrefence.setCurEnv(Constant.CUR_ENV);
        loginBtn.setText("开发");
    }

    private void setProductVersion() {
        Constant.setProductVersion();
        sharePrefence.setCurEnv(Constant.CUR_ENV);
        loginBtn.setText("登录");
    }

    private void setShowHowVersion() {
        Constant.setShowHowVersion();
        sharePrefence.setCurEnv(Constant.CUR_ENV);
        loginBtn.setText("演示");
    }

    /**
     * Logo and version taps go through this listener rather than onClick, so they skip the
     * isFastDoubleClick check and are all counted.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.login_appversion_tv) {
                lianjiText();
            } else if(v.getId() == R.id.login_logo_iv) {
                lianjiLogo();
            }
        }
    };
}
