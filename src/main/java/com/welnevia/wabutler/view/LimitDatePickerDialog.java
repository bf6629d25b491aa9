/*
 * Shows a date picker in a dialog, keeps the chosen day in one Calendar, and hands that Calendar
 * to a listener when the complete button is tapped. The constructor picks the starting day by
 * mode. onCreate inflates the layout, binds the views and applies the mode's limit: a maximum date
 * when registering, or the creation instant as the minimum when searching. It then seeds the
 * picker from the Calendar, and each picker change writes year, month and day back into that
 * Calendar and refreshes the label.
 */
package com.welnevia.wabutler.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.DateUtil;

import java.util.Calendar;

public class LimitDatePickerDialog extends AlertDialog implements View.OnClickListener {

	public static int FROM_DATE_SET = 1;
	public static int FROM_SEARCH = 2;
	View mView;
	DatePicker datePicker;
	TextView text;
	LinearLayout button;
	Context mContext;
	OnLimitDateSetListener callBackListener;
	/**
	 * Holds the selected date; the getters, the setters, the change listener and the callback all
	 * read or write this one instance. Only year, month and day change after construction, so the
	 * time of day it was created with is kept.
	 */
	Calendar mCalendar;
	private boolean isRegister;

	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	/**
	 * The setters only move the picker if called before the dialog is first shown, because
	 * initDates reads the Calendar once, in onCreate.
	 */
	public void setYear(int year) {
		mCalendar.set(Calendar.YEAR, year);
	}

	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}

	public void setMonth(int month) {
		mCalendar.set(Calendar.MONTH, month);
	}

	public int getDay() {
		return mCalendar.get(Calendar.DAY_OF_MONTH);
	}

	public void setDay(int day) {
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
	}

	public OnLimitDateSetListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(OnLimitDateSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public LimitDatePickerDialog(Context context, boolean isRegister) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
		this.isRegister = isRegister;
		if (isRegister) {// 注册
			mCalendar = DateUtil.getSpecifiedDayBefore();
		} else {// 搜索
			mCalendar = Calendar.getInstance();
		}

		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_setting_dialog);
		findViews();
		// Must follow findViews, which assigns the picker and label that initDates uses.
		initDates();
	}

	/**
	 * 初始化时间
	 */
	private void initDates() {
		text.setText(getCurrentDate());
		datePicker.setVisibility(View.VISIBLE);
		datePicker.setCalendarViewShown(false);
		datePicker.init(getYear(), getMonth(), getDay(),
				new dateChangeListener(text));
	}

	/**
	 * 初始化View
	 */
	private void findViews() {
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		text = (TextView) findViewById(R.id.setting_date);

		button = (LinearLayout) findViewById(R.id.complete_btn);
		button.setOnClickListener(this);

		if (isRegister) {
			datePicker.setMaxDate(DateUtil.getLongDayBefore());
		} else {
			// In search mode the start Calendar is the creation instant, so earlier days cannot be
			// picked.
			datePicker.setMinDate(mCalendar.getTime().getTime());
		}
	}

	private class dateChangeListener implements DatePicker.OnDateChangedListener {

		TextView view;

		public dateChangeListener(TextView v) {
			view = v;
		}



		public void onDateChanged(DatePicker DatePicker, int year,
				int monthOfYear, int dayOfMonth) {
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String currentDate = getCurrentDate();
			view.setText(currentDate);
		}
	};

	/**
	 * 获取当前时间
	 */
	private String getCurrentDate() {
		return DateUtils.formatDateTime(mContext, mCalendar.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_WEEKDAY
						| DateUtils.FORMAT_ABBREV_MONTH);

	}

	@Override
	public void onClick(View v) {
		// The listener receives the dialog's own Calendar instance, and the dialog is dismissed
		// whether or not a listener is set.
		if (callBackListener != null)
			callBackListener.setDate(mCalendar);
		dismiss();
	}

	public interface OnLimitDateSetListener {
		void setDate(Calendar calendar);
	}

}
