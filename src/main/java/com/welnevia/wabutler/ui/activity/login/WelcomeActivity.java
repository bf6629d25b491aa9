/*
 * Runs the launch sequence. It asks for storage and recording permissions, and once the user
 * answers it resets a few stored flags, clears WebView cookies and prunes local asset files. It
 * then sends a server status check whose answer drives a chain of asynchronous requests through
 * the single callback method: the status check, then an optional automatic login, then an optional
 * shop-list request. Each branch ends by posting a numbered message to MyHandler, which opens the
 * next screen and finishes this one. MyHandler and the preference and database helpers are created
 * in initDatas, so callback must never run before that method.
 */
package com.welnevia.wabutler.ui.activity.login;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.CheckDatabaseEmergencyStatus;
import com.welnevia.wabutler.common.api_ht.GetMyShopList;
import com.welnevia.wabutler.common.api_ht.Login;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.attr_ht.MyShopListInfo;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.service.PlayerMusicService;
import com.welnevia.wabutler.common.util.AppStatusManager;
import com.welnevia.wabutler.common.util.FileUtils;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity implements HttpRest.HttpClientCallback {
	private UserSharePrefence sharePrefence;
	private MyHandler myHandler;
	/**
	 * Delay in milliseconds before most screen switches, so every path through callback keeps the
	 * welcome page visible for 1.5 seconds.
	 */
	private int delayTime = 1500;
	/**
	 * Shorter delay used only when the status check answers with code 1 and the emergency page
	 * opens.
	 */
	private int delayTime1000 = 1000;
	private DBUtils dBUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 不是任务栈根时直接结束，避免重复启动
		 */
		if (!isTaskRoot()) {
			finish();
			return;
		}
		//获取存储和录音权限
		ActivityCompat.requestPermissions(WelcomeActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO }, 1);
		AppStatusManager.getInstance().setAppStatus(2);
		// The music service starts on every launch that reaches this point, and it is started
		// before any permission answer arrives.
		startService(new Intent(this, PlayerMusicService.class));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// All setup and the network chain start only from here, and they start whether or not the
		// permissions were granted, so a launch that never receives this callback stays on the
		// welcome screen.
		initDatas();
	}

	private void initDatas() {
		// The handler is bound to the main looper, so handleMessage, and with it startActivity and
		// finish, always runs on the UI thread even when callback is called from elsewhere.
		myHandler = new MyHandler(getMainLooper());
		sharePrefence = new UserSharePrefence(this);
		dBUtils = new DBUtils(this);
		// These three stored flags are reset on every cold start, so no value carries over from an
		// earlier session.
		sharePrefence.setGestureString("0");
		sharePrefence.setMessageReceiverWork(false);
		sharePrefence.setDigitalServiceHasMsg(false);
		// 初始化当前环境
		Constant.setVersion(sharePrefence.getCurEnv());
		// 清除WebView的cookie值
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().removeAllCookies(null);
			}
			else {
				CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
				cookieSyncMngr.startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				cookieSyncMngr.stopSync();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		//删除不在本地文件列表中的文件
		List<String> allFileList = FileUtils.getFilesAllName(Constant.SD_DIR + "/files/assets");
		// The names in localFilesList.txt form the set of files to keep. The HashSet turns each
		// membership test inside the loop into a constant-time lookup.
		List<String> newFiles = FileUtils.readTextContent(Constant.ASSETS_FILE + "localFilesList.txt");
		Set<String> newFilesSet = new HashSet<>(newFiles);
		// There are three cases. If the list and the directory both have entries, every file not
		// in the list is deleted except the list file itself. If the list has entries but the
		// directory is empty, only the list file is deleted. If the list is empty, every file in
		// the directory is deleted.
		if (newFiles.size() > 0) {
			if (allFileList.size() > 0) {
				for (int i = allFileList.size() - 1; i >= 0; i--) {
					if (!"localFilesList.txt".equals(allFileList.get(i)) && !newFilesSet.contains(allFileList.get(i))) {
						Utils.deleteFile(new File(Constant.ASSETS_FILE + allFileList.get(i)));
					}
				}
			}
			else {
				Utils.deleteFile(new File(Constant.ASSETS_FILE + "localFilesList.txt"));
			}
		}
		else {
			if (allFileList.size() > 0) {
				for (int i = allFileList.size() - 1; i >= 0; i--) {
					Utils.deleteFile(new File(Constant.ASSETS_FILE + allFileList.get(i)));
				}
			}
		}
		String shopId = sharePrefence.getShopId();
		// The status check is the first request in the chain, and its reply arrives in callback
		// under the CheckDatabaseEmergencyStatus branch.
		HttpRest.httpRequest(new CheckDatabaseEmergencyStatus(shopId), this);
	}

	@Override
	public void callback(HttpParam httpParam) {
		// The branch is chosen by the runtime type of the request, so the order of the instanceof
		// tests does not matter. When Login or GetMyShopList fails, the user is sent to the login
		// screen or the shop list instead of being left on this page.
		if (httpParam instanceof Login) {
			Login.Response rsp = (Login.Response) httpParam.getResponse();
			if (rsp.getCode() == 0) {
				HtUser mHtUser = rsp.getObj();
				sharePrefence.setUseWebCache(mHtUser.getUseWebCache());
				String version = mHtUser.getWebCacheVersion();
				// The cache is deleted when either version string is empty, or when both are
				// present and differ. The new version is written to preferences only in the second
				// case.
				if (StringUtils.isNotEmpty(version) && StringUtils.isNotEmpty(sharePrefence.getWebCacheVersion())) {
					if (!version.equals(sharePrefence.getWebCacheVersion())) {
						sharePrefence.setWebCacheVersion(version);
						deleteCacheFile();
					}
				}
				else {
					deleteCacheFile();
				}
				// With a stored shop id, the shop list is fetched to decide where to go next.
				// Without one, the user goes straight to the shop list screen (message 0).
				if (StringUtils.isNotEmpty(sharePrefence.getShopId())) {
					HttpRest.httpRequest(new GetMyShopList(sharePrefence.getUserId()), this);
				}
				else {
					myHandler.sendEmptyMessageDelayed(0, delayTime);
				}
			}
			else {
				Utils.ShowToast(WelcomeActivity.this, rsp.getMsg(), Toast.LENGTH_SHORT);
				myHandler.sendEmptyMessage(2);
			}
		}
		else if (httpParam instanceof GetMyShopList) {
			GetMyShopList.Response rsp = (GetMyShopList.Response) httpParam.getResponse();
			if (rsp.getCode() == 0) {
				if (rsp.getObj() != null) {
					MyShopListInfo myShopListInfo = rsp.getObj();
					// A non-empty request list clears the stored shop id, the cached shop rows and
					// the station for the stored account, then opens the shop list. An empty or
					// missing list opens the shopkeeper screen (message 1).
					if (myShopListInfo != null && myShopListInfo.getRequestList() != null && myShopListInfo.getRequestList().size() > 0) {
						sharePrefence.setShopId("");
						dBUtils.deleteAllShopInfo();
						if (StringUtils.isNotEmpty(sharePrefence.getAccountId())) {
							dBUtils.deleteStation(sharePrefence.getAccountId());
							sharePrefence.setAccountId("");
						}
						myHandler.sendEmptyMessageDelayed(0, delayTime);
					}
					else {
						myHandler.sendEmptyMessageDelayed(1, delayTime);
					}
				}
				else {
					myHandler.sendEmptyMessageDelayed(1, delayTime);
				}
			}
			else {
				// A failed shop-list request clears the same local shop state as a non-empty list,
				// so the user has to pick a shop again.
				sharePrefence.setShopId("");
				dBUtils.deleteAllShopInfo();
				if (StringUtils.isNotEmpty(sharePrefence.getAccountId())) {
					dBUtils.deleteStation(sharePrefence.getAccountId());
					sharePrefence.setAccountId("");
				}
				myHandler.sendEmptyMessageDelayed(0, delayTime);
			}
		}
		else if (httpParam instanceof CheckDatabaseEmergencyStatus) {
			CheckDatabaseEmergencyStatus.Response response = (CheckDatabaseEmergencyStatus.Response) httpParam.getResponse();
			if (response.getCode() == 0) {
				if (StringUtils.isNotEmpty(sharePrefence.getUserId())) {
					HtUser mHtUser = dBUtils.queryHtUser(sharePrefence.getUserId());
					// Automatic login needs a stored login id and a locally stored user row that
					// holds an unencrypted password. If any of these is missing, the user goes to
					// the login screen (message 2).
					if (StringUtils.isNotEmpty(sharePrefence.getLoginId()) && mHtUser != null && StringUtils.isNotEmpty(mHtUser.getPasswordNotEncrypt())) {
						CloudPushService mPushService = PushServiceFactory.getCloudPushService();
						String mDeviceId;
						// The push service device id is used when it is available. Otherwise a
						// generated unique device id is sent with the login request.
						if (StringUtils.isNotEmpty(mPushService.getDeviceId())) {
							mDeviceId = mPushService.getDeviceId();
						}
						else {
							mDeviceId = Utils.getUniqueDeviceId(this);
						}
						HttpRest.httpRequest(new Login(sharePrefence.getLoginId(), mHtUser.getPasswordNotEncrypt(), "1", mDeviceId), this);
					}
					else {
						myHandler.sendEmptyMessageDelayed(2, delayTime);
					}
				}
				else {
					myHandler.sendEmptyMessageDelayed(2, delayTime);
				}
			}
			else if (response.getCode() == 1) {
				// Code 1 opens the emergency web page. Every other non-zero code sends the user to
				// the login screen.
				myHandler.sendEmptyMessageDelayed(3, delayTime1000);
			}
			else {
				myHandler.sendEmptyMessageDelayed(2, delayTime);
			}
		}
	}

	/**
	 * Maps each message code to a destination: 0 opens the shop list, 1 the shopkeeper screen, 2
	 * the login screen and 3 the emergency web page. Every case finishes the welcome activity so
	 * that Back does not return to it.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 0:
				intent.setClass(WelcomeActivity.this, MyShopListInfoActivity.class);// 跳转到商铺列表界面
				startActivity(intent);
				finish();
				break;
			case 1:
				intent.setClass(WelcomeActivity.this, ShopKeeperActivity.class);
				startActivity(intent);
				finish();
				break;
			case 2:
				intent.setClass(WelcomeActivity.this, LoginActivity.class);// 跳转到登录界面
				startActivity(intent);
				finish();
				break;
			case 3:
				// The emergency page URL carries the currently stored shop id as its query
				// parameter, and the page is shown without a title bar.
				String url = Constant.WEB_URL + "/web/emergency/index.html?shopId=" + sharePrefence.getShopId();
				intent.setClass(WelcomeActivity.this, MenuManageActivity.class);// 跳转到应急信息主界面
				intent.putExtra("url", url);
				intent.putExtra("hide_title", true);
				startActivity(intent);
				finish();
				break;
			}
		};
	}

	/**
	 *删除缓存文件
	 */
	private void deleteCacheFile() {
		try {
			// Removes the whole ASSETS_FILE directory. Any exception is caught and logged so that
			// the login flow goes on.
			if (Utils.isFileExist1(Constant.ASSETS_FILE)) {
				Utils.deleteFile(new File(Constant.ASSETS_FILE));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
