/*
 * Builds a vertical form in code and sets it as the AlertDialog's view, with confirm and cancel
 * buttons: a title line, a prompt line, and a masked numeric field capped at six digits. The
 * listener is read only when confirm is pressed, so setCallBackListener may be called at any time
 * before then. The typed digits, trimmed, are the only thing passed to it.
 */
package com.welnevia.wabutler.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the member's payment password before a charge. The title shows what is charged (e.g.
 * "消费金额： 12元"); confirming hands the typed password to the listener, which checks it.
 */
public class PayDialog extends AlertDialog {

	private static final int PAYWORD_MAX_LENGTH = 6;

	private final EditText paywordET;
	private OnNumberSetListener callBackListener;

	public void setCallBackListener(OnNumberSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	/**
	 * @param mention the prompt above the input; null shows the default prompt
	 */
	public PayDialog(Context context, String title, String mention) {
		super(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// Converts 16 dp to pixels, e.g. density 3 gives 48 px; used for the side and top padding
		// and for the gap above the prompt.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, 0);

		TextView titleTV = new TextView(context);
		titleTV.setText(title);
		titleTV.setGravity(Gravity.CENTER);
		layout.addView(titleTV);

		TextView mentionTV = new TextView(context);
		mentionTV.setText(mention == null ? "请输入支付密码" : mention);
		mentionTV.setPadding(0, pad, 0, 0);
		layout.addView(mentionTV);

		paywordET = new EditText(context);
		// The number class with the password variation brings up a digit keypad and masks what is
		// typed.
		paywordET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		paywordET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PAYWORD_MAX_LENGTH) });
		paywordET.setGravity(Gravity.CENTER);
		layout.addView(paywordET);

		setView(layout);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callBackListener != null) {
					// Without a listener the confirm button just closes the dialog and the typed
					// password is dropped.
					callBackListener.setNumber(paywordET.getText().toString().trim());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	public interface OnNumberSetListener {
		void setNumber(String number);
	}
}
