/*
 * Wraps one SharedPreferences file with typed getters and setters, one pair per key. Each setter
 * opens its own editor and commits at once, so the value is on disk before it returns and any
 * instance can read it right after; commit's boolean result is dropped. Getters return a fixed
 * default when a key was never written, usually "" or false.
 */
package com.welnevia.wabutler.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state: who is logged in, which shop, tokens and the user's settings. Every
 * instance reads and writes the same preferences file, so a value set through one instance is
 * seen by all others and survives a restart.
 */
public class UserSharePrefence {
	private static final String PREFS_NAME = "wabutler_user";

	private SharedPreferences sp;

	public UserSharePrefence(Context context) {
		// Taking the application context means a screen passed in is not held by the wrapper.
		sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A key must always be read with the type it was written with; otherwise SharedPreferences
	 * throws ClassCastException.
	 */
	private String getString(String key, String def) {
		return sp.getString(key, def);
	}

	private void putString(String key, String value) {
		// commit writes synchronously, so several setters in a row mean several separate disk
		// writes.
		sp.edit().putString(key, value).commit();
	}

	private boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	private void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	private int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	private void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	// 登录信息
	public String getUserId() { return getString("userId", ""); }
	public void setUserId(String userId) { putString("userId", userId); }

	/**
	 * loginId and userId are separate keys; setting one leaves the other as it was.
	 */
	public String getLoginId() { return getString("loginId", ""); }
	public void setLoginId(String loginId) { putString("loginId", loginId); }

	public String getShopId() { return getString("shopId", ""); }
	public void setShopId(String shopId) { putString("shopId", shopId); }

	public String getAccountId() { return getString("accountId", ""); }
	public void setAccountId(String accountId) { putString("accountId", accountId); }

	public void setPassWordEncrypt(String password) { putString("passWordEncrypt", password); }

	public String getUserRole() { return getString("userRole", ""); }
	public void setUserRole(String userRole) { putString("userRole", userRole); }

	public String getWaYeToken() { return getString("waYeToken", ""); }
	/**
	 * The token defaults to "", so an empty token means none is saved.
	 */
	public void setWaYeToken(String token) { putString("waYeToken", token); }

	/**
	 * Defaults to false, so automatic login stays off until it is switched on.
	 */
	public boolean getAutoLogin() { return getBoolean("autoLogin", false); }
	public void setAutoLogin(boolean autoLogin) { putBoolean("autoLogin", autoLogin); }

	/** True while a shop is logged in. */
	public boolean getShopLogin() { return getBoolean("shopLogin", false); }
	public void setShopLogin(boolean shopLogin) { putBoolean("shopLogin", shopLogin); }

	/** "product", "test", "demo" or "release", as in Constant.CUR_ENV. */
	public String getCurEnv() { return getString("curEnv", "product"); }
	public void setCurEnv(String curEnv) { putString("curEnv", curEnv); }

	/** The gesture password; "0" means the gesture lock is off. */
	public String getGestureString() { return getString("gestureString", "0"); }
	public void setGestureString(String gesture) { putString("gestureString", gesture); }

	public void setIsFirstIn(boolean isFirstIn) { putBoolean("isFirstIn", isFirstIn); }

	public int getAuthStatus() { return getInt("authStatus", 0); }

	public String getSiteKey() { return getString("siteKey", ""); }

	public String getPublicSiteId() { return getString("publicSiteId", ""); }
	public void setPublicSiteId(String publicSiteId) { putString("publicSiteId", publicSiteId); }

	public void setServicesPhone(String phone) { putString("servicesPhone", phone); }

	/** The coupon kind last chosen on the coupon screen; 0 when none was chosen. */
	public int getCouponType() { return getInt("couponType", 0); }
	public void setCouponType(int couponType) { putInt("couponType", couponType); }

	// 数据罗盘四个位置显示的图表
	public int getBannerFirstView() { return getInt("bannerFirstView", 0); }
	public void setBannerFirstView(int position) { putInt("bannerFirstView", position); }

	public int getBannerSecondView() { return getInt("bannerSecondView", 1); }
	public void setBannerSecondView(int position) { putInt("bannerSecondView", position); }

	public int getBannerThirdView() { return getInt("bannerThirdView", 2); }
	public void setBannerThirdView(int position) { putInt("bannerThirdView", position); }

	public int getBannerFourthView() { return getInt("bannerFourthView", 3); }
	public void setBannerFourthView(int position) { putInt("bannerFourthView", position); }

	// 语音提醒
	public boolean getChuzhiCardRemind() { return getBoolean("chuzhiCardRemind", true); }
	public void setChuzhiCardRemind(boolean remind) { putBoolean("chuzhiCardRemind", remind); }

	public boolean getGestureCouponRemind() { return getBoolean("gestureCouponRemind", true); }
	public void setGestureCouponRemind(boolean remind) { putBoolean("gestureCouponRemind", remind); }

	public boolean getDigitalMenuRemind() { return getBoolean("digitalMenuRemind", true); }
	public void setDigitalMenuRemind(boolean remind) { putBoolean("digitalMenuRemind", remind); }

	/** True while the digital menu has messages not yet handled. */
	public boolean getDigitalServiceHasMsg() { return getBoolean("digitalServiceHasMsg", false); }
	/**
	 * Saved rather than held in memory, so the flag survives a restart of the process.
	 */
	public void setDigitalServiceHasMsg(boolean hasMsg) { putBoolean("digitalServiceHasMsg", hasMsg); }

	/** True while the main screen is up to handle pushed messages. */
	public boolean getMessageReceiverWork() { return getBoolean("messageReceiverWork", false); }
	/**
	 * Persisted like the rest, so if the process dies while this is set, it stays true until
	 * something resets it.
	 */
	public void setMessageReceiverWork(boolean work) { putBoolean("messageReceiverWork", work); }

	/** The shop's printers, as JSON. */
	public String getPrintList() { return getString("printList", ""); }
	public void setPrintList(String printList) { putString("printList", printList); }

	/** "1" when the web pages' static files are served from the local cache. */
	public String getUseWebCache() { return getString("useWebCache", ""); }
	public void setUseWebCache(String useWebCache) { putString("useWebCache", useWebCache); }

	public String getWebCacheVersion() { return getString("webCacheVersion", ""); }
	public void setWebCacheVersion(String version) { putString("webCacheVersion", version); }
}
