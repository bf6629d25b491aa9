/*
 * Dialog that lets the user pick an integer within a range taken from a NumberPickerValues object,
 * optionally showing labels instead of numbers. It keeps a formatted label in sync with the
 * choice. onCreate binds the views and applies the range, start value and labels. Each picker
 * change updates selectedValue and the label, and the save area passes selectedValue to the
 * listener and closes the dialog.
 */
package com.welnevia.wabutler.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welnevia.wabutler.R;

public class NumberPickerDialog extends AlertDialog implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	private NumberPicker numberPicker;
	private LinearLayout saveLayout;
	private TextView numberText;
	private int maxValue;
	private int minValue;
	private int defaultValue;
	/**
	 * Starts at defaultValue, so saving without touching the picker reports the default.
	 */
	private int selectedValue;
	private int titleFormatStringId;
	private String[] displayedValues;
	
	OnNumberSetListener callBackListener;
	
	
	public void setCallBackListener(OnNumberSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public NumberPickerDialog(Context context, NumberPickerValues numberPickerValues, String[] displayedValues) {
		super(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

		maxValue = numberPickerValues.getMaxValue();
		minValue = numberPickerValues.getMinValue();
		defaultValue = numberPickerValues.getDefaultValue();
		titleFormatStringId = numberPickerValues.getTitleFormatStringId();
		this.displayedValues = displayedValues;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_setting_dialog);

		findViews();
		initData();
	}

	private void findViews() {
		numberPicker = (NumberPicker) findViewById(R.id.numberpicker);
		saveLayout = (LinearLayout) findViewById(R.id.numberpicker_complete_btn);
		numberText = (TextView) findViewById(R.id.setting_number);

		saveLayout.setOnClickListener(this);
	}

	private void initData() {
		numberPicker.setOnValueChangedListener(this);

		numberPicker.setMaxValue(maxValue);
		numberPicker.setMinValue(minValue);
		numberPicker.setValue(defaultValue);
		selectedValue = defaultValue;
		// titleFormatStringId must be a format string with one argument: the number here, or the
		// displayed label below.
		numberText.setText(getContext().getString(titleFormatStringId,
				defaultValue));

		if (displayedValues != null) {
			numberPicker.setDisplayedValues(displayedValues);
			// The picker value is used directly as an index into displayedValues, so with labels
			// the range must start at 0 and the array must cover every value.
			numberText.setText(getContext().getString(titleFormatStringId, displayedValues[defaultValue]));
		}
	}

	@Override
	public void onClick(View v) {
		if (callBackListener != null) {
			callBackListener.setNumber(selectedValue);
		}
		// The dialog closes even if no listener was set.
		this.dismiss();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldValue, int newValue) {

		selectedValue = newValue;
		
		if (displayedValues == null) {
			numberText.setText(getContext().getString(titleFormatStringId,
					newValue));	
		} else {
			numberText.setText(getContext().getString(titleFormatStringId,
					displayedValues[newValue]));
		}
	}

	public interface OnNumberSetListener {
		void setNumber(int number);
	}

}
