/*
 * Sets a new password for the phone number and token passed in the launching Intent as extras
 * "tel" and "id_token". After local checks on the two entries and the extras, one ResetPassword
 * request is sent. On success the callback closes this screen and the ForgetPWActivity held in its
 * static instance field.
 */
package com.welnevia.wabutler.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.ResetPassword;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

public class ResetPWActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback{
    private EditText pwET;
    private EditText pwSureET;
    private Button submitBtn;

    private Dialog holdingDialog;//加载数据的Dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpw);
        initViews();
    }

    /**
     * Only the submit button gets a listener, so onClick has just this one case.
     */
    private void initViews() {
        submitBtn = (Button) findViewById(R.id.resetpw_btn);
        pwET = (EditText) findViewById(R.id.resetpw_pw_et);
        pwSureET = (EditText) findViewById(R.id.resetpw_pw_sure_et);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped so the reset request is not sent twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.resetpw_btn:
                hiddenKeyboard();
                submitInfo();
                break;
        }
    }
    
    private void submitInfo() {
        String pw = pwET.getText().toString().trim();
        String pwSure = pwSureET.getText().toString().trim();
        // Both entries are trimmed before comparing, so "abc123 " and "abc123" match.
        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(pwSure)) {
            Utils.ShowToast(this, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        if (!pw.equals(pwSure)) {
            Utils.ShowToast(this, "两次密码输入不同", Toast.LENGTH_SHORT);
            return;
        }
        if (pw.length() < 6 || pw.length() > 20) {
            Utils.ShowToast(this, "请输入6-20位的密码", Toast.LENGTH_SHORT);
            return;
        }
        // Phone and token come from the caller's Intent, not from this form, and are checked only
        // after both passwords are valid.
        String mobile = getIntent().getStringExtra("tel");
        if (TextUtils.isEmpty(mobile)) {
            Utils.ShowToast(this, "手机号为空", Toast.LENGTH_SHORT);
            return;
        }
        if (mobile.length() != 11) {
            Utils.ShowToast(this, "手机号码有误", Toast.LENGTH_SHORT);
            return;
        }
        String token = getIntent().getStringExtra("id_token");
        if (TextUtils.isEmpty(token)) {
            Utils.ShowToast(this, "token为空", Toast.LENGTH_SHORT);
            return;
        }
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        submitBtn.setEnabled(false);
        // The button stays disabled until the callback; it is re-enabled only on failure because
        // success closes the screen.
        HttpRest.httpRequest(new ResetPassword(mobile, pwSure, token), this);
    }

    @Override
    public void callback(HttpParam request) {
        if (request instanceof ResetPassword) {
            ResetPassword.Response response = (ResetPassword.Response) request.getResponse();
            holdingDialog.dismiss();
            // Code 0 is success; the server's message is shown in both branches.
            if (response.getCode() == 0) {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                // Clearing the static field after finish stops a later screen from finishing an
                // already closed activity.
                if(ForgetPWActivity.instance != null) {
                    ForgetPWActivity.instance.finish();
                    ForgetPWActivity.instance = null;
                }
                ResetPWActivity.this.finish();//关闭找回密码的界面
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                submitBtn.setEnabled(true);
            }
        }
    }
    /**
     * Same keyboard hiding as on the register screen: nothing happens when the window has no decor
     * view yet.
     */
    private void hiddenKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
