/*
 * Edits a sub-account's phone number and privilege switch. The number must be exactly 11 digits
 * before upAddData is called with the original phone from the "sub_phone" extra, the new phone and
 * the privilege chosen by the switch. isRequest guards against resubmitting: a press sets it, and
 * only a text or switch change clears it.
 */
package com.welnevia.wabutler.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SwitchView;
import com.welnevia.wabutler.view.SwitchView.OnClickChangedListener;

import java.util.regex.Pattern;

public class SubAccountDYActivity extends SubAccountUpdateFatherActivity{
	
	private NavigationBarView navigationBarView;
	private Button button;
	private SwitchView switchView;
	private EditText inputPhoneNum;
	EditText hideEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sub_account);
		initView();
	}
	
	private void initView(){
		navigationBarView=(NavigationBarView) findViewById(R.id.add_sub_account_NavigationBarView);
		hideEditText=(EditText) findViewById(R.id.add_sub_account_phonenum_confirm);
		hideEditText.setVisibility(View.GONE);//隐藏确认信息
		switchView=(SwitchView) findViewById(R.id.add_sub_account_switch);
		// A non-empty "sub_pri" extra starts the switch unchecked; otherwise it keeps the layout's
		// default state.
		if(StringUtils.isNotEmpty(getIntent().getStringExtra("sub_pri"))){
			switchView.setChecked(false);
		}
		inputPhoneNum=(EditText) findViewById(R.id.add_sub_account_phonenum);
		inputPhoneNum.setText(""+getIntent().getStringExtra("sub_phone"));
		button=(Button) findViewById(R.id.add_sub_account_btn);
		
		switchView.setOnClickChangedListener(new OnClickChangedListener() {
			@Override
			public void OnClickChanged(SwitchView wiperSwitch,boolean checkState) {
				// Changing the switch allows the button to submit again.
				isRequest=false;
			}
		});
		
		inputPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isRequest=false;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//NavigationBar
		navigationBarView.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/**
				 * 防止重复提交，输入或开关变化后才允许再次提交
				 */
				if(!isRequest){
					// It is set before validation, so after a warning toast the same input cannot
					// be resubmitted until it is edited.
					isRequest=true;
					
					String inputPhoneNumStr=inputPhoneNum.getText().toString().trim();
					if(StringUtils.isNotEmpty(inputPhoneNumStr)){
						// Only a string of exactly 11 digits passes; a 10-digit number such as
						// 1380013800, or any other input, gets the toast below.
						if(Pattern.matches("^\\d{11}$", inputPhoneNumStr)){
							String user_privilege=null;
							// Checked sends no privilege (null); unchecked sends "ADVANCED".
							if(switchView.isChecked()){
								/**
								 * 默认打开
								 */
								user_privilege=null;	
							}else{
								/**
								 * 不打开
								 */
								user_privilege="ADVANCED";
							}
							
							// The old number from the launching intent is sent alongside the new
							// one, and the role is always "ASSISTANT".
							upAddData(getIntent().getStringExtra("sub_phone"), inputPhoneNumStr, sub_id,null,null, user_privilege, userId,"ASSISTANT",owner_id);
						}else{
							Utils.ShowToast(SubAccountDYActivity.this, "手机号不足11位", Toast.LENGTH_SHORT);
						}
					}else{
						Utils.ShowToast(SubAccountDYActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
					}
				}
				
			}
		});
	}
}
