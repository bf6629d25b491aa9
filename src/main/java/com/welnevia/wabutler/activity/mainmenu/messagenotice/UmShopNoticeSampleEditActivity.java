/*
 * Edits the text of one shop notice sample received through the INTENT_NOTICE_SAMPLE extra and
 * sends it to the server. initData fills the EditText from that sample. A TextWatcher recounts the
 * remaining allowance after every edit; any char above code 127 counts as two units against a
 * budget of twice EDITTEXT_THRESHOLD. Saving writes the trimmed text into the same sample object
 * and posts a ShopNoticeSampleUpdate. callback then returns the order id and the new content as
 * the result and closes the screen.
 */
package com.welnevia.wabutler.activity.mainmenu.messagenotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopNoticeSampleUpdate;
import com.welnevia.wabutler.common.attr.ShopNoticeSample;
import com.welnevia.wabutler.common.util.EditTextInputFilter;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

public class UmShopNoticeSampleEditActivity extends Activity implements
		HttpRest.HttpClientCallback {
	private NavigationBarView navView;
	private EditText content;
	private Button saveBtn;;
	private TextView countTextView;
	public static final String INTENT_NOTICE_SAMPLE = "noticeSample";
	/**
	 * Limit in characters. The watcher treats it as 140 weighted units, and the input filter is
	 * built with the same value.
	 */
	private static final int EDITTEXT_THRESHOLD = 70;
	private ShopNoticeSample info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_notice_sample_edit);
		findViews();
		initData();
	}

	private void initData() {
		// Null when the extra is absent, and only then does the box stay empty. Saving writes into
		// this object, so the screen relies on being started with the extra.
		info = (ShopNoticeSample) getIntent().getSerializableExtra(
				INTENT_NOTICE_SAMPLE);
		if (info != null) {
			content.setText(info.getContent());
		}
	}

	private void findViews() {
		navView = (NavigationBarView) findViewById(R.id.shop_notice_sample_edit_NavigationBarView);
		content = (EditText) findViewById(R.id.shop_notice_sample_edit_content);
		saveBtn = (Button) findViewById(R.id.shop_notice_sample_edit_save_btn);
		countTextView = (TextView) findViewById(R.id.shop_notice_sample_edit_count_textview);
		navView.getLeftBtn().setOnClickListener(listener);
		saveBtn.setOnClickListener(listener);
		content.addTextChangedListener(watcher);
		content.setFilters(new InputFilter[] { new EditTextInputFilter(
				EDITTEXT_THRESHOLD) });
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Weighted length: for example, "ab" plus two Chinese characters gives 4 + 2 = 6
			// units.
			int textLenght = getCharacterNum(content.getText().toString());
			if (textLenght >= EDITTEXT_THRESHOLD * 2) {
				countTextView.setText(getLeftCountString(0));
			} else {
				// Halves the remaining units, rounding up. With 6 units used, (140 - 6 + 1) / 2 =
				// 67; empty text gives 141 / 2 = 70.
				int leftCount = (EDITTEXT_THRESHOLD * 2 - textLenght + 1) / 2;
				countTextView.setText(getLeftCountString(leftCount));
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_notice_sample_edit_save_btn:
				editSample();
				break;
			case R.id.nav_left:
				finish();
				break;
			}
		}
	};

	private String getLeftCountString(int leftCount) {
		return String.format("还可以输入%d个字", leftCount);
	}

	private int getCharacterNum(String content) {
		if (!content.equals("") && content != null) {
			// Adds one extra unit for each non-ASCII char to length(), so each such char counts
			// twice.
			return content.length() + getChineseNum(content);
		} else
			return 0;

	}

	private int getChineseNum(String content) {
		int result = 0;
		for (int i = 0; i < content.length(); i++) {
			// Any char above 127 is counted, not only Chinese ones.
			if (content.charAt(i) > 127) {
				++result;
			}
		}
		return result;
	}

	// 编辑模板
	private void editSample() {
		String shopId = new UserSharePrefence(this).getShopId();
		// Trimmed, so whitespace-only input counts as empty and is rejected with a toast.
		String instruction = content.getText().toString().trim();
		if ("".equals(instruction)) {
			Utils.ShowToast(this, "短信模板内容不能为空。", Toast.LENGTH_LONG);
		} else {
			info.setContent(instruction);
			// Without a stored shop id no request is sent and the screen just stays open, with the
			// sample object already changed in memory.
			if (!TextUtils.isEmpty(shopId)) {
				ShopNoticeSampleUpdate ui = new ShopNoticeSampleUpdate(info);
				HttpRest.httpRequest(ui, this);
			}

		}

	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopNoticeSampleUpdate) {
			ShopNoticeSampleUpdate.Response response = (ShopNoticeSampleUpdate.Response) param
					.getResponse();
			// A non-zero code keeps the screen open and shows the server message, so the user can
			// retry.
			if (response.getCode() != 0) {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			} else {
				// The caller receives orderId and content as extras, with result code -1, which
				// equals RESULT_OK.
				Intent data = new Intent();
				data.putExtra("orderId", info.getOrderId());
				data.putExtra("content", info.getContent());
				// Activity中SetResult返回数据
				setResult(-1, data);
				finish();
			}
		}
	}
}
