/*
 * Android screen for editing one of three shop point-award events (open card, recharge,
 * consumption) and sending the result to the server. onCreate binds the views, then reads the
 * intent extras: the event index, the on/off status and a serialized ShopEvent. These fill the
 * inputs and the start and end calendars. The toggles show or hide the editable rows. Save
 * validates the inputs and posts an UmShopEventUpdate through HttpRest, and callback closes the
 * screen on success. userEventIndex is set by setNavViewInfo, and the other init steps read it, so
 * that method must run first.
 */
package com.welnevia.wabutler.activity.mainmenu.vip;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopEventUpdate;
import com.welnevia.wabutler.common.attr.ShopEvent;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.DatePickerDialog;
import com.welnevia.wabutler.view.InputEditText;
import com.welnevia.wabutler.view.NavigationBar;
import com.welnevia.wabutler.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Implements the HttpRest callback so update responses come back to this activity's callback
 * method.
 */
public class UmUserEventDetailConfigActivity extends Activity implements HttpRest.HttpClientCallback {

    private InputEditText threshold;
    private InputEditText giftIntegral;
    private ToggleButton longtermValidBtn;
    private Button saveBtn;
    private LinearLayout eventStartTimeRight;
    private TextView eventStartTimeName;
    private LinearLayout eventEndTimeRight;
    private TextView eventEndTimeName;
    private LinearLayout startTimeRelative;
    private LinearLayout endTimeRelative;
    private ToggleButton openBtn;
    private NavigationBar navView;
    /**
     * layout1 wraps the threshold row, layout3 the gift-points row and layout4 the long-term
     * toggle row; setEditStatus shows or hides them as a group.
     */
    private LinearLayout layout1;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private TextView openText;

