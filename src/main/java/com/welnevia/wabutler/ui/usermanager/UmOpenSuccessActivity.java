/*
 * Confirms that membership was opened and offers a shortcut into configuration. The setting button
 * starts UmConfigActivity with firstTimeOpen set to true and closes this screen; the back button
 * just closes it.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

public class UmOpenSuccessActivity extends Activity {

	private NavigationBarView navView;
	private Button settingBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_open_success);
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.um_open_success_NavigationBarView);
		navView.getEditBtn().setVisibility(View.INVISIBLE);
		navView.getLeftBtn().setOnClickListener(listener);
		settingBtn = (Button) findViewById(R.id.um_open_success_setting);
		settingBtn.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Quick repeated taps are ignored, so only one config screen is started per burst.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.um_open_success_setting:
				setting();
				break;
			}
		}
	};

	protected void setting() {
		Intent intent = new Intent(this, UmConfigActivity.class);
		// On this path the extra firstTimeOpen is true, marking the config screen as reached
		// straight after opening.
		intent.putExtra("firstTimeOpen", true);
		startActivity(intent);
		// Closing here means back from the config screen skips this confirmation.
		finish();
	}
}
