/*
 * Shows a 24-hour time picker dialog that edits the hour and minute of a Calendar supplied by the
 * caller and hands that Calendar back when the complete button is tapped. onCreate sets the
 * layout, looks up the views, then loads the picker from the Calendar and registers a change
 * listener that writes each change straight back into it.
 */
package com.welnevia.wabutler.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.welnevia.wabutler.R;

import java.util.Calendar;

public class TimePickerDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	public interface OnTimeSetListener {
		void setTime(Calendar Calendar);
	}

	public static int FROM_DATE_SET = 1;
	public static int FROM_SEARCH = 2;

	OnTimeSetListener callBackListener;

	View mView;

	Context mContext;

	Calendar mCalendar;

	TextView  text;
	LinearLayout button;
	TimePicker timePicker;

	public int getHour() {
		return mCalendar.get(Calendar.HOUR_OF_DAY);
	}
	public void setHour(int hour) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
	}
	public int getMinute() {
		return mCalendar.get(Calendar.MINUTE);
	}
	public void setMinute(int minute) {
		mCalendar.set(Calendar.MINUTE, minute);
	}

	public OnTimeSetListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(OnTimeSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public TimePickerDialog(Context context, Calendar calendar) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
		// The caller's Calendar is kept by reference, so picker changes alter it even if the
		// dialog is closed without tapping complete.
		this.mCalendar = calendar;
		this.mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_setting_dialog);
		findViews();
		initDates();
	}

	private void findViews() {
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		text = (TextView) findViewById(R.id.setting_date);
		button = (LinearLayout) findViewById(R.id.complete_btn);
		button.setOnClickListener(this);
	}

	private void initDates() {
		text.setText("时间设定");
		// 24-hour mode matches HOUR_OF_DAY, which runs from 0 to 23.
		timePicker.setIs24HourView(true);
		timePicker.setVisibility(View.VISIBLE);
		timePicker.setCurrentHour(getHour());
		timePicker.setCurrentMinute(getMinute());
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener(){

			@Override
			public void onTimeChanged(TimePicker arg0, int arg1,
					int arg2) {
				// arg1 is the hour and arg2 the minute reported by the picker.
				setHour(arg1);
				setMinute(arg2);
			}
			
		});
	}

	public void onClick(View v) {
		if (callBackListener != null) {
			// The listener receives the same Calendar instance that was passed to the constructor.
			callBackListener.setTime(mCalendar);
		}
		dismiss();
	}

}
