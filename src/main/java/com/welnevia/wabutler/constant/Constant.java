package com.welnevia.wabutler.constant;

import android.os.Environment;

/**
 * 常量类
 */
public class Constant {
	// rest base url
	public static final String REST_URL = "http://10.4.134.38:8088/api/";
	/**
	 * Currently the same as REST_URL; um calls can be pointed at another server just by changing
	 * this.
	 */
	public static final String UM_URL = "http://10.4.134.38:8088/api/";

	// tag identification of fragment INDEX
	public static String HOT_SALE = "hot_sale"; // 促销活动
	/**
	 * These tags must stay unique, since they identify fragments within INDEX.
	 */
	public static String SLIDER = "slider"; // 商户展示
	public static String GALLERY = "gallery"; // 商户简介

	// the identification of the user, determine effective function
	public static String OWNER = "owner"; // shop owner
	public static String KEEPER = "keeper"; // shop keeper
	/**
	 * A distinct role value, not derived from combining OWNER and KEEPER.
	 */
	public static String OWNER_KEEPER = "owner_keeper"; // shop owner and keeper
	public static String ASSISTANT = "assistant";  // 店内助理

	// management modular
	public static String MANAGEMENT_MAIN = "management_main"; // 管理主页面
	
	// write-off modular
	public static String WRITEOFF_MAIN = "writeoff_main"; // 核销主页面

	// the status of the current store
	public static String STATUS_CLOSED = "0"; // 非付费用户
	/**
	 * Status is compared as a string, "0" or "1", not as an int.
	 */
	public static String STATUS_OPEN = "1"; // 付费用户

	// im server port and host
	public static int SERVER_PORT = 5222;
	/**
	 * The IM host is set apart from REST_URL's host and may differ from it.
	 */
	public static String SERVER_NAME = "10.1.37.37";

	// directory for downloaded pictures
	public static final String PICTURE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WayeClient/picture/";
	// directory for cached images
	public static final String CACHE_IMG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WayeClient/cache/";
	// directory for authentication files
	public static final String AUTHENTICATE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WayeClient/authenticate/";

	
}
