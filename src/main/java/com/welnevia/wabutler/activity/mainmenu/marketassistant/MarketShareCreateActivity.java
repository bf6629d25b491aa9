/*
 * Collects the fields for a new share activity and submits them through CreateNewActivity. The
 * date text views are filled by LimitDatePickerDialog as yyyy-MM-dd strings, and the gift comes
 * back from MarketPresentListActitiy through onActivityResult into shopGoods. submit checks the
 * inputs in a fixed order, stops with a toast at the first failure, and then shows a loading
 * dialog. The callback closes that dialog and either finishes the screen or shows the server
 * message. The marketing id comes from the launching intent's "marketingId" extra.
 */
package com.welnevia.wabutler.activity.mainmenu.marketassistant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.marketassistant.CreateNewActivity;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.InputEditText;
import com.welnevia.wabutler.view.LimitDatePickerDialog;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@Deprecated
public class MarketShareCreateActivity extends BaseActivity implements
        View.OnClickListener, HttpRest.HttpClientCallback {
    private NavigationBarView titleBar; // 标题
    private TextView startTimeTV; // 起始时间
    private TextView endTimeTV; // 结束时间
    private TextView presentTV; // 优惠券
    private EditText conditionET; // 限制条件
    private Button sureBtn; // 确认
    private InputEditText requestET;// 要求分享次数
    /* 后台数据 */
    private Dialog holdingDialog;
    /**
     * Every field is zero-padded to a fixed width, so comparing two formatted strings with
     * compareTo in submit gives the same order as comparing the dates.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Set only in onActivityResult, and null until a gift has been picked; submit rejects the null
     * case.
     */
    private ShopGoods shopGoods;

    @Override
    public void callback(HttpParam param) {
        if (param instanceof CreateNewActivity) {
            CreateNewActivity.Response response = (CreateNewActivity.Response) param.getResponse();
            // On success the screen finishes; MarketShareListActivity sets isRefresh before
            // opening this screen, so its onResume then reloads and shows the new activity.
            if(response.getCode()==0) {
                holdingDialog.dismiss();
                finish();
            } else {
                holdingDialog.dismiss();
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketsharecreate);
        initViews();
        setListener();
    }

    private void initViews() {
        titleBar = (NavigationBarView) findViewById(R.id.ma_sharecreate_title);

        startTimeTV = (TextView) findViewById(R.id.ma_sharecreate_starttime_tv);
        endTimeTV = (TextView) findViewById(R.id.ma_sharecreate_endtime_tv);
        presentTV = (TextView) findViewById(R.id.ma_sharecreate_content_tv);
        sureBtn = (Button) findViewById(R.id.ma_sharecreate_sure_btn);
        conditionET = (EditText) findViewById(R.id.ma_sharecreate_condition_et);
        requestET = (InputEditText) findViewById(R.id.ma_sharecreate_times_et);
    }


    private void setListener() {
        titleBar.getLeftBtn().setOnClickListener(this);
        startTimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        presentTV.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Every click, including the back button, passes through this same guard before the
        // switch.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // The navigation bar's left button, wired to this listener in setListener.
            case R.id.nav_left:
                finish();
                break;
            case R.id.ma_sharecreate_starttime_tv:
                // Type 0 writes the picked date into the start field; type 1, below, writes it
                // into the end field.
                showDataTimeDialog(0);
                break;
            case R.id.ma_sharecreate_endtime_tv:
                showDataTimeDialog(1);
                break;
            case R.id.ma_sharecreate_sure_btn:
                submit();
                break;
            case R.id.ma_sharecreate_content_tv: // 选择礼品
                Intent intent = new Intent(this, MarketPresentListActitiy.class);
                // Request code 0 is the value onActivityResult checks before reading the gift.
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * 判断数据格式，如果合法则提交数据
     */
    private void submit() {
        // The shop id is read fresh on each submit rather than cached.
        String shopId = new UserSharePrefence(this).getShopId();
        if(TextUtils.isEmpty(shopId)){
            Utils.ShowToast(this, "店铺信息为空", Toast.LENGTH_SHORT);
            return;
        }
        // Supplied by MarketShareListActivity when it opens this screen.
        String marketingId=getIntent().getStringExtra("marketingId");
        if(TextUtils.isEmpty(marketingId)){
            Utils.ShowToast(this, "营销活动为空", Toast.LENGTH_SHORT);
            return;
        }
        String startTime = startTimeTV.getText().toString().trim();
        if(TextUtils.isEmpty(startTime)){
            Utils.ShowToast(this, "起始日期为空", Toast.LENGTH_SHORT);
            return;
        }
        String endTime = endTimeTV.getText().toString().trim();
        if(TextUtils.isEmpty(endTime)){
            Utils.ShowToast(this, "结束日期为空", Toast.LENGTH_SHORT);
            return;
        }
        // Plain string comparison of yyyy-MM-dd text; equal start and end dates pass, so a one-day
        // activity is allowed.
        if (startTime.compareTo(endTime) > 0) {
            Utils.ShowToast(this, "开始时间不可晚于结束时间", Toast.LENGTH_SHORT);
            return;
        }
        // A gift must have been returned from the picker before the remaining checks run.
        if(shopGoods == null || TextUtils.isEmpty(""+shopGoods.getId())){
            Utils.ShowToast(this, "礼品内容为空", Toast.LENGTH_SHORT);
            return;
        }
        // The gift's useDateEnd must use the same yyyy-MM-dd text for this string comparison to
        // order correctly; a null useDateEnd makes compareTo throw NullPointerException.
        if(endTime.compareTo(shopGoods.getUseDateEnd()) > 0){
            Utils.ShowToast(this, "活动的结束日期必须小于或等于礼品券的有效结束日期", Toast.LENGTH_SHORT);
            return;
        }

        // Only emptiness is checked here; the share count is sent as entered text.
        String awardTimes = requestET.getText().toString().trim();
        if(TextUtils.isEmpty(awardTimes)){
            Utils.ShowToast(this, "礼品条件为空", Toast.LENGTH_SHORT);
            return;
        }
        // The condition text is optional and may be sent empty.
        String details = conditionET.getText().toString().trim();
        // Created here and dismissed in both branches of the callback.
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        HttpRest.httpRequest(new CreateNewActivity(shopId,
                marketingId,
                startTime,
                endTime,
                awardTimes,
                ""+shopGoods.getId(),
                details), this);
    }

    /**
     * 展示日期选择对话框
     *
     * @param type 0代表起始时间，1代表结束时间
     */
    private void showDataTimeDialog(final int type) {
        LimitDatePickerDialog dialog = new LimitDatePickerDialog(this,false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallBackListener(new LimitDatePickerDialog.OnLimitDateSetListener(){

            // The same dialog serves both date fields; the captured type decides which text view
            // gets the formatted date.
            public void setDate(Calendar calendar) {
                Date date = new Date(calendar.getTimeInMillis());
                String time = format.format(date);
                if (type == 0) {
                    startTimeTV.setText(time);
                } else {
                    endTimeTV.setText(time);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves the current shopGoods and its label
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 0) {
            shopGoods = (ShopGoods) data.getSerializableExtra("coupon_info");
            presentTV.setText(shopGoods.getName());
        }
    }

}
