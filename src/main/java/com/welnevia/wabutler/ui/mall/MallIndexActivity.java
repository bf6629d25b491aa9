/*
 * Entry page of the mall section. One button opens the MipcaActivityCapture scan screen, another
 * opens CouponsUsedListActivity, and the navigation bar's left button closes the page. Every click
 * passes through Utils.isFastDoubleClick first, so a quick repeated tap is dropped. onCreate
 * records the running instance in a static field and loads the current user from the local
 * database by the id kept in UserSharePrefence.
 */
package com.welnevia.wabutler.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmUserIndexGet;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 商城主页
 * 
 */
public class MallIndexActivity extends Activity implements HttpRest.HttpClientCallback {

	/**
	 * Set in onCreate so other code can reach this page. It keeps the most recently created
	 * instance.
	 */
	public static MallIndexActivity instance = null;
	private NavigationBarView navView;
	private Button saoBtn;
	private Button lookBtn;
	private UserInfo userInfo;
	DBUtils dbUtils;
	private String userId;

	public static final String OPERATOR_TYPE = "operatorType";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_mall_index);
		dbUtils = new DBUtils(this);
		userInfo=dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.mall_index_NavigationBarView);
		navView.getEditBtn().setVisibility(View.INVISIBLE);
		navView.getLeftBtn().setOnClickListener(listener);
		saoBtn = (Button) findViewById(R.id.mall_index_saobtn);
		lookBtn = (Button) findViewById(R.id.mall_index_lookbtn);
		saoBtn.setOnClickListener(listener);
		lookBtn.setOnClickListener(listener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			// 防止重复触发
			if (!Utils.isFastDoubleClick()) {
				switch (arg0.getId()) {
					case R.id.mall_index_saobtn:
						saoyisao();
						break;
					case R.id.mall_index_lookbtn:
						chakan();
						break;
					case R.id.nav_left:
						MallIndexActivity.this.finish();
						break;
				}
			}
		}
	};

	protected void saoyisao() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		startActivity(intent);
		
	}

	protected void chakan() {
		Intent intent = new Intent();
		intent.setClass(this, CouponsUsedListActivity.class);
		startActivity(intent);
	}

	@Override
	public void callback(HttpParam param) {
		// Only UmUserIndexGet replies are recognised; any other request type falls through
		// untouched.
		if (param instanceof UmUserIndexGet) {
			UmUserIndexGet.Response response = (UmUserIndexGet.Response) param.getResponse();
		}
	}
}
