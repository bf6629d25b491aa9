/*
 * Binds a phone number to the account named by the launching Intent's "accountId" and "password"
 * extras, then enters the shop and opens ShopKeeperActivity. The flow is a chain of HTTP requests
 * that all report back through callback(): SendVerify yields a transaction number, CheckVerify
 * trades phone, code and that number for a token, BindMobile stores the returned user, and
 * IntoShop stores shop, account and station data. The only state carried between steps is
 * transication, which is cleared before each code request and must be non-empty for bind() to
 * proceed. From bind() onward the loading dialog stays up and both buttons stay disabled until a
 * step fails or the flow leaves this screen.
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
import com.welnevia.wabutler.common.api_ht.BindMobile;
import com.welnevia.wabutler.common.api_ht.CheckVerify;
import com.welnevia.wabutler.common.api_ht.IntoShop;
import com.welnevia.wabutler.common.api_ht.SendVerify;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

/**
 * 绑定手机号码
 */
public class BindTelActivity extends BaseActivity implements View.OnClickListener,HttpRest.HttpClientCallback{

    private EditText telET, identityET;

    private Button submitBtn, identityBtn;
    /**
     * Created in bind() and dismissed by whichever later callback ends the chain; the code-request
     * path never shows it.
     */
    private Dialog holdingDialog;
    /**
     * Filled only by a successful SendVerify response; empty means no usable code request since
     * the last attempt started.
     */
    private String transication = "";// 验证码请求事务号

    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindtel);

        initViews();

    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there; both
     * buttons route their clicks to onClick.
     */
    private void initViews(){
        telET = (EditText) findViewById(R.id.forgetpw_tel_et);
        identityET = (EditText) findViewById(R.id.forgetpw_identity_et);
        submitBtn = (Button) findViewById(R.id.forgetpw_submit_btn);
        identityBtn = (Button) findViewById(R.id.forgetpw_identity_btn);

        submitBtn.setOnClickListener(this);
        identityBtn.setOnClickListener(this);

        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that Utils.isFastDoubleClick flags is dropped before any request is built, so one
        // burst of taps sends one request.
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
                bind();
                break;
        }
    }

    /**
     * 得到验证码
     */
    private void getIdentityCode() {
        // Cleared first so that a rejected or failed new request leaves bind() blocked instead of
        // reusing an older transaction.
        transication = "";
        String tel = telET.getText().toString().trim();
        if(TextUtils.isEmpty(tel)){
            Utils.ShowToast(this,"请输入手机号",Toast.LENGTH_SHORT);
            return;
        }
        // Only the length is checked, not the characters: "13800000000" (11) passes, "1380000000"
        // (10) is rejected.
        if(tel.length()!= 11){
            Utils.ShowToast(this,"手机号码输入有误",Toast.LENGTH_SHORT);
            return;
        }
        // Disabled before the request; callback() re-enables it on failure, or the countdown's
        // onFinish does after success.
        identityBtn.setEnabled(false);
        HttpRest.httpRequest(new SendVerify(tel),this);
    }

    /**
     * 绑定手机号
     */
    private void bind(){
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
        // The code cannot be checked without the transaction number from SendVerify, so a typed
        // code alone is not enough.
        if(TextUtils.isEmpty(transication)){
            Utils.ShowToast(this,"验证码错误",Toast.LENGTH_SHORT);
            return;
        }
        // The dialog and disabled buttons span CheckVerify, BindMobile and IntoShop; each failure
        // branch in callback() dismisses the dialog.
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        identityBtn.setEnabled(false);
        submitBtn.setEnabled(false);
        HttpRest.httpRequest(new CheckVerify(tel,identity,transication),this);
    }

    @Override
    public void callback(HttpParam param) {
        // Each handler starts the next request, so responses arrive in the order SendVerify,
        // CheckVerify, BindMobile, IntoShop.
        if(param instanceof SendVerify){
            SendVerify.Response response=(SendVerify.Response)param.getResponse();
            if(response.getCode() == 0){
                transication = response.getValue();
                // 获取验证码倒计时
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        identityBtn.setEnabled(false);
                        // Shows remaining whole seconds, e.g. 59999 ms / 1000 = "59"; onTick
                        // re-disables the button each second for the full 60 s.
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
            if(response.getCode() == 0){
                // Code 0 means the code was accepted; the returned value is the token BindMobile
                // requires.
                String id_token = response.getValue();
                // 提交绑定信息
                submitInfo(id_token);
            }else{
                Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
                holdingDialog.dismiss();
                identityBtn.setEnabled(true);
                submitBtn.setEnabled(true);
            }
        }else if(param instanceof BindMobile){
            BindMobile.Response response=(BindMobile.Response)param.getResponse();
            if(response.getCode()==0){
                HtUser user = response.getObj();
                // The id saved here is read back by insertOrUpdateShopInfo in the IntoShop step,
                // so it must be stored before that request.
                sharePrefence.setUserId(user.getId());
                sharePrefence.setPassWordEncrypt(user.getPassword());
                // The plaintext password from the Intent is set on the user alongside the
                // encrypted one before the user is written to the database.
                user.setPasswordNotEncrypt(getIntent().getStringExtra("password"));
                dbUtils.insertOrUpdateHtUser(user);
                // 进入门店进行数据整合
                String accountId = getIntent().getStringExtra("accountId");
                // The dialog opened in bind() is still showing and is dismissed only when this
                // response arrives.
                HttpRest.httpRequest(new IntoShop("", "", accountId),this);
            }else{
                Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
                identityBtn.setEnabled(true);
                submitBtn.setEnabled(true);
                holdingDialog.dismiss();
            }
        }else if(param instanceof IntoShop){
            IntoShop.Response response=(IntoShop.Response)param.getResponse();
            // Dismissed before branching because every outcome leaves this screen, either to
            // ShopKeeperActivity or to login.
            holdingDialog.dismiss();
            if(response.getCode() == 0){  // 进入门店成功
                // Shop, account, shop id and account id must all be non-null; any missing value is
                // handled like a server failure.
                if(response.getObj()!=null &&response.getObj().getShop()!=null && response.getObj().getAccount()!=null
                        && response.getObj().getShop().getShopId()!=null
                        && response.getObj().getAccount().getId()!=null) {
                    // Saved to preferences first because the Station below reads both ids back
                    // from sharePrefence.
                    sharePrefence.setShopId(response.getObj().getShop().getShopId());
                    sharePrefence.setAccountId(response.getObj().getAccount().getId());
                    dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(), response.getObj().getShop().getShopId(), response.getObj().getShop());
                    dbUtils.insertOrUpdateAccount(response.getObj().getAccount());

                    // 保存数据到数据库
                    Station station = new Station();
                    station.setAccountId(sharePrefence.getAccountId());
                    station.setShopId(sharePrefence.getShopId());
                    station.setShopName(response.getObj().getShop().getShopName());
                    station.setRoleId("0");
                    // When the group id is empty, setGroupId is not called and the Station keeps
                    // its default.
                    if (!TextUtils.isEmpty(response.getObj().getShop().getGroupId())) {
                        station.setGroupId(response.getObj().getShop().getGroupId());
                    }
                    dbUtils.insertOrUpdateStation(station);

                    Intent intent = new Intent(this, ShopKeeperActivity.class);
                    startActivity(intent);
                    // Finishes the LoginActivity held in its static field, if any, and clears the
                    // field so it no longer references a finished activity.
                    if (LoginActivity.instacne != null) {
                        LoginActivity.instacne.finish();
                        LoginActivity.instacne = null;
                    }
                    finish();
                }else{
                    Utils.ShowToast(this,"获取店铺信息失败，请重新登录",Toast.LENGTH_SHORT);
                    gotoLogin();
                }
            }else{
                Utils.ShowToast(this,"获取店铺信息失败，请重新登录",Toast.LENGTH_SHORT);
                gotoLogin();
            }
        }
    }

    /**
     * 绑定手机号
     * @param id_token 验证码校验后返回的令牌
     */
    private void submitInfo(String id_token){
        // The phone is re-read from the field at response time rather than reused from bind();
        // every early return below dismisses the dialog.
        String tel = telET.getText().toString().trim();

        if(TextUtils.isEmpty(tel)){
            Utils.ShowToast(this,"请输入手机号",Toast.LENGTH_SHORT);
            holdingDialog.dismiss();
            return;
        }
        if(tel.length()!= 11){
            Utils.ShowToast(this,"手机号码输入有误",Toast.LENGTH_SHORT);
            holdingDialog.dismiss();
            return;
        }
        if(TextUtils.isEmpty(id_token)){
            Utils.ShowToast(this,"验证码错误",Toast.LENGTH_SHORT);
            holdingDialog.dismiss();
            return;
        }
        String accountId = getIntent().getStringExtra("accountId");
        String password = getIntent().getStringExtra("password");
        // Both extras are needed for BindMobile and come only from the Intent that launched this
        // activity.
        if(TextUtils.isEmpty(accountId) || TextUtils.isEmpty(password)){
            Utils.ShowToast(this,"登录信息获取失败",Toast.LENGTH_SHORT);
            holdingDialog.dismiss();
            return;
        }
        HttpRest.httpRequest(new BindMobile(tel,password,id_token,accountId),this);
    }

    private void gotoLogin(){
        Intent intent = new Intent(this,LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes this activity and the rest of the task, so no finish()
        // call is needed here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 隐藏键盘
     */
    private void hiddenKeyboard() {
        // 隐藏键盘
        View v = getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor yet; then there is no keyboard
        // to hide.
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
