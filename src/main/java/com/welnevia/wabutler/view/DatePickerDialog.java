/*
 * A date-choosing dialog that shows a spinner-style DatePicker and a text label, both seeded from
 * one Calendar. Each picker change writes year, month and day into that same Calendar and redraws
 * the label. The completion button hands the Calendar object itself to the OnDateSetListener and
 * then dismisses. Because the picker reads the Calendar in onCreate, setYear, setMonth and setDay
 * affect the first shown date only if called before the dialog is first shown.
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

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements
		View.OnClickListener {

	public static int FROM_DATE_SET = 1;
	public static int FROM_SEARCH = 2;

	DatePicker datePicker;
	// 管理年月日
	Calendar mCalendar;

	LinearLayout button;
	Context mContext;
	View mView;
	TextView text;

	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	public void setYear(int year) {
		mCalendar.set(Calendar.YEAR, year);
	}

	/**
	 * Calendar.MONTH is zero-based (0 is January), the same scale DatePicker uses for monthOfYear,
	 * so values pass between them unchanged.
	 */
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}

	public void setMonth(int monthOfYear) {
		mCalendar.set(Calendar.MONTH, monthOfYear);
	}

	public int getDay() {
		return mCalendar.get(Calendar.DAY_OF_MONTH);
	}

	public void setDay(int dayOfMonth) {

		mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

	}

	public OnDateSetListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(OnDateSetListener listener) {
		this.callBackListener = listener;
	}

	OnDateSetListener callBackListener;

	/**
	 * The callback used to indicate the user is done filling in the date.
	 */
	public interface OnDateSetListener {

		/**
		 *
		 * @param calendar
		 *            The day selected to use the getTime() to get Date
		 */
		void setDate(final Calendar calendar);
	}

	/**
	 * Starts from the current moment in a Calendar for the locale of the context's configuration.
	 */
	public DatePickerDialog(Context context) {
		this(context, Calendar.getInstance(context.getResources()
				.getConfiguration().locale));
	}

	public DatePickerDialog(Context context, Calendar calendar) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);

		// Stored by reference, so the caller's Calendar is the one the picker updates.
		mCalendar = calendar;
		mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before findViews, and findViews before initDates, which
		// uses text and datePicker.
		setContentView(R.layout.date_setting_dialog);
		findViews();
		initDates();
	}

	private void initDates() {
		text.setText(getCurrentDate());

		
		datePicker.setVisibility(View.VISIBLE);
		datePicker.setCalendarViewShown(false);
		// The change listener writes into mCalendar, so the picker and the label stay in step with
		// it.
		datePicker.init(getYear(), getMonth(), getDay(),
				new dateChangeListener(text));
		
	}

	private void findViews(){

		datePicker = (DatePicker)this.findViewById(R.id.datePicker);

		text = (TextView)this.findViewById(R.id.setting_date);
		button = (LinearLayout) this.findViewById(R.id.complete_btn);
		button.setOnClickListener(this);
		
	}

	private class dateChangeListener implements DatePicker.OnDateChangedListener {
		TextView view;

		public dateChangeListener(TextView view) {
			this.view = view;
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String dateText = getCurrentDate();
			this.view.setText(dateText);
		}
	}

	/**
	 * Shows weekday, date, abbreviated month and year, with time-of-day left out; the exact text
	 * follows the device locale.
	 */
	private String getCurrentDate() {
		return DateUtils.formatDateTime(mContext, mCalendar.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH
						| DateUtils.FORMAT_ABBREV_WEEKDAY);

	}

	@Override
	public void onClick(View v) {
		// The dialog closes whether or not a listener is set.
		if (callBackListener != null) {
			callBackListener.setDate(mCalendar);
		}
		dismiss();
	}
}
