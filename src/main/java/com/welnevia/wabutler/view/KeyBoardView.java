/*
 * Provides a numeric keypad with clear and backspace keys that builds an amount in a StringBuffer
 * and shows it in a disabled TextView. findViews must bind the widgets before initViews attaches
 * one shared listener to all thirteen keys and creates the buffer. Every press is sent by view id
 * to an edit method, which checks the buffer before changing it and then rewrites the display from
 * it.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;

public class KeyBoardView extends LinearLayout {

	private TextView text;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn0;
	private Button btnDian;
	private Button btnClear;
	private ImageButton btnBack;
	private StringBuffer sb;

	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.um_keyboard, this, true);
		// Swallow touches so they don't reach views underneath the keyboard
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		findViews();

		initViews(attrs);
	}

	private void findViews() {
		text = (TextView) findViewById(R.id.um_keyboard_text);
		btn1 = (Button) findViewById(R.id.um_keyboard_1);
		btn2 = (Button) findViewById(R.id.um_keyboard_2);
		btn3 = (Button) findViewById(R.id.um_keyboard_3);
		btn4 = (Button) findViewById(R.id.um_keyboard_4);
		btn5 = (Button) findViewById(R.id.um_keyboard_5);
		btn6 = (Button) findViewById(R.id.um_keyboard_6);
		btn7 = (Button) findViewById(R.id.um_keyboard_7);
		btn8 = (Button) findViewById(R.id.um_keyboard_8);
		btn9 = (Button) findViewById(R.id.um_keyboard_9);
		btn0 = (Button) findViewById(R.id.um_keyboard_0);
		btnDian = (Button) findViewById(R.id.um_keyboard_dian);
		btnClear = (Button) findViewById(R.id.um_keyboard_clear);
		btnBack = (ImageButton) findViewById(R.id.um_keyboard_back);

	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.um_keyboard_1:
				editText("1");
				break;
			case R.id.um_keyboard_2:
				editText("2");
				break;

			case R.id.um_keyboard_3:
				editText("3");
				break;

			case R.id.um_keyboard_4:
				editText("4");
				break;

			case R.id.um_keyboard_5:
				editText("5");
				break;

			case R.id.um_keyboard_6:
				editText("6");
				break;

			case R.id.um_keyboard_7:
				editText("7");
				break;

			case R.id.um_keyboard_8:
				editText("8");
				break;

			case R.id.um_keyboard_9:
				editText("9");
				break;

			case R.id.um_keyboard_dian:
				editDian(".");
				break;
			case R.id.um_keyboard_0:
				editZero("0");
				break;
			case R.id.um_keyboard_back:
				backText();
				break;

			case R.id.um_keyboard_clear:
				clearText();
				break;

			default:
				break;
			}
		}

	};

	private void initViews(AttributeSet attrs) {
		TypedArray t = getContext().obtainStyledAttributes(attrs,
				R.styleable.navi);
		String textValue = t.getString(2);
		text.setText(textValue);
		text.setEnabled(false);
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
		btn4.setOnClickListener(listener);
		btn5.setOnClickListener(listener);
		btn6.setOnClickListener(listener);
		btn7.setOnClickListener(listener);
		btn8.setOnClickListener(listener);
		btn9.setOnClickListener(listener);
		btn0.setOnClickListener(listener);
		btnDian.setOnClickListener(listener);
		btnClear.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);

		sb = new StringBuffer();
		t.recycle();
	}

	public void setText(String val) {
		this.text.setText(val);
	}

	/**
	 * Returns the displayed text, not the buffer. The result can be the initial attribute text, a
	 * value passed to setText, or "0" after clearing, and a trailing point such as "12." is kept.
	 */
	public String getText() {
		return this.text.getText().toString();
	}

	/**
	 * True only when the buffer parses as a Double above zero; an empty buffer throws
	 * NumberFormatException, which is caught here and returned as false.
	 */
	public boolean isValidAmount() {
		Double val = 0.0;
		boolean ret = false;

		try {
			val = Double.valueOf(sb.toString());
			if (val > 0) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * A zero is accepted into an empty buffer, after two or more characters, or after a positive
	 * value such as "7"; after a lone "0" it is refused, so the entry never starts with "00".
	 */
	private void editZero(String num) {
		if (sb.length() == 0 || sb.length() > 1 || isValidAmount()) {
			editText("0");
		}
	}

	// Appends a digit unless two decimal places are already entered
	private void editText(String num) {
		// With "3.05" the point is at index 1 and length minus 3 is 1, so the digit is dropped;
		// with "3.0" it is appended.
		if ((sb.indexOf(".")) == -1 || (sb.indexOf(".") != sb.length() - 3)) {
			sb.append(num);
			this.text.setText(sb.toString());
		}

	}

	/**
	 * A point needs a preceding character and is accepted only once.
	 */
	private void editDian(String num) {
		if (sb.length() != 0 && sb.indexOf(".") == -1) {
			sb.append(num);
			this.text.setText(sb.toString());
		}
	}

	/**
	 * Empties the buffer and shows "0"; when the buffer is already empty nothing changes, so text
	 * set through setText stays visible.
	 */
	private void clearText() {
		if (sb.length() != 0) {
			sb.delete(0, sb.length());
			this.text.setText("0");
		}
	}

	/**
	 * Deletes the last character; an emptied buffer is shown as "0" rather than as a blank
	 * display.
	 */
	private void backText() {
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.length() - 1);
			if (sb.length() == 0) {
				this.text.setText("0");
			} else {
				this.text.setText(sb.toString());
			}
		}
	}
}
