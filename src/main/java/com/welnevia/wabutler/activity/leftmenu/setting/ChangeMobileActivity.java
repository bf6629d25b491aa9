/*
 * Lets a user replace the account's mobile number by giving the login password and an SMS code
 * sent to the new number. A TextWatcher re-checks the three inputs after every edit and enables
 * the code and save buttons. Sending a code starts a 90-step countdown, driven by a Timer whose
 * ticks are posted to a main-thread Handler. The SMS reply supplies the transaction id the save
 * request needs. A successful save updates the local user record before the activity closes.
 */
package com.welnevia.wabutler.activity.leftmenu.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.leftmenu.setting.authenticate.RealNameAuthenticateActivity;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.TelephoneChangeWithVerifyCode;
import com.welnevia.wabutler.common.api.VerifySmsSend;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 功能:更换手机号码
 */
@Deprecated
public class ChangeMobileActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback {
    private LinearLayout change_mobile_layout;
    private Button btn_sure;
    private Button change_mobile_btn_verify;
    private EditText change_mobile_pw;
    private EditText change_mobile_new_mobile;
    private EditText change_mobile_input_verify;
    private NavigationBarView pw_Navi;

    private Timer timer;
    private MyTask task;


    /**
     * Set only by a successful SMS reply; save stays disabled while it is null.
     */
    private String transaction_id;
    /**
     * Read from the page_type extra; auth and myincome choose what follows a successful change,
     * and any other value, including null, just closes.
     */
    private String type = "";
    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;
    /**
     * Local user record; its current mobile is sent as the old number and replaced on success.
     */
    private HtUser htUser;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_pw);
        //初始化控件
        findView();
        //初始化数据
        loadDatas();
        //设置监听事件
        setListener();
    }

    private void findView() {
        change_mobile_layout = (LinearLayout) findViewById(R.id.change_mobile_layout);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        change_mobile_btn_verify = (Button) findViewById(R.id.change_mobile_btn_verify);
        change_mobile_pw = (EditText) findViewById(R.id.change_mobile_pw);
        change_mobile_new_mobile = (EditText) findViewById(R.id.change_mobile_new_mobile);
        change_mobile_input_verify = (EditText) findViewById(R.id.change_mobile_input_verify);
        pw_Navi = (NavigationBarView) findViewById(R.id.pw_Navi);
    }

    private void loadDatas() {
        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        htUser = dbUtils.queryHtUser(sharePrefence.getUserId());
        type = getIntent().getStringExtra("page_type");

        pw_Navi.setTitle("更换手机号");
        btn_sure.setText("保存");
        // Both buttons start disabled until the watcher finds valid input.
        btn_sure.setEnabled(false);
        change_mobile_btn_verify.setEnabled(false);
        change_mobile_layout.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        btn_sure.setOnClickListener(this);
        change_mobile_btn_verify.setOnClickListener(this);
        pw_Navi.getLeftBtn().setOnClickListener(this);
        change_mobile_pw.addTextChangedListener(watcher);
        change_mobile_new_mobile.addTextChangedListener(watcher);
        change_mobile_input_verify.addTextChangedListener(watcher);
    }

    private boolean checkBtnVerify() {
        String new_mobile = change_mobile_new_mobile.getEditableText().toString().trim();
        // Exactly 11 digits after trimming, e.g. 13800000000 passes, while a 10-digit number or
        // one with a + prefix fails.
        return !TextUtils.isEmpty(new_mobile) && Pattern.matches("^\\d{11}$", new_mobile);
    }

    private boolean checkBtnSave() {
        String new_mobile = change_mobile_new_mobile.getEditableText().toString().trim();
        String pw = change_mobile_pw.getEditableText().toString().trim();
        String verify = change_mobile_input_verify.getEditableText().toString().trim();
        // Save needs all three fields non-empty, an 11-digit mobile, a 6-digit code and a
        // transaction id from an earlier SMS reply.
        return !TextUtils.isEmpty(new_mobile) && !TextUtils.isEmpty(verify) &&
                !TextUtils.isEmpty(pw) && Pattern.matches("^\\d{11}$", new_mobile) &&
                Pattern.matches("^\\d{6}$", verify) && pw.length() > 0 && transaction_id != null;
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean btnVerify = checkBtnVerify();
            // Acts only when the verify button's enabled state flips; if the mobile turns invalid
            // during a countdown, the countdown is cancelled so a new code can be requested once a
            // valid number is entered.
            if (change_mobile_btn_verify.isEnabled() != btnVerify) {
                change_mobile_btn_verify.setEnabled(btnVerify);
                if (wait) {
                    requestAgain();
                }
            }

            boolean btnSave = checkBtnSave();
            btn_sure.setEnabled(btnSave);
        }
    };

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.change_mobile_btn_verify:
                // While a countdown runs, a tap is ignored, on top of the button being made
                // non-clickable.
                if (wait) {
                    return;
                }
                // The countdown starts at once without waiting for the SMS reply; a failed send
                // only shows a toast and leaves the countdown running.
                HttpRest.httpRequest(new VerifySmsSend(change_mobile_new_mobile.getEditableText().toString().trim()), this);
                startWaitCode();
                break;
            case R.id.btn_sure:
                // Disabled while the request runs so the same change is not sent twice; a failed
                // reply enables it again.
                btn_sure.setEnabled(false);
                loadingDialog = Utils.createLoadingDialog(this);
                loadingDialog.show();

                String user_pw = change_mobile_pw.getEditableText().toString().trim();
                String new_mobile = change_mobile_new_mobile.getEditableText().toString().trim();
                String verify_code = change_mobile_input_verify.getEditableText().toString().trim();
                // Sends account id, the old mobile from htUser, password, new mobile, transaction
                // id and code.
                HttpRest.httpRequest(new TelephoneChangeWithVerifyCode(sharePrefence.getAccountId(), htUser.getMobile(),
                        user_pw, new_mobile, transaction_id, verify_code), this);
                break;
            case R.id.nav_left:
                finish();
                break;
        }
    }

    @Override
    public void callback(HttpParam result) {
        if (result instanceof VerifySmsSend) {
            VerifySmsSend.Response response = (VerifySmsSend.Response) result.getResponse();
            if (response.getCode() == 0) {
                transaction_id = response.getTransaction_id();
            } else {
                Utils.ShowToast(this, response.getMsg(), 0);
            }
            // Re-checked here because the transaction id may arrive after all fields are already
            // valid, and no text change would then enable save.
            btn_sure.setEnabled(checkBtnSave());
        } else if (result instanceof TelephoneChangeWithVerifyCode) {
            TelephoneChangeWithVerifyCode.Response response = (TelephoneChangeWithVerifyCode.Response) result.getResponse();
            loadingDialog.dismiss();
            if (response.getCode() == 0) {
                // The new number is read from the field again and stored locally before any
                // navigation.
                htUser.setMobile(change_mobile_new_mobile.getEditableText().toString().trim());
                dbUtils.insertOrUpdateHtUser(htUser);
                if (!TextUtils.isEmpty(type)) {
                    // auth opens the real-name authentication screen; myincome returns the new
                    // number to the caller under new_phone with RESULT_OK; either way the activity
                    // then finishes.
                    if (type.equals("auth")) {
                        startActivity(new Intent(this, RealNameAuthenticateActivity.class));
                    } else if (type.equals("myincome")) {
                        Intent data = new Intent();
                        data.putExtra("new_phone", change_mobile_new_mobile.getEditableText().toString().trim());
                        setResult(RESULT_OK, data);
                    }
                }
                Utils.ShowToast(this, "手机号码更换成功", 0);
                finish();
            } else {
                btn_sure.setEnabled(true);
                Utils.ShowToast(this, response.getMsg(), 0);
            }
        }

    }

    /**
     * Seconds shown on the verify button, counting from 90 down to 0 and reset for each new
     * countdown.
     */
    private int time = 90;
    /**
     * True while a countdown runs; it blocks new code requests and lets the watcher cancel the
     * countdown.
     */
    private boolean wait = false;


    private void startWaitCode() {
        time = 90;
        wait = true;
        change_mobile_btn_verify.setClickable(false);
        // Any earlier task and timer are cancelled first so that only one countdown ticks.
        if (task != null) {
            task.cancel();
        }
        task = new MyTask();
        if (timer != null) {
            timer.cancel();
        }
        task = new MyTask();
        timer = new Timer();
        // The first tick comes after 1 ms, then one every second: ticks show 90, 89 … 0, and the
        // tick after 0, about 91 s in, finds time at -1 and resets the button.
        timer.schedule(task, 1, 1000);
    }

    private void requestAgain() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Restores the idle state: the counter goes back to 90 and the button becomes clickable
        // again with its request text.
        time = 90;
        wait = false;
        change_mobile_btn_verify.setClickable(true);
        change_mobile_btn_verify.setText(R.string.pw_manager_5);
    }

    /**
     * Created on the main thread, so ticks from the Timer thread change the button there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (time == -1) {
                    requestAgain();
                } else {
                    change_mobile_btn_verify.setText(time + "");
                    time--;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer's thread and only posts message 1; all view changes happen in handler.
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }


}
