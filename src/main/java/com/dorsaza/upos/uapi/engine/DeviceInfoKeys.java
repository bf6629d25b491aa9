/*
 * String constants whose values are the lowercase, underscore-joined forms of their names, such as
 * "os_ver" for OS_VER.
 */
package com.dorsaza.upos.uapi.engine;

public class DeviceInfoKeys {

	public static final String VENDOR = "vendor";	// 厂商
	public static final String MODEL = "model";		// 型号
	public static final String OS_VER = "os_ver";	// 操作系统版本
	public static final String SN = "sn";			// 终端SN
	public static final String SERVICE_VER = "service_ver";			// UAPI服务的版本

	/**
	 * Each value is a compile-time constant, so javac copies it into every caller; change a string
	 * here and callers keep the old one until rebuilt.
	 */
	public static final String DEVICE_ID = "device_id";

	public static final String SDK_VER = "sdk_ver";
	public static final String IS_COMMON_SIG = "is_common_sig";
	public static final String TID_SN = "tid_sn";
	public static final String IS_SUPPORT_CHN_CRYPT_ALG = "is_support_chn_crypt_alg";
	public static final String IS_SUPPORT_SCRIPT_PRINT = "is_support_script_print";
	public static final String IS_SUPPORT_RF_SPEEDUP = "is_support_rf_speedup";


}
