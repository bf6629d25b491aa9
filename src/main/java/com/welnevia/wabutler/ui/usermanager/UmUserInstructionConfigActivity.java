/*
 * Lets the shop owner edit the membership instructions text, capped at 600 weighted units, where
 * each char below 128 counts 1 and any other char counts 2. On create it fetches the current
 * setting with UmShopUserSettingGet and puts the text into the edit box. The input filter caps
 * what can be typed or pasted, and the text watcher turns the weighted length into a remaining
 * count. Saving sends the trimmed text with UmShopUserSettingUpdate and closes the screen. Both
 * requests use the shop id of the logged-in user's local record.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.welnevia.wabutler.common.api.UmShopUserSettingGet;
import com.welnevia.wabutler.common.api.UmShopUserSettingUpdate;
import com.welnevia.wabutler.common.attr.ShopUserSetting;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

public class UmUserInstructionConfigActivity extends Activity implements HttpRest.HttpClientCallback {
	// 定义最大字符数
	private static final int EDITTEXT_THRESHOLD = 600;
	// 控件
	private NavigationBarView navView;
	private EditText instructionEdit;
	private Button saveBtn;
	private TextView countTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_instruction_config);

		findViews();
		initData();
	}

	/**
	 * 初始化数据 
	 */
	private void initData() {
		// 获取会员信息 
		String shopId = new DBUtils(UmUserInstructionConfigActivity.this).queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();

		if (!TextUtils.isEmpty(shopId)) {
			// 商家用户设置获取请求 
			UmShopUserSettingGet request = new UmShopUserSettingGet(shopId);
			// The reply arrives in callback, which fills the edit box.
			HttpRest.httpRequest(request, this);
		}

	}

	/**
	 * 寻找控件 
	 */
	private void findViews() {
		navView = (NavigationBarView) findViewById(R.id.um_user_instruction_config_NavigationBarView);

		instructionEdit = (EditText) findViewById(R.id.um_user_instruction_config_edit);
		saveBtn = (Button) findViewById(R.id.um_user_instruction_config_save_btn);

		countTextView = (TextView) findViewById(R.id.um_user_instruction_config_count_textview);

		// 监听设定 
		navView.getLeftBtn().setOnClickListener(listener);
		saveBtn.setOnClickListener(listener);
		// The watcher keeps the counter in step with the text; the filter set next runs on every
		// edit, and also on text placed by setText.
		instructionEdit.addTextChangedListener(watcher);
		// 限制EditText的输入长度
		instructionEdit.setFilters(new InputFilter[] { inputFilter });
	}

	/**
	 * 监听器 
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left: {
				finish();
				break;
			}
			// finish() is called right after the request is handed to HttpRest, without waiting
			// for its reply in callback.
			case R.id.um_user_instruction_config_save_btn: {
				// 上传使用说明
				uploadInstruction();
				// 返回 
				finish();
				break;
			}
			}
		}
	};

	/**
	 * EditText文本变化监听器
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 更新信息 
			int textLenght = getCharacterNum(instructionEdit.getText().toString());
			// At or above the limit the counter shows 0 instead of a negative value.
			if (textLenght >= EDITTEXT_THRESHOLD) {
				countTextView.setText(getLeftCountString(0));
			} else {
				// The remaining count is in two-unit characters, rounded up: 0 used gives (600 +
				// 1) / 2 = 300, 595 used gives 6 / 2 = 3, and 599 used gives 1.
				int leftCount = (int) (EDITTEXT_THRESHOLD - textLenght + 1) / 2;
				countTextView.setText(getLeftCountString(leftCount));
			}
		}
	};

	/**
	 * 输入长度过滤器
	 */
	private InputFilter inputFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// 定义需要返回的最终字符
			CharSequence outChar = "";
			// 原始字符长度
			int sourceLen = 0;
			// 原始字符下标
			int destIndex = 0;
			// 输入字符长度
			int inputLen = 0;

			// 扫描原始字符串，一个中文字符长度为2，一个英文字符长度为1
			while (sourceLen <= EDITTEXT_THRESHOLD) {
				// The scan weighs the whole existing text, not only the part outside dstart..dend,
				// and stops as soon as the running total goes past 600.
				if (destIndex >= dest.length()) {
					break;
				}
				if (dest.charAt(destIndex++) < 128) {
					sourceLen++;
				} else {
					sourceLen += 2;
				}
			}
			// 在原始字符串超过指定长度时，直接截取返回
			if (sourceLen > EDITTEXT_THRESHOLD) {
				// Here the existing text alone is over the limit, and the filter returns the part
				// of it that comes before the character that crossed 600.
				outChar = dest.subSequence(0, destIndex - 1);
			} else {
				// 依次向末尾添加字符
				while (sourceLen <= EDITTEXT_THRESHOLD && inputLen < source.length()) {
					// New characters are weighed from index 0 of source, adding to the existing
					// total, until the total goes past 600 or source runs out.
					if (source.charAt(inputLen++) < 128) {
						sourceLen++;
					} else {
						sourceLen += 2;
					}
				}
				// 若整个字符串超过指定长度，则需要减去最后一个字符
				if (sourceLen > EDITTEXT_THRESHOLD)
					inputLen--;
				// The character that pushed the total past 600 is dropped, so a total of exactly
				// 600 is still accepted. With 598 existing, typing "ab中" reaches 599, 600, then
				// 602, so only "ab" is kept; with 599 existing, "中" alone gives an empty string
				// and nothing is inserted.
				outChar = source.subSequence(0, inputLen);
			}
			return outChar;
		}

	};

	/**
	 * 获取输入情况文本
	 */
	private String getLeftCountString(int leftCount) {
		String format = getResources().getString(R.string.um_user_instruction_config_left_count_format);
		return String.format(format, leftCount);
	}

	/**
	 * 获取文本所占字符数 
	 */
	private int getCharacterNum(String textString) {
		// Empty text weighs 0.
		if (textString.equals("") || null == textString) {
			return 0;
		} else {
			// Weighted length is the char count plus one for each char at or above 128, so "ab中"
			// weighs 3 + 1 = 4; the input filter uses the same weighting.
			return textString.length() + getChineseNum(textString);
		}
	}
	
	/**
	 * 获取文本中中文的数量 
	 */
	private int getChineseNum(String textString) {
		int totalLenght = 0;
		for (int i = 0; i < textString.length(); i++) {
			if (textString.charAt(i) >= 128) {
				totalLenght++;
			}
		}
		return totalLenght;
	}

	/**
	 * 上传使用说明
	 */
	private void uploadInstruction() {
		// 获取会员信息 
		String shopId = new DBUtils(UmUserInstructionConfigActivity.this).queryUser(new UserSharePrefence(this).getUserId())
				.getUser_shop_id();
		// 填入值 
		ShopUserSetting setting = new ShopUserSetting();
		setting.setShopId(shopId);
		setting.setInstruction(instructionEdit.getText().toString().trim());
		// The update is skipped when there is no shop id; the screen still closes.
		if (!TextUtils.isEmpty(shopId)) {
			// 商家用户设置上传请求 
			UmShopUserSettingUpdate request = new UmShopUserSettingUpdate(setting);
			HttpRest.httpRequest(request, this);
		}

	}

	/**
	 * 回调函数 
	 */
	@Override
	public void callback(HttpParam param) {
		// 商家用户设置获取请求
		if (param instanceof UmShopUserSettingGet) {
			UmShopUserSettingGet.Response response = (UmShopUserSettingGet.Response) param.getResponse();

			if (response.getCode() == 0) {
				// Setting the text runs the input filter and the watcher, so an over-long stored
				// instruction is cut to the limit and the counter is refreshed.
				ShopUserSetting setting = response.getObj();
				
				// 显示信息 
				instructionEdit.setText(setting.getInstruction());
			} else {
				// 提示错误信息 
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
		} // 商家用户设置上传请求 
		else if (param instanceof UmShopUserSettingUpdate) {
			UmShopUserSettingUpdate.Response response = (UmShopUserSettingUpdate.Response) param.getResponse();

			// A failed save shows the server message; a successful save shows nothing.
			if (response.getCode() != 0) {
				// 提示错误信息 
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
		}
	}
}
