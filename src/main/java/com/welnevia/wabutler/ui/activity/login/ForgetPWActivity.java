/*
 * Verifies a phone number by SMS code for a password reset and passes the result to
 * ResetPWActivity. A code request first sends CheckMobileExist; only a 0 response leads the
 * callback to send SendVerify, whose transaction number is stored in transication. Submitting
 * sends CheckVerify with phone, code and that transaction, and on success opens ResetPWActivity
 * with the token as "id_token" and the phone as "tel". The loading dialog opened for a code
 * request spans both the existence check and SendVerify.
 */
package com.welnevia.wabutler.ui.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.CheckMobileExist;
import com.welnevia.wabutler.common.api_ht.CheckVerify;
import com.welnevia.wabutler.common.api_ht.SendVerify;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

/**
 * 忘记密码界面
 */
public class ForgetPWActivity extends BaseActivity implements View.OnClickListener,HttpRest.HttpClientCallback{

    private EditText telET, identityET;

    private Button submitBtn, identityBtn;
    private Dialog holdingDialog;
    /**
     * Set only by a successful SendVerify response and cleared at the start of each code request;
     * nextStep() refuses to run while it is empty.
     */
    private String transication = "";// 验证码请求事务号

    /**
     * Assigned in initViews and not cleared anywhere in this class.
     */
    public static ForgetPWActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpw);

        initViews();

    }

    private void initViews(){
        instance = this;
        telET = (EditText) findViewById(R.id.forgetpw_tel_et);
        identityET = (EditText) findViewById(R.id.forgetpw_identity_et);
        submitBtn = (Button) findViewById(R.id.forgetpw_submit_btn);
        identityBtn = (Button) findViewById(R.id.forgetpw_identity_btn);

        submitBtn.setOnClickListener(this);
        identityBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(Utils.isFastDoubleClick()){
            return;
        }
        switch(v.getId()){
            case R.id.forgetpw_identity_btn:
                hiddenKeyboard();
                getIdentityCode();
                break;
            case R.id.forgetpw_submit_btn:
                hiddenKeyboard();
                nextStep();
                break;
        }
    }

    /**
     * 得到验证码
     */
    private void getIdentityCode() {
        // Cleared before validation, so even a rejected phone number invalidates any earlier
        // transaction.
        transication = "";
        String tel = telET.getText().toString().trim();
        if(TextUtils.isEmpty(tel)){
            Utils.ShowToast(this,"请输入手机号",Toast.LENGTH_SHORT);
            return;
        }
        if(tel.length()!= 11){
            Utils.ShowToast(this,"手机号码输入有误",Toast.LENGTH_SHORT);
            return;
        }
        identityBtn.setEnabled(false);
        // This dialog stays up across CheckMobileExist and SendVerify; it is dismissed in the
        // SendVerify handler or in CheckMobileExist's failure branches.
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        HttpRest.httpRequest(new CheckMobileExist(tel),this);

    }

    /**
     * 下一步
     */
    private void nextStep(){
        String tel = telET.getText().toString().trim();
        if(TextUtils.isEmpty(tel)){
            Utils.ShowToast(this,"请输入手机号",Toast.LENGTH_SHORT);
            return;
        }
        if(tel.length()!= 11){
            Utils.ShowToast(this,"手机号码输入有误",Toast.LENGTH_SHORT);
            return;
        }
        String identity = identityET.getText().toString().trim();
        if(TextUtils.isEmpty(identity)){
            Utils.ShowToast(this,"请输入验证码",Toast.LENGTH_SHORT);
            return;
        }
        // Without a transaction from SendVerify the server cannot match the code, so the request
        // is not sent.
        if(TextUtils.isEmpty(transication)){
            Utils.ShowToast(this,"验证码错误",Toast.LENGTH_SHORT);
            return;
        }
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        identityBtn.setEnabled(false);
        submitBtn.setEnabled(false);
        HttpRest.httpRequest(new CheckVerify(tel,identity,transication),this);
    }

    @Override
    public void callback(HttpParam param) {
        if(param instanceof SendVerify){
            SendVerify.Response response=(SendVerify.Response)param.getResponse();
            // Dismissed before branching because this response ends the chain started in
            // getIdentityCode.
            holdingDialog.dismiss();
            if(response.getCode() == 0){
                transication = response.getValue();
                // 获取验证码倒计时
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        identityBtn.setEnabled(false);
                        // Shows remaining whole seconds, e.g. 59999 ms / 1000 = "59"; each tick
                        // keeps the button disabled.
                        identityBtn.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        identityBtn.setEnabled(true);
                        identityBtn.setText("获取验证码");
                    }
                }.start();
            }else{
                Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
            }
        }else if(param instanceof  CheckVerify){
            CheckVerify.Response response=(CheckVerify.Response)param.getResponse();
            holdingDialog.dismiss();
            if(response.getCode() == 0){
                // This activity is not finished, so it stays below ResetPWActivity.
                submitBtn.setEnabled(true);
                Intent intent = new Intent(this,ResetPWActivity.class);
                intent.putExtra("id_token",response.getValue());
                intent.putExtra("tel",telET.getText().toString().trim());
                startActivity(intent);
            }else{
                Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
                submitBtn.setEnabled(true);
            }
        }else if(param instanceof CheckMobileExist){
            CheckMobileExist.Response response=(CheckMobileExist.Response)param.getResponse();
            // Code 0 means the number exists, so the dialog stays up and SendVerify is sent with
            // the field's current value.
            if(response.getCode() == 0) {
                String tel = telET.getText().toString().trim();
                HttpRest.httpRequest(new SendVerify(tel),this);
            }else if(response.getCode() == 2){
                holdingDialog.dismiss();
                Utils.ShowToast(this,"该用户未注册",Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
            }else{
                holdingDialog.dismiss();
                Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
            }
        }
    }



    /**
     * 隐藏键盘
     */
    private void hiddenKeyboard() {
        // 隐藏键盘
        View v = getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor yet; then nothing is hidden.
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
