/*
 * Lets the operator type a member number and, if the server knows that member in the current shop,
 * moves on to UmKeyBoardActivity. The operation type arrives in the TYPE extra and is passed along
 * unchanged. Confirm trims the entry, rejects an empty one, shows a loading dialog and sends the
 * lookup. Then callback closes the dialog and either opens the keyboard screen and finishes, or
 * shows the server message so another number can be tried.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmUserIndexGet;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

public class UmInputActivity extends Activity implements HttpRest.HttpClientCallback {

	private NavigationBarView capture_Navi;
	private EditText editText;
	private Button comfbtn;
	private Button cancbtn;
	
	public static final String TYPE = "type";
	private int type;
	
	private Dialog loadingDialog;
	private String userId;
	private UserSharePrefence sharePrefence;
	private UserInfo userInfo;
	DBUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_input);
		// Defaults to 1 when the caller gives no type.
		type = getIntent().getIntExtra(TYPE, 1);
		initView();
	}
	
	@Override
	public void onResume() {
		// sharePrefence is set in initView during onCreate, which runs before the first onResume.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		super.onResume();
	}

	private void initView() {
		// Must be created before the queryUser call below uses it.
		dbUtils = new DBUtils(UmInputActivity.this);
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		sharePrefence = new UserSharePrefence(this);
		capture_Navi = (NavigationBarView) findViewById(R.id.um_input_Navi);
		editText = (EditText) findViewById(R.id.um_input_edit);
		comfbtn = (Button) findViewById(R.id.um_input_confirm_btn);
		cancbtn = (Button) findViewById(R.id.um_input_cancel_btn);

		capture_Navi.getLeftBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UmInputActivity.this.finish();
					}
				});

		cancbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmInputActivity.this.finish();
			}
		});

		comfbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in a field because callback forwards it to the next screen.
				userId = editText.getText().toString().trim();
				if (TextUtils.isEmpty(userId)){
					Utils.ShowToast(UmInputActivity.this,
							"会员号不能为空", Toast.LENGTH_SHORT);
				} else {
					userDetailGet(userId);
				}
			}
		});
		
		editText.setFocusable(true);
	}
	
	protected void userDetailGet(String userId) {
		loadingDialog = Utils.createLoadingDialog(this);
		loadingDialog.show();
		
		// Uses the shop of the signed-in user, loaded in initView or onResume.
		String shopId = userInfo.getUser_shop_id();
		UmUserIndexGet uuig = new UmUserIndexGet(shopId, userId);
		HttpRest.httpRequest(uuig, this);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmUserIndexGet) {
			// Dismissed before the code is checked, so the dialog closes on both success and
			// failure.
			loadingDialog.dismiss();
			UmUserIndexGet.Response response = (UmUserIndexGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				Intent intent = new Intent(this, UmKeyBoardActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("userId", userId);
				intent.putExtra("shopUserInfo", response.getObj());
				// Always "0" on this path.
				intent.putExtra("operatorType", "0");
				startActivity(intent);
				// Finishing here means that pressing back from the keyboard screen skips this
				// entry screen.
				finish();
			} else {
				Utils.ShowToast(UmInputActivity.this,
						response.getMsg(), Toast.LENGTH_SHORT);
			}
		} 
	}

}
