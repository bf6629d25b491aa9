/*
 * Reads the code, operator type and phone-check flag from the launching intent, fetches the
 * matching customer goods record for the current shop, shows it, and sends the write-off on
 * confirm. The confirm button acts as the gate. It is disabled until the fetch succeeds, disabled
 * again while the write-off runs, and re-enabled on failure, so UseGoods is only sent once
 * userGoods has loaded. Both requests show a loading dialog that callback dismisses.
 */
package com.welnevia.wabutler.ui.fragment.coupon;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.OneShopUserGoodsGet;
import com.welnevia.wabutler.common.api.UseGoods;
import com.welnevia.wabutler.common.attr.ShopUserGoods;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.scan.ScanConstant;
import com.welnevia.wabutler.view.NavigationBar;

/**
 * 优惠券核销确认：按唯一码sc_code取得顾客的优惠券，确认后核销（UseGoods）。
 * operatorType：1扫码、0手输；phone_check为true时需要输入顾客收到的验证码。
 */
public class WriteOffConfirmActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private NavigationBar titleBar;
    private TextView nameTV, valTV, endDateTV, mobileTV, timesTV;
    private LinearLayout verifyLayout;
    private EditText verifyET;
    private Button confirmBtn;
    private Dialog loadingDialog;
    private UserSharePrefence usp;

    private String scCode;
    private String operatorType;
    private boolean phoneCheck;
    /**
     * Null until the fetch succeeds; onClick dereferences it and relies on the button staying
     * disabled until then.
     */
    private ShopUserGoods userGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writeoffconfirm);
        usp = new UserSharePrefence(this);
        scCode = getIntent().getStringExtra(ScanConstant.SN_CODE);
        operatorType = getIntent().getStringExtra(ScanConstant.OPERATOR_TYPE);
        // Defaults to false, which hides the verification field and sends an empty code.
        phoneCheck = getIntent().getBooleanExtra(ScanConstant.PHONE_CHECK, false);
        initViews();
        loadCoupon();
    }

    private void initViews() {
        titleBar = (NavigationBar) findViewById(R.id.writeoffconfirm_title);
        nameTV = (TextView) findViewById(R.id.writeoffconfirm_name_tv);
        valTV = (TextView) findViewById(R.id.writeoffconfirm_val_tv);
        endDateTV = (TextView) findViewById(R.id.writeoffconfirm_enddate_tv);
        mobileTV = (TextView) findViewById(R.id.writeoffconfirm_mobile_tv);
        timesTV = (TextView) findViewById(R.id.writeoffconfirm_times_tv);
        verifyLayout = (LinearLayout) findViewById(R.id.writeoffconfirm_verify_ll);
        verifyET = (EditText) findViewById(R.id.writeoffconfirm_verify_et);
        confirmBtn = (Button) findViewById(R.id.writeoffconfirm_btn);

        titleBar.getTitle().setText(R.string.writeoffconfirm_title);
        verifyLayout.setVisibility(phoneCheck ? View.VISIBLE : View.GONE);
        confirmBtn.setOnClickListener(this);
        // 取得优惠券信息前不能核销
        confirmBtn.setEnabled(false);
    }

    private void loadCoupon() {
        // With no code or shop id, no request or dialog is made and the button stays disabled, so
        // the screen can only be left.
        if (TextUtils.isEmpty(scCode) || TextUtils.isEmpty(usp.getShopId())) {
            Utils.ShowToast(this, "优惠券信息为空", Toast.LENGTH_SHORT);
            return;
        }
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();
        // The callback for this request dismisses the dialog created just above.
        HttpRest.httpRequest(new OneShopUserGoodsGet(usp.getShopId(), "", scCode, "0"), this);
    }

    @Override
    public void onClick(View v) {
        // A second tap in quick succession is ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.writeoffconfirm_btn) {
            String verifyCode = verifyET.getText().toString().trim();
            // The code is required only when phoneCheck is set; otherwise an empty string is sent,
            // whatever was typed.
            if (phoneCheck && TextUtils.isEmpty(verifyCode)) {
                Utils.ShowToast(this, "请输入验证码", Toast.LENGTH_SHORT);
                return;
            }
            // Disabled before sending, so a pending write-off cannot be sent twice.
            confirmBtn.setEnabled(false);
            // Each request gets a new dialog, which replaces the field that callback dismisses.
            loadingDialog = Utils.createLoadingDialog(this);
            loadingDialog.show();
            HttpRest.httpRequest(new UseGoods(userGoods.getId(), usp.getUserId(), operatorType, "1", scCode,
                    phoneCheck ? verifyCode : "", "", usp.getAccountId()), this);
        }
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof OneShopUserGoodsGet) {
            OneShopUserGoodsGet.Response response = (OneShopUserGoodsGet.Response) param.getResponse();
            // Dismissed before branching, so the dialog closes on every outcome.
            loadingDialog.dismiss();
            // A code of 0 without a record shows a generic failure, and the button stays disabled.
            if (response.getCode() == 0 && response.getObj() != null) {
                userGoods = response.getObj();
                // The empty-string prefix turns each value into text for setText.
                nameTV.setText("" + userGoods.getName());
                valTV.setText("" + userGoods.getVal());
                endDateTV.setText("" + userGoods.getUseDateEnd());
                mobileTV.setText("" + userGoods.getUserMobile());
                timesTV.setText("" + userGoods.getTimes());
                // This is the only place where the button is first enabled.
                confirmBtn.setEnabled(true);
            } else if (response.getCode() == 0) {
                Utils.ShowToast(this, "取得优惠券信息失败", Toast.LENGTH_SHORT);
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        } else if (param instanceof UseGoods) {
            UseGoods.Response response = (UseGoods.Response) param.getResponse();
            loadingDialog.dismiss();
            if (response.getCode() == 0) {
                Utils.ShowToast(this, "核销成功", Toast.LENGTH_SHORT);
                finish();
            } else {
                // Re-enabled so the operator can retry, for example after a wrong verification
                // code.
                confirmBtn.setEnabled(true);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }
}
