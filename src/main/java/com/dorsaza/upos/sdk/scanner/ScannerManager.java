/*
 * Forwards scanner requests from the SDK's public API to the UPOS service as action objects.
 * initScanner, startScan and stopScan each first check that the UposServiceManager singleton
 * exists and reports LOGINED; if not, they log what they found and throw SdkException before any
 * action is built. When the check passes, the matching init, start or stop action is created and
 * run with execute(null). Scan results reach the caller's listener through a ScanListenerWrapper
 * that startScan creates around it.
 */
package com.dorsaza.upos.sdk.scanner;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.action.base.ServiceStatus;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.action.scanner.ScannerInitAction;
import com.dorsaza.upos.sdk.action.scanner.ScannerStartAction;
import com.dorsaza.upos.sdk.action.scanner.ScannerStopAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * 
 *
 * @ClassName: ScannerManager
 * @Description: 扫码器类
 * 
 */
public class ScannerManager implements ManagedModule {
	public static final String TAG = "ScannerManager";
	private Context context;

	@Override
	public void initContext(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @Title: initScanner
	 * @Description: 初始化扫码器
	 * @param param 扫码器参数
	 * @throws SdkException
	 * @throws CallServiceException
	 * 
	 */
	public void initScanner(Bundle param) throws SdkException, CallServiceException {
		// The test passes only when the singleton exists and its state is LOGINED; a missing
		// manager and any other state both take the failure branch.
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ScannerManager initScanner");
			// The state is logged only when an instance exists, because with no instance there is
			// no state to read.
			if (UposServiceManager.getInstance() != null) {
				Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		// The caller's Bundle goes to the init action as given; nothing in this method reads or
		// checks its contents.
		ScannerInitAction initAction = new ScannerInitAction(param);
		initAction.execute(null);
	}

	/**
	 * 
	 * @Title: startScan
	 * @Description: 扫码方法
	 * @param timeout 超时时间
	 * @param listener 监听器
	 * @throws SdkException
	 * @throws CallServiceException
	 * 
	 */
	public void startScan(int timeout, OnScanListener listener) throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ScannerManager startScan");
			if (UposServiceManager.getInstance() != null) {
				Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		// The login check comes first, so a logged-out call with a null listener fails on the
		// login check rather than on this one.
		if(listener == null){
			throw new SdkException();
		}
		// The start action receives the wrapper, not the caller's listener, so results pass
		// through ScanListenerWrapper first.
		ScanListenerWrapper wrapper = new ScanListenerWrapper(listener);
		ScannerStartAction startAction = new ScannerStartAction(timeout, wrapper);
		startAction.execute(null);
	}

	/**
	 * 
	 * @Title: stopScan
	 * @Description: 停止扫码
	 * @throws SdkException
	 * @throws CallServiceException
	 * 
	 */
	public void stopScan() throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG,
					"main action is " + UposServiceManager.getInstance() + " in ScannerManager stopScan");
			if (UposServiceManager.getInstance() != null) {
				Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		// Stopping needs no parameters; the check above still applies, so stopScan also fails when
		// the service is not logged in.
		ScannerStopAction stopAction = new ScannerStopAction();
		stopAction.execute(null);
	}
}
