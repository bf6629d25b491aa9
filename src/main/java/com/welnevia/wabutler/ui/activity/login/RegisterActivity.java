/*
 * Registers a new account by phone number, verification code and password, then logs in with the
 * same credentials. Taps on the code and register buttons check the form and start a chain of
 * asynchronous requests that all return to callback, which branches on the request type and sends
 * the next one: mobile check, code send, code check, registration, login. The transaction value
 * returned by the code send is kept in a field and must be set before the code check can be sent.
 * Buttons are disabled while a step is pending and re-enabled on the failure branches before
 * login.
 */
package com.welnevia.wabutler.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.leftmenu.setting.authenticate.RealNameAuthenticateAgreeActivity;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.CheckMobileExist;
import com.welnevia.wabutler.common.api_ht.CheckVerify;
import com.welnevia.wabutler.common.api_ht.Login;
import com.welnevia.wabutler.common.api_ht.Regist;
import com.welnevia.wabutler.common.api_ht.SendVerify;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private EditText telET;
    private EditText identityET;
    private EditText pwET;
    private Button identityBtn;
    private Button registerBtn;
    private CheckBox protocolCB;
    private CheckBox pwCB;
    private TextView protocolTV;
    private LinearLayout pwCBLL;
    private RelativeLayout backRL;

    private Dialog holdingDialog;//加载数据的Dialog

    /**
     * Transaction value from a successful SendVerify; cleared on each new code request and
     * required (non-empty) before CheckVerify is sent.
     */
    private String transication = "";
    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;

    /**
     * Views and listeners are bound here, before any click or callback can reach the other methods
     * that use these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        setListener();
    }

    private void initViews() {
        telET = (EditText) findViewById(R.id.register_tel_et);
        identityET = (EditText) findViewById(R.id.register_identity_et);
        pwET = (EditText) findViewById(R.id.register_pw_et);
        identityBtn = (Button) findViewById(R.id.register_identity_btn);
        registerBtn = (Button) findViewById(R.id.register_btn);
        protocolCB = (CheckBox) findViewById(R.id.register_cb);
        pwCB = (CheckBox) findViewById(R.id.register_pw_cb);
        protocolTV = (TextView) findViewById(R.id.register_protocol_tv);
        pwCBLL = (LinearLayout) findViewById(R.id.register_pw_cb_ll);//密码选透明明码
        backRL = (RelativeLayout) findViewById(R.id.nav_left_rl);
        sharePrefence = new UserSharePrefence(this);// 用户SharePrefence
        dbUtils = new DBUtils(this);
    }

    private void setListener() {
        identityBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        protocolTV.setOnClickListener(this);
        pwCBLL.setOnClickListener(this);
        backRL.setOnClickListener(this);
        // Checkbox state drives the password field: checked masks the text, unchecked shows it as
        // plain characters.
        pwCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    pwET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    pwET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end whenever the field has text.
                if (!TextUtils.isEmpty(pwET.getText().toString().trim())) {
                    pwET.setSelection(pwET.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped here, so a quick double tap does not send the same request
        // twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.nav_left_rl:
                finish();
                break;
            // The whole row toggles the checkbox, which in turn fires the listener set in
            // setListener.
            case R.id.register_pw_cb_ll:
                if (pwCB.isChecked()) {
                    pwCB.setChecked(false);
                } else {
                    pwCB.setChecked(true);
                }
                break;
            case R.id.register_identity_btn:
                hiddenKeyboard();
                getIdentityCode();
                break;
            case R.id.register_btn:
                hiddenKeyboard();
                registeInfo();
                break;
            case R.id.register_protocol_tv:
                Intent registIntent = new Intent(RegisterActivity.this, RealNameAuthenticateAgreeActivity.class);
                startActivity(registIntent);
                break;
            default:
                break;
        }
    }


    /**
     * 获取验证码
     */
    private void getIdentityCode() {
        // Any earlier transaction is discarded, so registration is refused until this new request
        // gets a code sent.
        transication = "";
        String tel = telET.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            Utils.ShowToast(this, "请输入手机号", Toast.LENGTH_SHORT);
            return;
        }
        // Only the length is checked: any 11 characters pass, e.g. "13800000000".
        if (tel.length() != 11) {
            Utils.ShowToast(this, "手机号码输入有误", Toast.LENGTH_SHORT);
            return;
        }
        // Disabled here and re-enabled by callback on every failure branch of the check and send
        // steps; on success the countdown owns it.
        identityBtn.setEnabled(false);
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        // First step of the code flow: the callback sends SendVerify only when this check reports
        // the number as not yet registered.
        CheckMobileExist checkMobileExist = new CheckMobileExist(tel);
        HttpRest.httpRequest(checkMobileExist, this);
    }

    private void registeInfo() {
        String tel = telET.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            Utils.ShowToast(this, "请输入手机号", Toast.LENGTH_SHORT);
            return;
        }

        if (tel.length() != 11) {
            Utils.ShowToast(this, "手机号码输入有误", Toast.LENGTH_SHORT);
            return;
        }
        String code = identityET.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Utils.ShowToast(this, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        }
        String pw = pwET.getText().toString().trim();
        if (TextUtils.isEmpty(pw)) {
            Utils.ShowToast(this, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        // Length is measured after trim, so "  abc123  " counts as 6 and passes.
        if (pw.length() < 6 || pw.length() > 20) {
            Utils.ShowToast(this, "请输入6-20位的密码", Toast.LENGTH_SHORT);
            return;
        }
        if (!protocolCB.isChecked()) {
            Utils.ShowToast(this, "请阅读并同意《蛙管家用户协议》", Toast.LENGTH_SHORT);
            return;
        }
        // An empty transaction means no code was sent in this session, or a new request cleared
        // it, so the code is rejected locally.
        if(TextUtils.isEmpty(transication)) {
            Utils.ShowToast(this, "验证码错误", Toast.LENGTH_SHORT);
            return;
        }
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        identityBtn.setEnabled(false);
        registerBtn.setEnabled(false);
        // The typed code is checked together with the stored transaction; on success the callback
        // passes the returned value on to submitInfo.
        HttpRest.httpRequest(new CheckVerify(tel, code, transication), this);
    }

    @Override
    public void callback(HttpParam request) {
        if (request instanceof SendVerify) {
            SendVerify.Response response = (SendVerify.Response) request.getResponse();
            if (response.getCode() == 0) {
                // Stored for the later CheckVerify call made from registeInfo.
                transication = response.getValue();
                //开始计时
                new CountDownTimer(1000 * 60, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        identityBtn.setEnabled(false);
                        // Shows whole seconds left by integer division: 45300 ms left displays
                        // "45"; the 60 s timer ticks once a second until onFinish restores the
                        // label.
                        identityBtn.setText("" + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        identityBtn.setEnabled(true);
                        identityBtn.setText("获取验证码");
                    }
                }.start();
            } else if (response.getCode() == 3) {
                Utils.ShowToast(this, "手机号输入有误", Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
            }
        } else if (request instanceof CheckVerify) {
            CheckVerify.Response response = (CheckVerify.Response) request.getResponse();
            if (response.getCode() == 0) {
                // The value from the code check, not the typed code, is what Regist receives.
                submitInfo(response.getValue());
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                holdingDialog.dismiss();
                identityBtn.setEnabled(true);
                registerBtn.setEnabled(true);
            }
        } else if (request instanceof Regist) {
            Regist.Response response = (Regist.Response) request.getResponse();
            if (response.getCode() == 0) {
                Utils.ShowToast(this, "注册成功", Toast.LENGTH_SHORT);
                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                String deviceId = null;
                // The push service device id is used when present, otherwise
                // Utils.getUniqueDeviceId supplies one.
                if (TextUtils.isEmpty(pushService.getDeviceId()))
                    deviceId = Utils.getUniqueDeviceId(this);
                else
                    deviceId = pushService.getDeviceId();
                // Logs in with the phone and password still in the form, so the new user lands
                // signed in without a second screen.
                Login login = new Login(telET.getText().toString().trim(), pwET.getText().toString().trim(), "1", deviceId);
                HttpRest.httpRequest(login, this);
            } else {
                holdingDialog.dismiss();
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
                registerBtn.setEnabled(true);
            }
        } else if (request instanceof CheckMobileExist) {
            CheckMobileExist.Response response = (CheckMobileExist.Response) request.getResponse();
            holdingDialog.dismiss();
            if (response.getCode() == 0) {                                          //该用户已注册
                Utils.ShowToast(this, "该用户已注册", Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
            } else if (response.getCode() == 2) {                                   //该用户未注册
                // Code 2 means not registered, the only case where a code is sent; the dialog is
                // already dismissed, so no loading dialog shows during the send.
                HttpRest.httpRequest(new SendVerify(telET.getText().toString().trim()), this);
            } else {                                                                //请求异常
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
            }
        }
        // 登录
        else if (request instanceof Login) {
            Login.Response response = (Login.Response) request.getResponse();
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                HtUser htUser = response.getObj();
                // Only a user with a non-empty id counts as a login; otherwise the form stays and
                // a failure toast is shown.
                if (htUser != null && !TextUtils.isEmpty(htUser.getId())) {
                    sharePrefence.setUserId(htUser.getId());
                    sharePrefence.setLoginId(telET.getText().toString().trim());
                    sharePrefence.setPassWordEncrypt(htUser.getPassword());
                    // The plain password from the form is stored on the user record alongside the
                    // hashed one kept in preferences, before the record is written to the
                    // database.
                    htUser.setPasswordNotEncrypt(pwET.getEditableText().toString().trim());
                    htUser.setMaxShopNum(htUser.getMaxShopNum());
                    dbUtils.insertOrUpdateHtUser(htUser);

                    // The existing LoginActivity, if any, is closed and its static reference
                    // cleared so the back stack goes from the shop list straight out.
                    if (LoginActivity.instacne != null) {
                        LoginActivity.instacne.finish();
                        LoginActivity.instacne = null;
                    }
                    startActivity(new Intent(RegisterActivity.this, MyShopListInfoActivity.class));
                    this.finish();
                } else {
                    Utils.ShowToast(this, "登录失败", Toast.LENGTH_SHORT);
                }
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Runs after a successful code check with the server's returned value; each early return also
     * dismisses the dialog opened in registeInfo.
     */
    private void submitInfo(String code) {
        String tel = telET.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            Utils.ShowToast(this, "请输入手机号", Toast.LENGTH_SHORT);
            holdingDialog.dismiss();
            return;
        }
        if (tel.length() != 11) {
            Utils.ShowToast(this, "手机号码输入有误", Toast.LENGTH_SHORT);
            holdingDialog.dismiss();
            return;
        }
        String pw = pwET.getText().toString().trim();
        if (TextUtils.isEmpty(pw)) {
            Utils.ShowToast(this, "请输入密码", Toast.LENGTH_SHORT);
            holdingDialog.dismiss();
            return;
        }
        if(TextUtils.isEmpty(code)) {
            Utils.ShowToast(this, "验证码错误", Toast.LENGTH_SHORT);
            holdingDialog.dismiss();
            return;
        }
        // Registration uses the verified value as its code; a success reply triggers the login
        // step in callback.
        HttpRest.httpRequest(new Regist(tel, pw, code), this);
    }

    /**
     * Uses peekDecorView so nothing is done if the window has no decor view yet; otherwise the
     * soft keyboard is hidden for that window.
     */
    private void hiddenKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