    public static final String USER_EVENT = "userEvent";
    public static final String USER_EVENT_INDEX = "userEventIndex";
    public static final String USER_EVENT_OPEN_STATUS = "userEventOpenStatus";
    /**
     * Selects the title string, the event id sent to the server and which rows are shown;
     * getEventId yields an empty id for any value other than 0, 1 or 2.
     */
    private int userEventIndex = 0; // 0.开卡赠点 1.充值赠点 2.消费赠点
    private boolean userEventOpenStatus = false; // 活动是否开启
    /**
     * Hold the chosen start and end times, created in initUserEventDetailInfo; the picker works on
     * clones, so they only change when a time is confirmed.
     */
    private Calendar eventStartCalendar;
    private Calendar eventEndCalendar;
    public static final String USER_EVENT_OPEN_DONATE_ID = "01"; // 开卡送积分
    public static final String USER_EVENT_RECHARGE_DONATE_ID = "02"; // 充值赠送
    public static final String USER_EVENT_CONSUME_DONATE_ID = "03"; // 消费赠送
    private static final int USER_EVENT_OPEN_DONATE = 0; // 开卡赠点
    private static final int USER_EVENT_RECHARGE_DONATE = 1; // 充值赠点
    private static final int USER_EVENT_CONSUME_DONATE = 2; // 消费赠点
    private static final int EVENT_START_TIME_FLAG = 0;// 开始时间标志
    private static final int EVENT_END_TIME_FLAG = 1; // 结束时间
    /**
     * Used both to display times and to parse the server's start and end strings, so both must
     * share this minute-precision pattern and seconds are dropped.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Replaced on every save request and dismissed in callback when the response arrives.
     */
    private Dialog holdingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_user_event_detail_config);
        // Views must be bound before initData, because initData writes into them.
        initViews();
        initData();
    }

    private void initViews() {
        navView = (NavigationBar) findViewById(R.id.um_user_event_detail_config_NavigationBarView);
        threshold = (InputEditText) findViewById(R.id.um_user_event_detail_config_consume_threshold_edit);
        giftIntegral = (InputEditText) findViewById(R.id.um_user_event_detail_config_gift_integral_edit);
        longtermValidBtn = (ToggleButton) findViewById(R.id.um_user_event_detail_config_longterm_valid_btn);
        saveBtn = (Button) findViewById(R.id.um_user_event_detail_config_save_btn);
        eventStartTimeRight = (LinearLayout) findViewById(R.id.um_user_event_detail_config_event_start_right);
        eventStartTimeName = (TextView) findViewById(R.id.um_user_event_detail_config_event_start_name);
        eventEndTimeRight = (LinearLayout) findViewById(R.id.um_user_event_detail_config_event_end_right);
        eventEndTimeName = (TextView) findViewById(R.id.um_user_event_detail_config_event_end_name);
        startTimeRelative = (LinearLayout) findViewById(R.id.um_user_event_detail_config_event_start_layout_ll);
        endTimeRelative = (LinearLayout) findViewById(R.id.um_user_event_detail_config_event_end_layout_ll);
        openBtn = (ToggleButton) findViewById(R.id.um_user_event_detail_config_open_btn);
        openText = (TextView) findViewById(R.id.um_user_event_detail_config_open_textview);
        eventStartTimeRight.setOnClickListener(listener);
        eventEndTimeRight.setOnClickListener(listener);
        saveBtn.setOnClickListener(listener);
        longtermValidBtn.setOnCheckedChangeListener(checkListener);
        openBtn.setOnCheckedChangeListener(changedListener);
        layout1 = (LinearLayout) findViewById(R.id.um_user_event_detail_config_consume_threshold_layout_name_ll);
        layout3 = (LinearLayout) findViewById(R.id.um_user_event_detail_config_gift_integral_layout_name_ll);
        layout4 = (LinearLayout) findViewById(R.id.um_user_event_detail_config_longterm_valid_layout_name_ll);
        // Each watcher trims its own field to at most two decimals or five integer digits while
        // typing.
        threshold.addTextChangedListener(new EditTextWatch(threshold));
        giftIntegral.addTextChangedListener(new EditTextWatch(giftIntegral));
    }

    private void initData() {
        setNavViewInfo();
        setRechargeOrConsumeItemInfo();
        // initUserEventDetailInfo reads this object's fields directly, so the caller must always
        // supply it.
        ShopEvent shopEvent = (ShopEvent) getIntent().getSerializableExtra(USER_EVENT);
        initUserEventDetailInfo(shopEvent);
    }


    /**
     * 设置标题及活动开关状态
     */
    private void setNavViewInfo() {
        // Defaults to 0, the open-card event, when the extra is absent.
        userEventIndex = getIntent().getIntExtra(USER_EVENT_INDEX, 0);
        String[] titleStrings = getResources().getStringArray(R.array.um_user_event_detail_config_titles);
        navView.getTitle().setText(titleStrings[userEventIndex]);
        openText.setText(titleStrings[userEventIndex]);
        userEventOpenStatus = getIntent().getBooleanExtra(USER_EVENT_OPEN_STATUS, false);
        // Checking the button can fire changedListener; initUserEventDetailInfo calls
        // setEditStatus again at the end, so visibility is correct whether or not the listener
        // fired.
        openBtn.setChecked(userEventOpenStatus);
    }


    /**
     * 充值赠点、消费释点设置项不同
     */
    private void setRechargeOrConsumeItemInfo() {
        // Open-card events have no threshold, so that row is hidden; recharge only relabels it;
        // consumption keeps the layout's text.
        if (userEventIndex == USER_EVENT_OPEN_DONATE) {
            layout1.setVisibility(View.GONE);
        } else if (userEventIndex == USER_EVENT_RECHARGE_DONATE) {
            TextView rechargeTextView = (TextView) findViewById(R.id.um_user_event_detail_config_consume_threshold_textview);
            rechargeTextView.setText(getResources().getString(R.string.um_user_event_detail_config_recharge_threshold_text));
        }
    }


    /**
     * 更新活动信息（开卡赠点、充值赠点、消费赠点）
     */
    private boolean updateUserEventDetailInfo() {
        // When the event is switched off, only the shop id, event id, status "0" and the long-term
        // flag are sent, with no input validation.
        if (openBtn.isChecked() == false) {// 活动关闭状态
            String shopId = new UserSharePrefence(this).getShopId();
            ShopEvent shopEvent = new ShopEvent();
            shopEvent.setShopId(shopId);
            shopEvent.setEventId(getEventId());
            shopEvent.setStatus(openBtn.isChecked() ? "1" : "0");
            shopEvent.setNoTimeLimit(longtermValidBtn.isChecked() ? "1" : "0");
            holdingDialog = Utils.createLoadingDialog(this);
            holdingDialog.show();
            HttpRest.httpRequest(new UmShopEventUpdate(shopEvent), this);
        } else {// 活动开启状态
            String shopId = new UserSharePrefence(this).getShopId();
            ShopEvent shopEvent = new ShopEvent();
            shopEvent.setShopId(shopId);
            shopEvent.setEventId(getEventId());
            shopEvent.setStatus(openBtn.isChecked() ? "1" : "0");
            shopEvent.setNoTimeLimit(longtermValidBtn.isChecked() ? "1" : "0");
            // Dates are only sent for time-limited events, and are taken from the displayed text
            // rather than from the calendars.
            if (!longtermValidBtn.isChecked()) {
                // Rejects an end time earlier than now or earlier than the current start time.
                if (!eventDateTimeCheck(eventEndCalendar)) {
                    return false;
                }
                shopEvent.setStartDate(eventStartTimeName.getText().toString().trim());
                shopEvent.setEndDate(eventEndTimeName.getText().toString().trim());
            }
            if (userEventIndex != USER_EVENT_OPEN_DONATE) { // 充值和消费时
                // toMoney is filled before validation; a later rejection returns false before
                // anything is sent, so the partly filled object is discarded.
                shopEvent.setToMoney(threshold.getText().toString().trim());
            }
            shopEvent.setGivePoint(giftIntegral.getText().toString().trim());
            shopEvent.setGiveMoney("0"); // 赠送余额
            String tempStr = threshold.getText().toString().trim();
            String tempStr2 = giftIntegral.getText().toString().trim();
            if (TextUtils.isEmpty(tempStr2)) {
                Utils.ShowToast(this, "赠送积分不能为空", Toast.LENGTH_SHORT);
                return false;
            } else if (!TextUtils.isEmpty(tempStr2)) {
                try {
                    // Gift points must parse as a positive number: "0" and "-1" fail here, and
                    // text such as "abc" fails through the exception.
                    if (Double.parseDouble(tempStr2) <= 0) {
                        Utils.ShowToast(this, "输入数据有误", Toast.LENGTH_SHORT);
                        return false;
                    }
                } catch (NumberFormatException e) {
                    Utils.ShowToast(this, "输入数据有误", Toast.LENGTH_SHORT);
                    return false;
                }
            }
            if (userEventIndex != USER_EVENT_OPEN_DONATE) { // 充值和消费时
                if (TextUtils.isEmpty(tempStr)) {
                    Utils.ShowToast(this, "必填项不能为空", Toast.LENGTH_SHORT);
                    return false;
                } else if (!isNumber(tempStr)) {
                    Utils.ShowToast(this, "输入数据有误", Toast.LENGTH_SHORT);
                    return false;
                } else if (Double.parseDouble(tempStr) <= 0) {
                    Utils.ShowToast(this, "输入数据有误", Toast.LENGTH_SHORT);
                    return false;
                }
            }
            // The loading dialog blocks the screen until callback dismisses it after the
            // asynchronous request completes.
            holdingDialog = Utils.createLoadingDialog(this);
            holdingDialog.show();
            HttpRest.httpRequest(new UmShopEventUpdate(shopEvent), this);
        }
        // True means a request was sent; the click handler ignores the result.
        return true;
    }

    /**
     * Both checks use before(), so an end time exactly equal to now or to the start time passes;
     * each failure shows its own toast.
     */
    private boolean eventDateTimeCheck(Calendar tempCal) {
        Calendar currentCal = new GregorianCalendar();
        currentCal.setTime(new Date());
        if (tempCal.before(currentCal)) {
            Utils.ShowToast(this, getResources().getString(R.string.common_endtime_now), Toast.LENGTH_SHORT);
            return false;
        } else {
            if (tempCal.before(eventStartCalendar)) {
                Utils.ShowToast(this, getResources().getString(R.string.common_endtime_starttime), Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops rapid repeat taps so a double click cannot send two update requests or open
            // two pickers.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.um_user_event_detail_config_save_btn:
                    updateUserEventDetailInfo();
                    break;
                case R.id.um_user_event_detail_config_event_start_right: // 开始时间
                    showDataTimeDialog(EVENT_START_TIME_FLAG);
                    break;
                case R.id.um_user_event_detail_config_event_end_right: // 结束时间
                    showDataTimeDialog(EVENT_END_TIME_FLAG);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Long-term validity hides both date rows, and unchecking shows them again.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                setEventTimeViewVisibility(View.GONE);
            } else {
                setEventTimeViewVisibility(View.VISIBLE);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener changedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reads the button state again instead of using isChecked; the two values are the same
            // here.
            setEditStatus(openBtn.isChecked());
        }
    };

    /**
     * Switching on shows every row except the threshold for open-card events, then hides the date
     * rows again if the event is long-term.
     */
    private void setEditStatus(boolean isEdit) {
        if (isEdit) {
            if (userEventIndex != USER_EVENT_OPEN_DONATE) {
                layout1.setVisibility(View.VISIBLE);
            }
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            startTimeRelative.setVisibility(View.VISIBLE);
            endTimeRelative.setVisibility(View.VISIBLE);
            if (longtermValidBtn.isChecked()) { // 长期有效
                setEventTimeViewVisibility(View.GONE);
            } else {
                setEventTimeViewVisibility(View.VISIBLE);
            }
        } else {
            // Switching off hides every setting row, including the threshold, whatever the event
            // type.
            layout1.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            startTimeRelative.setVisibility(View.GONE);
            endTimeRelative.setVisibility(View.GONE);
        }
    }

    private void setEventTimeViewVisibility(int viewVisibility) {
        startTimeRelative.setVisibility(viewVisibility);
        endTimeRelative.setVisibility(viewVisibility);
    }

    /**
     * Chains a date picker into a time picker on a clone of the stored calendar, so closing either
     * dialog leaves the stored time unchanged.
     */
    private void showDataTimeDialog(final int type) {
        Calendar calendar;
        if (type == EVENT_START_TIME_FLAG) {
            calendar = (Calendar) eventStartCalendar.clone();
        } else {
            calendar = (Calendar) eventEndCalendar.clone();
        }
        DatePickerDialog dialog = new DatePickerDialog(this, calendar);
        dialog.setCallBackListener(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void setDate(Calendar calendar) {
                showTimeDialog(calendar);
            }

            private void showTimeDialog(Calendar calendar) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(UmUserEventDetailConfigActivity.this, calendar);
                timePickerDialog.setCallBackListener(new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void setTime(Calendar calendar) {
                        long millis = calendar.getTimeInMillis();
                        Date curDate = new Date(millis);
                        // A start time is stored without checks; an end time is stored only if it
                        // passes eventDateTimeCheck, and saving checks the end against the start
                        // again.
                        if (type == EVENT_START_TIME_FLAG) {
                            eventStartCalendar = calendar;
                            eventStartTimeName.setText(DATE_FORMAT.format(curDate));
                        } else {
                            if (eventDateTimeCheck(calendar)) {
                                eventEndCalendar = calendar;
                                eventEndTimeName.setText(DATE_FORMAT.format(curDate));
                            }
                        }
                    }
                });
                timePickerDialog.show();
            }
        });
        dialog.show();
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof UmShopEventUpdate) {
            // The cast assumes every UmShopEventUpdate carries this response type.
            final UmShopEventUpdate.Response response = (UmShopEventUpdate.Response) param.getResponse();
            // Dismissed before checking the code, so the screen unblocks on both success and
            // failure.
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                // Success closes the screen; on failure the server's message is shown and the user
                // can edit and save again.
                this.finish();
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 初始化活动信息参数（开卡赠点、充值赠点、消费赠点）
     */
    private void initUserEventDetailInfo(ShopEvent shopEvent) {
        // The threshold is filled only for recharge and consumption events, because the open-card
        // row is hidden.
        if (userEventIndex != USER_EVENT_OPEN_DONATE) { // 充值和消费时
            threshold.setText(shopEvent.getToMoney());
            // A stored value of "0" is shown as an empty field, so saving fails until the user
            // enters a positive value.
            if ("0".equals(shopEvent.getToMoney())) {
                threshold.setText("");
            }
        }
        giftIntegral.setText(shopEvent.getGivePoint());
        if ("0".equals(shopEvent.getGivePoint())) {
            giftIntegral.setText("");
        }

        // 初始化有效时间
        eventStartCalendar = new GregorianCalendar();
        eventEndCalendar = new GregorianCalendar();
        Date curDate = new Date();
        eventStartCalendar.setTime(curDate);
        eventEndCalendar.setTime(curDate);
        eventEndCalendar.add(Calendar.MONTH, 1);
        // A no-time-limit value of "1" marks a long-term event; any other value, including null,
        // is treated as time-limited.
        if (TextUtils.equals(shopEvent.getNoTimeLimit(), "1")) {
            longtermValidBtn.setChecked(true);
            setEventTimeViewVisibility(View.GONE);
            eventStartTimeName.setText(DATE_FORMAT.format(curDate));
            eventEndTimeName.setText(DATE_FORMAT.format(new Date(eventEndCalendar.getTimeInMillis())));
        } else {
            longtermValidBtn.setChecked(false);
            setEventTimeViewVisibility(View.VISIBLE);
            eventStartTimeName.setText(shopEvent.getStartDate());
            eventEndTimeName.setText(shopEvent.getEndDate());
            // If parsing fails, the labels show the server strings while the calendars keep the
            // defaults, so the picker opens at the default times.
            try {
                Date d1 = DATE_FORMAT.parse(shopEvent.getStartDate());
                Date d2 = DATE_FORMAT.parse(shopEvent.getEndDate());
                eventStartCalendar.setTime(d1);
                eventEndCalendar.setTime(d2);
            } catch (ParseException e) {
            }

        }
        // Applies the visibility rules once the toggle and date rows have been set from the loaded
        // event.
        setEditStatus(openBtn.isChecked());
    }

    /**
     * Maps index 0, 1 and 2 to the ids "01", "02" and "03"; for example, index 2 gives "03".
     */
    private String getEventId() {
        String retVal = "";
        switch (userEventIndex) {
            case USER_EVENT_OPEN_DONATE:
                retVal = USER_EVENT_OPEN_DONATE_ID;
                break;
            case USER_EVENT_RECHARGE_DONATE:
                retVal = USER_EVENT_RECHARGE_DONATE_ID;
                break;
            case USER_EVENT_CONSUME_DONATE:
                retVal = USER_EVENT_CONSUME_DONATE_ID;
                break;
        }
        return retVal;
    }

    /**
     * Accepts only ASCII digits, so signs, dots and spaces fail; an empty string returns true,
     * which is why the caller checks for emptiness first.
     */
    private boolean isNumber(String input) {
        String digist = "0123456789";

        for (int i = 0; i < input.length(); i++) {
            if (digist.indexOf(input.charAt(i)) == -1)
                return false;
        }
        return true;
    }

    /**
     * Caps input while typing: "3.14159" becomes "3.14" and "1234567" becomes "12345". The
     * replacement text already fits the limits, so the nested change it causes does nothing.
     */
    private class EditTextWatch implements TextWatcher {
        private EditText et;

        public EditTextWatch(EditText et) {
            this.et = et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that does not count as a number for Utils.isDouble is left untouched.
            if (!Utils.isDouble(s.toString()))
                return;
            if (StringUtils.isContainDot(s.toString())) {
                String[] arr = s.toString().split("\\.");
                // "5." splits into a single element, so a trailing dot is kept while the user is
                // still typing.
                if (arr.length == 2 && arr[1].length() > 2) {
                    et.setText(arr[0] + "." + arr[1].substring(0, 2));
                    // Moves the cursor to the end, because setText would otherwise reset its
                    // position.
                    et.setSelection((arr[0] + "." + arr[1].substring(0, 2)).length());
                }
            } else {
                if (s.toString().length() > 5) {
                    et.setText(s.subSequence(0, 5));
                    et.setSelection(5);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
