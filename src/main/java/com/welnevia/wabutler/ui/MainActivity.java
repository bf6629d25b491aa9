/*
 * Acts as the main screen after login. It loads the stored user by the saved id, starts an update
 * check, requests the service phone number, binds DataService and picks the first fragment by role
 * and privilege. The from_type extra decides which DataService calls run once the binding
 * connects, and getCompassData runs after them in every case. If the stored user lacks a shop
 * account or password, ShopLoginActivity opens on top. Back closes the drawer first; a double
 * press within two seconds then sends a logout request and exits the process.
 */
package com.welnevia.wabutler.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.utils.Utils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.Logout;
import com.welnevia.wabutler.common.api.ServicesPhoneGet;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.DeviceInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.service.DataService;
import com.welnevia.wabutler.ui.account.ShopLoginActivity;
import com.welnevia.wabutler.ui.information.InformationFragment;
import com.welnevia.wabutler.ui.webinfo.BrowseWebActivity;
import com.welnevia.wabutler.view.SimpleSideDrawer;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements HttpRest.HttpClientCallback {

	private DataService dataService;

	/**
	 * Holds the most recently created instance for getMainActivityContext; it is assigned only in
	 * onCreate and never cleared by this class.
	 */
	private static Context context;
	private UserSharePrefence sharePrefence;

	private UserInfo userInfo;

	private DBUtils dbUtils;
	public SimpleSideDrawer mLeftSideDrawer;

	/**
	 * Holds -1 when the extra is absent; LoginActivity passes 1.
	 */
	private int from_type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		// Loaded once; the role checks and the edit-button handler both use this snapshot.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		//启动来源，决定服务连接后执行的初始化操作
		from_type = getIntent().getIntExtra("from_type", -1);

		// 打开调试日志
		UpdateConfig.setDebug(true);
		// 只有在WiFi网络下更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		// 关闭增量更新
		UmengUpdateAgent.setDeltaUpdate(false);
		// 启动更新查询
		UmengUpdateAgent.update(this);

		// The edit-button listener built in initData creates its intents with this static context.
		context = this;
		getScreenInfo();
		initData();

		ServicesPhoneGet phoneGet = new ServicesPhoneGet();
		// The reply is handled in callback, which stores the phone number only on code 0.
		HttpRest.httpRequest(phoneGet, this);

		// 绑定服务
		Intent intent = new Intent(this, DataService.class);
		// Binding is asynchronous, so the startup DataService calls run in onServiceConnected
		// rather than here.
		bindService(intent, connection, Context.BIND_AUTO_CREATE);

		//未保存商户账户或密码时，跳转商户登录
		if (TextUtils.isEmpty(userInfo.getWaye_account()) || TextUtils.isEmpty(userInfo.getWaye_pw())) {
			Intent intent_login_waye = new Intent();
			intent_login_waye.setClass(this, ShopLoginActivity.class);
			intent_login_waye.putExtra("from", 0);
			startActivity(intent_login_waye);
		}
	}

	public static Context getMainActivityContext() {
		return context;
	}
	@Override
	protected void onDestroy() {
		// dataService is non-null only after onServiceConnected and before onServiceDisconnected,
		// so unbinding happens only if a connection arrived.
		if (dataService != null) {
			unbindService(connection);
		}
		super.onDestroy();
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			dataService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DataService.DataBinder binder = (DataService.DataBinder) service;
			dataService = binder.getService();

			//根据启动MainActivity的不同场景进行初始化
			if (from_type == 0) {
				dataService.loginApp();
				dataService.initCouponType();
			} else if (from_type == 1) {
				dataService.initCouponType();
				dataService.loginWaYeShop();
			} else if (from_type == 2) {
				dataService.initCouponType();
			}
			dataService.getCompassData();
		}
	};


	private void initData() {
		// This Utils is the chart library's class, initialised with this context; the app's own
		// Utils is written with its full name in onBackPressed.
		Utils.init(this);
		setResource(0);
		narView.setTitle("蛙页商户管理平台");
		narView.getRightBtn().setVisibility(View.GONE);
		narView.getLeftBtn().setImageResource(
				R.drawable.zh_single_chat);

		initLeftDrawer();
		narView.getLeftBtn().setOnClickListener(leftListener);
		narView.getEditBtn().setVisibility(View.VISIBLE);
		narView.setEditText("浏览网站");
		narView.getEditBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//未登录商户账户时先跳转商户登录，否则浏览网站
				Intent intent = new Intent();
				// Only the account is checked here, whereas onCreate also requires the password.
				if (TextUtils.isEmpty(userInfo.getWaye_account())) {
					intent = new Intent(context, ShopLoginActivity.class);
					intent.putExtra("from", 0);
				} else {
					intent.setClass(context, BrowseWebActivity.class);
				}

				startActivity(intent);
			}
		});
		// The stored role is the one LoginActivity converted from the server value. An assistant
		// with privilege "ADVANCED" gets tab 0, as does every other role. An assistant without
		// that privilege has tab 0 disabled and opens tab 1.
		if (userInfo != null && userInfo.getUser_role()!=null && sharePrefence.getUserRole().equals(Constant.ASSISTANT)) {
			if (userInfo.getUser_privilege()!=null&&userInfo.getUser_privilege().equals("ADVANCED")) {
				setFirstTabClickable(true);
				initTab0();
			} else {
				setFirstTabClickable(false);
				currentTab = 1;
				setResource(0);
				initTab1();
			}

		} else {
			setFirstTabClickable(true);
			initTab0();
		}
	}


	private void initLeftDrawer() {
		mLeftSideDrawer = new SimpleSideDrawer(this);
		mLeftSideDrawer.setLeftBehindContentView(R.layout.left_drawer);
	}

	private View.OnClickListener leftListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLeftSideDrawer.toggleLeftDrawer();
		}
	};

	private void getScreenInfo() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		DeviceInfo.setHeight(metric.heightPixels);
		DeviceInfo.setWidth(metric.widthPixels);
	}


	/**
	 * Each tab replaces container_layout with a new fragment, so switching tabs always rebuilds
	 * the content. Tabs 0 and 1 pass a "key" argument to the fragment.
	 */
	private void initTab0() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		ShopOwnerFragment fragment = new ShopOwnerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key",Constant.MANAGEMENT_MAIN);
		fragment.setArguments(bundle);
		transaction.replace(R.id.container_layout, fragment);
		transaction.commit();
	}

	private void initTab1() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		SubAccountFragment fragment = new SubAccountFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", Constant.WRITEOFF_MAIN);
		fragment.setArguments(bundle);
		transaction.replace(R.id.container_layout, fragment);
		transaction.commit();
	}

	private void initTab2() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		InformationFragment fragment = new InformationFragment();
		// The static field is cleared before the new fragment is attached.
		InformationFragment.lastest_value = null;
		transaction.replace(R.id.container_layout, fragment);
		transaction.commit();
	}

	@Override
	public void setTab0Listener() {
		initTab0();
	}

	@Override
	public void setTab1Listener() {
		initTab1();
	}

	@Override
	public void setTab2Listener() {
		initTab2();
	}

	private long log_out_time = 0;

	@Override
	public void onBackPressed() {
		// While the drawer is open, back only closes it.
		if (!mLeftSideDrawer.isClosed()) {
			mLeftSideDrawer.toggleLeftDrawer();
		} else {
			long currentTime = System.currentTimeMillis();
			if ((log_out_time == 0) || (currentTime - log_out_time > 2000)) {
				log_out_time = currentTime;
				com.welnevia.wabutler.common.util.Utils.ShowToast(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT);
			} else {
				log_out_time = 0;
				// System.exit runs as soon as the request is handed to HttpRest, without waiting
				// for the reply.
				Logout logout = new Logout(sharePrefence.getUserId());
				HttpRest.httpRequest(logout, new HttpRest.HttpClientCallback() {

					@Override
					public void callback(HttpParam param) {
						if (param instanceof Logout) {
							Logout.Response response = (Logout.Response) param
									.getResponse();
							if(response.getCode()!=0) {
								Toast.makeText(MainActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				System.exit(0);
			}
		}
	}

	@Override
	public void callback(HttpParam param) {
		// Only ServicesPhoneGet replies are handled here; on a non-zero code the stored phone
		// number is left unchanged.
		if (param instanceof ServicesPhoneGet) {
			ServicesPhoneGet.Response response = (ServicesPhoneGet.Response) param.getResponse();
			if (response.getCode() ==0) {
				sharePrefence.setServicesPhone(response.getPhone());
			}
		}
	}


}
