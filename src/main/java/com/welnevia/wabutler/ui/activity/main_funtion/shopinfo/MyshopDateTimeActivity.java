/*
 * Sets a shop's opening hours and open weekdays. findViews binds the views and, when a shop id is
 * stored, requests the shop. callback then fills the all-day toggle, the start and end labels, the
 * minute values and the day list from the reply. Tapping a time label opens a picker that updates
 * the label and its minute value. Tapping the weekday row opens MyshopSelectWeekActivity with the
 * current day numbers, and onActivityResult rebuilds the display text and the comma-separated
 * numbers. Submit sends either the all-day values or the picked times, plus the weekdays. A
 * successful update returns the time text and weekday text to the caller.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shopinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.ShopUpdate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 *我的店铺的营业时间界面
 */
public class MyshopDateTimeActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {


    private Button submit;
    private LinearLayout start_end_time_layout;
    private View time_view_line;
    private ToggleButton alldayopenTB;
    private TextView start_time_tv;
    private TextView end_time_tv;
    private LinearLayout week_open_layout;
    private TextView week_open_tv;
    /**
     * 营业开始时间
     */
    private Calendar businessHoursStartCalendar;

    /**
     * 营业结束时间
     */
    private Calendar businessHoursEndCalendar;
    /**
     * 时分的SimpleDateFormat
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm",
            Locale.getDefault());
    /**
     * 开始时间和结束时间，按当天零点起的分钟数
     */
    private String end_hour,start_hour;
    /**
     * Selected day numbers. They are passed to the weekday screen, replaced by its result, and
     * appended to when the server reply is parsed.
     */
    private ArrayList<Integer> list;
    /**
     * numList holds the day numbers joined by commas for the server; weekList holds the display
     * text. Both start empty and are rebuilt from empty in onActivityResult.
     */
    private String numList = "",weekList = "";
    /**
     * Loading dialog, replaced on each request and dismissed in callback.
     */
    private Dialog loadingDialog;
    private String shopId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshopdatetimeactivity);
        findViews();
        setListener();
    }
    private void findViews() {
        week_open_layout = (LinearLayout) findViewById(R.id.week_open_layout);
        start_end_time_layout = (LinearLayout) findViewById(R.id.start_end_time_layout);
        alldayopenTB = (ToggleButton) findViewById(R.id.alldayopen_tb);
        submit = (Button) findViewById(R.id.open_submit);
        time_view_line = findViewById(R.id.time_view_line);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        week_open_tv = (TextView) findViewById(R.id.week_open_tv);
        start_time_tv.setOnClickListener(this);
        end_time_tv.setOnClickListener(this);
        week_open_layout.setOnClickListener(this);
        submit.setOnClickListener(this);
        list = new ArrayList<>();
        // Both calendars start at the current time, so the picker opens there until a time is
        // picked.
        businessHoursStartCalendar = new GregorianCalendar();
        businessHoursEndCalendar = new GregorianCalendar();

        shopId = new UserSharePrefence(MyshopDateTimeActivity.this).getShopId();
        // With no stored shop id, nothing is loaded.
        if(!TextUtils.isEmpty(shopId)){
            loadingDialog = Utils.createLoadingDialog(this);
            loadingDialog.show();
            HttpRest.httpRequest(new ShopGet(shopId), MyshopDateTimeActivity.this);
        }

    }

    private void setListener(){
        // Checking all-day hides the start/end row and its divider, and unchecking shows them
        // again. The listener fires whenever the checked state changes, including through
        // setChecked in callback.
        alldayopenTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    start_end_time_layout.setVisibility(View.GONE);
                    time_view_line.setVisibility(View.GONE);
                } else {
                    start_end_time_layout.setVisibility(View.VISIBLE);
                    time_view_line.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click that Utils.isFastDoubleClick flags is ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.week_open_layout:
                Intent intent = new Intent(MyshopDateTimeActivity.this,MyshopSelectWeekActivity.class);
                // The current day numbers go out as num_list. Request code 1 is matched again in
                // onActivityResult.
                intent.putIntegerArrayListExtra("num_list",list);
                startActivityForResult(intent,1);
                break;
            case R.id.start_time_tv:// 营业开始时间
                showDataTimeDialog(1);
                break;
            case R.id.end_time_tv:// 营业结束时间
                showDataTimeDialog(2);
                break;
            case R.id.open_submit:
                Shop shopInfo = new Shop();
                // Without a shop id, submit does nothing.
                if(!TextUtils.isEmpty(shopId)){
                    loadingDialog = Utils.createLoadingDialog(this);
                    loadingDialog.show();
                    shopInfo.setShopId(shopId);
                    // All-day mode sends 0 for both minute values, together with the exact display
                    // text that callback compares against.
                    if(alldayopenTB.isChecked()){
                        shopInfo.setOpeningTimeDisplay("24小时营业");
                        shopInfo.setOpenTime("0");
                        shopInfo.setCloseTime("0");
                    }else {
                        // The display text is start, space, tilde, space, end, e.g. 09:00 ~ 21:30.
                        // callback reads it back by character position, while the minute values
                        // are sent separately.
                        shopInfo.setOpeningTimeDisplay(start_time_tv.getText().toString().trim()+" ~ "+end_time_tv.getText().toString().trim());
                        shopInfo.setOpenTime(start_hour);
                        shopInfo.setCloseTime(end_hour);
                    }

                    // With no weekdays chosen, both week fields are sent as a single space, which
                    // trims to empty on the next load.
                    if(!TextUtils.isEmpty(weekList)){
                        shopInfo.setOpeningWeekDisplay(weekList);
                        shopInfo.setOpeningWeek(numList);
                    }else {
                        shopInfo.setOpeningWeekDisplay(" ");
                        shopInfo.setOpeningWeek(" ");
                    }
                    HttpRest.httpRequest(new ShopUpdate(shopInfo), MyshopDateTimeActivity.this);
                }
                break;
        }
    }

    @Override
    public void callback(HttpParam param) {
        if(param instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response)param.getResponse();
            // The dialog is dismissed before checking the code, where 0 means success.
            loadingDialog.dismiss();
            if (response.getCode() == 0) {
                Shop obj = response.getObj();
                if (obj != null) {
                    // The minute values are kept, so a submit without picking a new time resends
                    // them.
                    start_hour = obj.getOpenTime();
                    end_hour = obj.getCloseTime();
                    String timeString = obj.getOpeningTimeDisplay();
                    if(!TextUtils.isEmpty(timeString)){
                        // The text must match the all-day label exactly. Anything else is read as
                        // HH:mm ~ HH:mm: for 09:00 ~ 21:30, characters 0–4 give 09:00 and
                        // characters 8–12 give 21:30.
                        if(timeString.equals("24小时营业")){
                            alldayopenTB.setChecked(true);
                        }else {
                            start_time_tv.setText(timeString.substring(0,5));
                            end_time_tv.setText(timeString.substring(8,13));
                            alldayopenTB.setChecked(false);
                        }
                    }else {
                        // Empty display text leaves the toggle off.
                        alldayopenTB.setChecked(false);
                    }
                    // Trimming turns the single space sent for no days into an empty label.
                    weekList = obj.getOpeningWeekDisplay().trim();
                    numList = obj.getOpeningWeek().trim();
                    week_open_tv.setText(weekList);
                    // A single character is one day number. Longer values are split on commas. A
                    // stored single space trims to empty and adds no day.
                    if(numList.length()==1){
                        list.add(Integer.parseInt(numList));
                    }else if(obj.getOpeningWeek().length()>1){
                        String weeknum[] = obj.getOpeningWeek().split(",");
                        for (int i =0;i<weeknum.length;i++){
                            list.add(Integer.parseInt(weeknum[i]));
                        }
                    }

                }
            } else {
                Utils.ShowToast(MyshopDateTimeActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }


        }else if(param instanceof  ShopUpdate) {
            ShopUpdate.Response response = (ShopUpdate.Response)param.getResponse();
            loadingDialog.dismiss();
            if (response.getCode() == 0) {
                Intent intent = new Intent();
                // The returned time text is rebuilt from the toggle and the labels, as it was
                // sent. weekList is the display text, not the numbers.
                if(alldayopenTB.isChecked()){
                    intent.putExtra("time","24小时营业");
                }else {
                    intent.putExtra("time",start_time_tv.getText().toString().trim()+" ~ "+end_time_tv.getText().toString().trim());
                }
                intent.putExtra("weekList",weekList);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                Utils.ShowToast(MyshopDateTimeActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * startOrEnd 1 edits the opening time; any other value edits the closing time.
     */
    private void showDataTimeDialog(final int startOrEnd) {

        Calendar selectedCalendar;
        if (startOrEnd == 1) {
            // The picker gets a clone, so the stored calendar is replaced only when setTime
            // delivers a time.
            selectedCalendar = (Calendar) businessHoursStartCalendar.clone();
        } else {
            selectedCalendar = (Calendar) businessHoursEndCalendar.clone();
        }
        final TimePickerDialog timeDialog = new TimePickerDialog(MyshopDateTimeActivity.this, selectedCalendar);
        timeDialog.setCallBackListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void setTime(Calendar time) {
                long timeMillis = time.getTimeInMillis();
                Date date = new Date(timeMillis);
                if (startOrEnd == 1) {
                    businessHoursStartCalendar = time;
                    start_time_tv.setText(DATE_FORMAT.format(date));
                    // For example, 09:30 gives 9*60+30 = 570.
                    start_hour = String.valueOf((businessHoursStartCalendar.get(Calendar.HOUR_OF_DAY)*60 + businessHoursStartCalendar.get(Calendar.MINUTE)));
                } else {
                    businessHoursEndCalendar = time;
                    end_time_tv.setText(DATE_FORMAT.format(date));
                    end_hour = String.valueOf((businessHoursEndCalendar.get(Calendar.HOUR_OF_DAY)*60 + businessHoursEndCalendar.get(Calendar.MINUTE)));
                }
            }
        });
        timeDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the weekday screen's OK result is handled, so a cancel leaves the list and both
        // strings unchanged. The returned list replaces the old one, and both strings are rebuilt
        // from empty.
        if(requestCode == 1&&resultCode == RESULT_OK){
            list= data.getIntegerArrayListExtra("week_num");
            numList = "";
            weekList = "";
            // An empty list clears the label. numList and weekList stay empty, so submit then
            // sends spaces.
            if(list.size()==0){
                week_open_tv.setText("");
            }else {
                if(list.size()==1){
                    week_open_tv.setText(returnWeek(list.get(0)));
                    weekList = returnWeek(list.get(0));
                    // One day gives one number and one name, e.g. [3] gives 3 and 周三.
                    numList += String.valueOf(list.get(0));
                }else if(list.size()>1){
                    // When the last number minus the first equals size minus one, the days show as
                    // a range, e.g. [1,2,3,4,5]: 5-1 = 4 = 5-1, giving 周一至周五. Otherwise the names
                    // are joined by commas, e.g. [1,3,6] gives 周一,周三,周六.
                    if (list.get(list.size()-1)-list.get(0)==list.size()-1){
                        weekList = returnWeek(list.get(0))+"至"+returnWeek(list.get(list.size()-1));
                        week_open_tv.setText(weekList);
                    }else {
                        for(int i = 0;i < list.size();i++) {
                            if(i == list.size()-1){
                                weekList +=  returnWeek(list.get(i));
                            }else {
                                weekList +=  returnWeek(list.get(i))+",";
                            }
                        }
                        week_open_tv.setText(weekList);
                    }
                    // numList is joined by commas in either case, e.g. 1,3,6. That is the format
                    // callback splits on load.
                    for(int i = 0;i < list.size();i++) {
                        if(i == list.size()-1){
                            numList += String.valueOf(list.get(i));
                        }else {
                            numList += String.valueOf(list.get(i))+",";
                        }
                    }
                }
            }
        }
    }

    /**
     * 1 to 6 map to 周一 through 周六; every other value, 7 included, gives 周日.
     */
    private String returnWeek(int i){
        if(i==1){
            return "周一";
        }else if(i==2){
            return "周二";
        }else if(i==3){
            return "周三";
        }else  if(i==4){
            return "周四";
        }else if(i==5){
            return "周五";
        }else if(i==6){
            return "周六";
        }
        return "周日";
    }
}
