/*
 * Shows the user's current mobile number and, when a shop id is stored, asks the server for the
 * shop's authentication status and shows the matching section of the screen. onCreate runs
 * findView and then initData. findView creates dbUtils and sharePrefence, which initData needs.
 * The AuthStatusGet request sent by initData comes back through callback, which hides every
 * section and then shows one section based on the status value. A broadcast with action
 * "broadcase_finish" closes this screen at any time. Its receiver is registered in findView and
 * unregistered in onDestroy.
 */
package com.welnevia.wabutler.activity.leftmenu.setting.authenticate;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.leftmenu.setting.ChangeMobileActivity;
import com.welnevia.wabutler.common.api.AuthStatusGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

@Deprecated
public class RealNameAuthenticateMobileActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback {

	private Button btn_sure;
	private Button btn_pass;
	private NavigationBarView pw_Navi;
	private RelativeLayout authenticatingLayout;
	private RelativeLayout authenticatedLayout;
	private RelativeLayout unAuthenticatedLayout;
	private TextView unAuthenticatedText;
	private TextView curmobile;
	private DBUtils dbUtils;
	private UserSharePrefence sharePrefence;
    private Dialog loadingDialog;
	private TextView authOverText;
	private HtUser htUser;
	private Button unAuthenticatedButton;
	private LinearLayout unsure_layout;
	private LinearLayout btn_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authenticate_realname_mobile);
		// findView must run first, because initData reads dbUtils, sharePrefence and curmobile,
		// which findView assigns.
		findView();
		initData();
	}

	private void findView() {
		unsure_layout = (LinearLayout) findViewById(R.id.unsure_layout);
		btn_layout = (LinearLayout) findViewById(R.id.realname_mobile_btn_layout);
		btn_sure  = (Button)findViewById(R.id.realname_mobile_btn_sure);
		btn_pass = (Button)findViewById(R.id.realname_mobile_btn_pass);
		pw_Navi = (NavigationBarView) findViewById(R.id.realname_mobile_Navi);
		authenticatingLayout = (RelativeLayout) findViewById(R.id.authenticate_realname_authenticating_layout);
		authenticatedLayout = (RelativeLayout) findViewById(R.id.authenticate_realname_authenticated_layout);
		unAuthenticatedLayout = (RelativeLayout) findViewById(R.id.authenticate_realname_unauthenticated_layout);
		unAuthenticatedText = (TextView) findViewById(R.id.authenticate_realname_unauthenticated_liyou_textview);
		curmobile = (TextView) findViewById(R.id.current_phone_tv);
		unAuthenticatedButton = (Button) findViewById(R.id.authenticate_realname_resave_btn);
		authOverText = (TextView)findViewById(R.id.authenticate_realname_authenticated_title_textview2);

		btn_sure.setOnClickListener(this);
		btn_pass.setOnClickListener(this);
		// The navigation bar's left button shares this listener and is handled by the nav_left
		// case in onClick.
		pw_Navi.getLeftBtn().setOnClickListener(this);
		unAuthenticatedButton.setOnClickListener(this);
		authOverText.setOnClickListener(this);
		
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcase_finish");
		// Registration here is paired with unregisterReceiver in onDestroy. Any broadcast with
		// this action finishes the screen, even while another screen started from here is on top.
		registerReceiver(myBC, intentFilter);
	}
	private void initData() {
		// htUser is null when no matching user row exists, and the else branch then shows "未设置"
		// instead of a number.
		htUser = dbUtils.queryHtUser(sharePrefence.getUserId());
		String uri = sharePrefence.getShopId();
		if (htUser != null && !TextUtils.isEmpty(htUser.getMobile())) {
			curmobile.setText(htUser.getMobile());
		} else {
			curmobile.setText("未设置");
		}
		// uri holds the shop id. The loading dialog is created only in this branch, and callback
		// dismisses it when the status response arrives.
		if(!TextUtils.isEmpty(uri)){
            loadingDialog = Utils.createLoadingDialog(this);
            loadingDialog.show();
			HttpRest.httpRequest(new AuthStatusGet(uri), this);
		}
	}
	@Override
	public void onClick(View v) {
		 // Taps that follow too closely after the previous one are dropped, so one tap cannot
		 // start two screens.
		 if(Utils.isFastDoubleClick()){
             return;
         }
		Intent intent = null;
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.realname_mobile_btn_sure:
			// This screen stays open underneath, so returning from ChangeMobileActivity comes back
			// here unless the finish broadcast arrives first.
			intent = new Intent(this,ChangeMobileActivity.class);
			intent.putExtra("page_type","auth");
			startActivity(intent);
			break;
		case R.id.realname_mobile_btn_pass:
			// This branch and the resave button both open RealNameAuthenticateActivity and finish
			// this screen, so pressing back does not return here.
			intent = new Intent(this,RealNameAuthenticateActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.authenticate_realname_resave_btn:
			intent = new Intent(this,RealNameAuthenticateActivity.class);
			startActivity(intent);
			finish();
			break;
			case R.id.authenticate_realname_authenticated_title_textview2://点击跳到手机浏览器
				// Opens a fixed web address through ACTION_VIEW, which hands it to whatever app
				// handles web links.
				Intent it = new Intent();
				it.setAction("android.intent.action.VIEW");
				Uri u = Uri.parse("http://www.shopsite.example");
				it.setData(u);
				startActivity(it);
				break;
		default:
			break;
		}
	}
	/**
	 * As a field initializer, this receiver already exists when findView registers it during
	 * onCreate.
	 */
	BroadcastReceiver myBC = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	};
	@Override
	public void callback(HttpParam param) {
		if (param instanceof AuthStatusGet) {
			AuthStatusGet.Response response = (AuthStatusGet.Response) param.getResponse();
            // The dialog is dismissed before the code is checked, so it closes on both success and
            // error.
            loadingDialog.dismiss();
            if (response.getCode() == 0) {
                // Every section is hidden first, so at most one is visible afterwards; a status
                // value outside 0–3 leaves all of them hidden.
                authenticatingLayout.setVisibility(View.GONE);
                authenticatedLayout.setVisibility(View.GONE);
                unAuthenticatedLayout.setVisibility(View.GONE);
                btn_layout.setVisibility(View.GONE);
                // Status 0 shows the button row, title and unsure_layout. Status 1 shows the
                // in-progress layout. Status 2 shows the finished layout with the coloured text.
                // Status 3 shows the failed layout, with the server message as the reason.
                int value = Integer.parseInt(response.getValue());
                switch (value){
                case 0://未认证
                	btn_layout.setVisibility(View.VISIBLE);
                	pw_Navi.setTitle("认证店主手机号");
                	unsure_layout.setVisibility(View.VISIBLE);
                    break;
                case 1://认证中
                    authenticatingLayout.setVisibility(View.VISIBLE);
                    break;
                case 2://认证完成
                    authenticatedLayout.setVisibility(View.VISIBLE);
                    authOverText.setText(setSpanString());
                    break;
                case 3://认证失败
                    unAuthenticatedLayout.setVisibility(View.VISIBLE);
                    unAuthenticatedText.setText(response.getMsg());
                    break;
                }
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
            }
        }
	}
	// 快到[网站]网浏览贵店的相关信息吧！网站文字变色
	private SpannableStringBuilder setSpanString() {
		SpannableStringBuilder spanStr = new SpannableStringBuilder();
		spanStr.append("快到[" + "  ");
		// start is the length after the prefix: "快到[" is 3 characters plus 2 spaces, so 5, and end
		// is 7, which covers exactly the two characters appended next. With
		// SPAN_EXCLUSIVE_EXCLUSIVE, text added later at either edge does not take the blue colour.
		int start = spanStr.length();
		spanStr.append("有啥");
		int end = start + 2;
		spanStr.setSpan(new ForegroundColorSpan(Color.BLUE), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.append("  " + "]网浏览贵店的相关信息吧！");
		return spanStr;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unregister matches the registration in findView; without it the receiver would
		// outlive the activity.
		unregisterReceiver(myBC);
	}
}
