/*
 * Provides an on-screen numeric keypad that builds an amount in a StringBuffer and shows it in a
 * read-only TextView. The constructor must run findViews before initViews, because initViews needs
 * the bound widgets to attach the shared click listener and create the buffer. Each key press goes
 * through that listener to a guarded edit method. Callers read the result with getText or
 * isValidAmount, and they handle the right button themselves through setRightListener.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;

public class KeyBoardExView extends LinearLayout {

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
	private Button btndian;
	private Button btnLeft;
	private Button btnRight;

	private StringBuffer sb;

	public KeyBoardExView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.um_keyboard_ex, this, true);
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
		text = (TextView) findViewById(R.id.um_keyboard_ex_text);
		btn1 = (Button) findViewById(R.id.um_keyboard_ex_1);
		btn2 = (Button) findViewById(R.id.um_keyboard_ex_2);
		btn3 = (Button) findViewById(R.id.um_keyboard_ex_3);
		btn4 = (Button) findViewById(R.id.um_keyboard_ex_4);
		btn5 = (Button) findViewById(R.id.um_keyboard_ex_5);
		btn6 = (Button) findViewById(R.id.um_keyboard_ex_6);
		btn7 = (Button) findViewById(R.id.um_keyboard_ex_7);
		btn8 = (Button) findViewById(R.id.um_keyboard_ex_8);
		btn9 = (Button) findViewById(R.id.um_keyboard_ex_9);
		btn0 = (Button) findViewById(R.id.um_keyboard_ex_0);
		btndian = (Button) findViewById(R.id.um_keyboard_ex_dian);
		btnLeft = (Button) findViewById(R.id.um_keyboard_ex_left);
		btnRight = (Button) findViewById(R.id.um_keyboard_ex_right);

	}

	/**
	 * Shared by the digit, point and left keys; the view id picks the action, and zero and point
	 * go to their own guarded methods instead of editText.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.um_keyboard_ex_1:
				editText("1");
				break;
			case R.id.um_keyboard_ex_2:
				editText("2");
				break;

			case R.id.um_keyboard_ex_3:
				editText("3");
				break;

			case R.id.um_keyboard_ex_4:
				editText("4");
				break;

			case R.id.um_keyboard_ex_5:
				editText("5");
				break;

			case R.id.um_keyboard_ex_6:
				editText("6");
				break;

			case R.id.um_keyboard_ex_7:
				editText("7");
				break;

			case R.id.um_keyboard_ex_8:
				editText("8");
				break;

			case R.id.um_keyboard_ex_9:
				editText("9");
				break;

			case R.id.um_keyboard_ex_0:
				editZero("0");
				break;

			case R.id.um_keyboard_ex_dian:
				editDian(".");
				break;

			case R.id.um_keyboard_ex_left:
				backText();
				break;

			default:
				break;
			}
		}

	};

	private void initViews(AttributeSet attrs) {
		TypedArray t = getContext().obtainStyledAttributes(attrs,
				R.styleable.navi);
		// The string at index 2 of the navi styleable becomes the initial display, and disabling
		// the TextView keeps it display-only.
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
		btndian.setOnClickListener(listener);
		btnLeft.setOnClickListener(listener);

		sb = new StringBuffer();
		t.recycle();
	}

	public void setText(String val) {
		this.text.setText(val);
	}

	/**
	 * Normalises the buffer for callers rather than returning the display: an empty buffer gives
	 * "0" and a trailing point is dropped, so "12." returns "12" while "12.5" is unchanged.
	 */
	public String getText() {
		String ret = this.sb.toString();
		if (ret.length() == 0) {
			ret = "0";
		} else if (ret.endsWith(".")) {
			ret = ret.substring(0, ret.length() - 1);
		}

		return ret;
	}

	/**
	 * A zero is allowed when the buffer is empty, already has two or more characters, or parses to
	 * a positive value. So "" becomes "0", but a second zero after a lone "0" is refused because
	 * "0" is not positive, which prevents "00".
	 */
	private void editZero(String num) {
		if (sb.length() == 0 || sb.length() > 1 || isValidAmount()) {
			editText("0");
		}
	}

	// Appends a digit unless two decimal places are already entered
	private void editText(String num) {
		// Example: for "12.3" the point is at index 2 and length minus 3 is 1, so "4" is appended;
		// for "12.34" both are 2, so further digits are ignored.
		if ((sb.indexOf(".")) == -1 || (sb.indexOf(".") != sb.length() - 3)) {
			sb.append(num);
			this.text.setText(sb.toString());
		}

	}

	/**
	 * Accepts a point only after at least one character and only once, so neither a leading "."
	 * nor "1.2." can be typed.
	 */
	private void editDian(String num) {
		if (sb.length() != 0 && sb.indexOf(".") == -1) {
			sb.append(num);
			this.text.setText(sb.toString());
		}
	}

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

	public void setLeftButtonText(String text) {
		btnLeft.setText(text);
	}

	public void setRightButtonText(String text) {
		btnRight.setText(text);
	}

	public void setRightListener(OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}

	public void setConfirmButtonEnabled(boolean status) {
		btnRight.setEnabled(status);
	}

	/**
	 * Parses the whole buffer as a Double and is true only above zero; an empty buffer throws and
	 * yields false, and "0." parses to zero and also yields false.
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

}
