/*
 * Collects a suggestion and an optional contact detail, posts them as an Advice request, and
 * reacts to the server reply. The checkbox shows or hides the contact field. A submit click
 * validates the input, shows a loading dialog and disables the button before sending. callback
 * then closes that dialog and either shows a blocking thank-you dialog that ends the activity, or
 * re-enables the button and toasts the server message. The phone label opens a confirm dialog that
 * places a call.
 */
package com.welnevia.wabutler.ui.activity.left_funtion;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.Advice;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,HttpRest.HttpClientCallback {

	private EditText adviceET,infoET;
	private Button submit;
	/**
	 * Loading dialog created in submitInfo and dismissed in callback, so callback relies on
	 * submitInfo having run first.
	 */
	private Dialog dialog;
	private TextView contact_phone;
	private CheckBox phoneCB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		initView();
		setListener();
	}

	private void initView() {
		adviceET = (EditText) findViewById(R.id.et_advice);
		infoET = (EditText) findViewById(R.id.et_info);
		submit = (Button) findViewById(R.id.submit_advice);
		contact_phone = (TextView) findViewById(R.id.contact_phone);
		phoneCB = (CheckBox) findViewById(R.id.send_phone_cb);
		contact_phone.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void setListener() {
		phoneCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the box reveals the contact field; unticking uses GONE, so the hidden
				// field takes no space in the layout.
				if(isChecked)
					infoET.setVisibility(View.VISIBLE);
				else
					infoET.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks that Utils.isFastDoubleClick rejects end here without any action.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.contact_phone:
			Utils.createContactDialog(this, "4000-000-000", new Utils.DialogCallback() {
				@Override
				public void sure() {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + "4000000000"));
					startActivity(intent);
				}

				@Override
				public void cancel() {

				}
			});
			break;
		case R.id.submit_advice:
			submitInfo();
            break;
		default:
			break;
		}
	}

	private void submitInfo() {
		String advice = adviceET.getText().toString().trim();
		if(TextUtils.isEmpty(advice)) {
			Utils.ShowToast(this, "请输入您对我们的建议", Toast.LENGTH_SHORT);
			return;
		}

		// The contact text is sent only while its field is shown; once the box is unticked and the
		// field hidden, an empty contact is sent.
		String info = infoET.getVisibility() == View.VISIBLE ? infoET.getText().toString().trim() : "";
		// With the box ticked an empty contact blocks sending; with it unticked, info is already
		// "" and passes.
		if(phoneCB.isChecked() && TextUtils.isEmpty(info)){
			Utils.ShowToast(this, "请输入联系方式", Toast.LENGTH_SHORT);
			return;
		}

		dialog = Utils.createLoadingDialog(this);
		dialog.show();
		// The button stays disabled until callback re-enables it on an error code; on success it
		// is not re-enabled because the activity finishes.
		submit.setEnabled(false);
		HttpRest.httpRequest(new Advice(advice,"0","2",info),this);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof Advice) {
			Advice.Response res = (Advice.Response) param.getResponse();
			dialog.dismiss();
			// Code 0 is the only success value; any other code re-enables submit for a retry and
			// toasts the server's message.
			if (res.getCode() == 0) {
				showDialog();
			} else {
				submit.setEnabled(true);
				Utils.ShowToast(this, res.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	private void showDialog(){
		final Dialog dia = new Dialog(FeedBackActivity.this, R.style.MySmileDialog);
		dia.setContentView(R.layout.feedback_dialog_layout);
		// Neither an outside touch nor the back key closes this dialog, so the sure button is the
		// only way out, and it also finishes the activity.
		dia.setCanceledOnTouchOutside(false);
		dia.setCancelable(false);
		dia.show();
		Button sureBtn = (Button) dia.findViewById(R.id.feedback_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.cancel();
				FeedBackActivity.this.finish();
			}
		});
	}

}
