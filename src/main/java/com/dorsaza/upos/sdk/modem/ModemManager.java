/*
 * Modem operations are wrapped here: initialise, query connection, disconnect, clear buffer, send,
 * receive and dial. Every method first requires the UposServiceManager singleton to exist and be
 * LOGINED. Every method except initModem also requires the initialized flag, which only a
 * completed initModem call sets and nothing in this class clears. Each method builds an action,
 * runs execute(null) and, for isConnected, send and recv, casts getRet(). connect also validates
 * the dial parameters and wraps the caller's listener in ModemDialListenerImpl before dialling.
 */
package com.dorsaza.upos.sdk.modem;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.ServiceStatus;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.action.modem.ClearBufferAction;
import com.dorsaza.upos.sdk.action.modem.ConnectAction;
import com.dorsaza.upos.sdk.action.modem.DisconnectAction;
import com.dorsaza.upos.sdk.action.modem.InitModemAction;
import com.dorsaza.upos.sdk.action.modem.IsConnectedAction;
import com.dorsaza.upos.sdk.action.modem.RecvAction;
import com.dorsaza.upos.sdk.action.modem.SendAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * 调制解调器设备访问类
 * 
 * <pre>
 * P20 Modem接口说明： 
 * 1. 拨号接口是一个同步接口，调用拨号接口， 
 * 就一直等待拨号结果，直到拨号成功或失败才返回（在此过程中需处理 CMD, 否则不会结束拨号）。
 * 2. 处理CMD命令 AT+CREG?不支持
 * 3. disconnect, send, recv, connect,  四个接口，在调用的时候需要传入有效的gDevHandle
 * 4. 掉线的情况下，如果想重新初始化Modem, 需要先调用disconnect ，在调用connect
 * 5. 一次拨号过程中，如果中间出现返回失败，再次调用connect拨号，需要先调用disconnect
 * 6. isInited()接口不使用
 * </pre>
 * 
 */
public class ModemManager implements ManagedModule {
	private final static String LOG_TAG = "ModemManager";

	/**
	 * Becomes true once InitModemAction.execute returns without throwing and is never reset here.
	 * After one successful init, a later failed initModem, or a disconnect, leaves the other
	 * methods usable.
	 */
	private boolean initialized = false;

	/**
	 * 初始化modem
	 * <p>
	 * 在使用此模块前必须调用此接口<br/>
	 * 调用后该模块的其他接口才生效，否则其他接口都抛出<code>SdkException</code><br/>
	 * 
	 * @param options
	 *            参数列表，含填入APN，用户名和密码以供连接网络，
	 *            所有options项如下：
	 *            <ul>
	 *            <li><code>{@link MapKeyEntity#MODEM_UM880_APN}</code> ：
	 *            <p>
	 *            String类型<br/>
	 *            联网APN<br/>
	 *            其与<code>{@link MapKeyEntity#MODEM_UM880_USR}</code>同时存在，或同时没有
	 *            <p>
	 * 
	 *            <li><code>{@link MapKeyEntity#MODEM_UM880_USR}</code> ：
	 *            <p>
	 *            String类型<br/>
	 *            联网用户名,用户名和密码同为空则表示不需要输入用户名和密码<br/>
	 *            其与<code>{@link MapKeyEntity#MODEM_UM880_APN}</code>同时存在，或同时没有
	 *            <p>
	 * 
	 *            <li><code>{@link MapKeyEntity#MODEM_UM880_PWD}</code> ：
	 *            <p>
	 *            String类型<br/>
	 *            联网密码<br/>
	 *            其与<code>{@link MapKeyEntity#MODEM_UM880_APN}</code>同时存在，或同时没有
	 *            <p>
	 * 
	 *            <li><code>{@link MapKeyEntity#MODEM_UM880_NETTYPE}</code> ：
	 *            <p>
	 *            String 类型<br/>
	 *            无线网络类型:3G、2G<br/>
	 *            <p>
	 * 
	 *            </ul>
	 * @throws SdkException
	 *             <br/>
	 *             系统错误<br/>
	 *             设备状态不正确<br/>
	 * @throws CallServiceException
	 *             远程服务调用异常
	 */
	public void initModem(Bundle options) throws SdkException,
			CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ModemManager initModem");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}

		// options is passed to the action unchecked, including null.
		InitModemAction initModemAction = new InitModemAction(options);
		initModemAction.execute(null);
		// Set only after execute returns, so an exception from the action leaves a
		// never-initialised module still rejecting the other calls.
		initialized = true;

	}

	/**
	 * 判断Modem是否以连接
	 * 
	 * @return boolean Modem连接状态
	 * @throws SdkException
	 *             设备没有被初始化<br/>
	 *             其他系统错误<br/>
	 * @throws CallServiceException
	 *             远程服务调用异常
	 */
	public boolean isConnected() throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ModemManager isConnected");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		// Checked after the service state, so an uninitialised module with a logged-out service
		// reports the service problem first in the log.
		if (!initialized) {
			Log.e(LOG_TAG, "Modem is not inited");
			throw new SdkException();
		}

		Action isConnectedAction = new IsConnectedAction();
		isConnectedAction.execute(null);

		// Unboxing the action's Boolean result; a null result would throw NullPointerException.
		return (Boolean) isConnectedAction.getRet();
	}

	/**
	 * 断开modem连接
	 * <p>
	 *
	 * @throws SdkException
	 *             设备未初始化<br/>
	 *             其他系统错误<br/>
	 * @throws CallServiceException
	 *             远程服务调用异常
	 */
	public void disconnect() throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ModemManager disconnect");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		if (!initialized) {
			Log.e(LOG_TAG, "Modem is not inited");
			throw new SdkException();
		}
		Action disconnectAction = new DisconnectAction();
		// The initialized flag stays true after disconnecting, so connect can be called again
		// without another initModem.
		disconnectAction.execute(null);
	}

	/**
	 * 清空modem缓冲区域
	 * <p>
	 *
	 * @throws SdkException
	 *             尚未初始化<br/>
	 *             其他系统错误<br/>
	 * @throws CallServiceException
	 *             远程服务调用异常
	 */
	public void clrBuffer() throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ModemManager clrBuffer");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		if (!initialized) {
			Log.e(LOG_TAG, "Modem is not inited");
			throw new SdkException();
		}
		Action clearBufferAction = new ClearBufferAction();
		// Runs the buffer-clear action; no result is read back.
		clearBufferAction.execute(null);
	}

	/**
	 * 向modem发送数据
	 * <p>
	 *
	 * @param sendData
	 *            发送数据源不能为空
	 * 
	 * @return 成功：大于或等于0：实际Modem输送数据长度<br/>
	 * @throws SdkException
	 *             尚未初始化<br/>
	 *             其他系统错误<br/>
	 * @throws CallServiceException
	 *             远程服务调用异常
	 */
	public int send(byte[] sendData) throws SdkException, CallServiceException {

		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ModemManager send");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		if (!initialized) {
			Log.e(LOG_TAG, "Modem is not inited");
			throw new SdkException();
		}
		// Only a null array is rejected; an empty array still goes to the action.
		if (sendData == null) {
			throw new SdkException();
		}

		SendAction sendAction = new SendAction(sendData);
		sendAction.execute(null);
		// Returns the count the action reports, unboxed from Integer.
		return (Integer) sendAction.getRet();
	}

	/**
	 * 接收modem设备上的数据
	 * <p>
	 * 返回接收数据outData长度范围大于或等于0<br>
	 *
	 * @param outData
	 *            接收数据 不能为空
	 * 
	 * @return 成功：大于或等于0:实际Modem返回数据长度<br/>
	 * @throws SdkException
	 *             尚未初始化<br/>
	 *             其他系统错误<br/>
	 * @throws CallServiceException
	 *             远程服务调用异常
	 */
	public int recv(byte[] outData) throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ModemManager recv");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		if (!initialized) {
			Log.e(LOG_TAG, "Modem is not inited");
			throw new SdkException();
		}
		// The caller's array is passed to RecvAction as is, and the returned length comes from the
		// action's Integer result.
		if (outData == null) {
			throw new SdkException();
		}

		RecvAction recvAction = new RecvAction(outData);
		recvAction.execute(null);
		return (Integer) recvAction.getRet();
	}

	/**
	 * 开启拨号
	 * <p>
	 * SDK中拨号方式为阻塞型<br/>
	 * 外线第一次使用Modem必须先使用ATD口获取权限，这需要使用本接口，使用完毕后挂断。此后再次使用码流口就不用此流程了。
	 * 
	 * @param dialParam
	 *            拨号参数
	 * @param listener
	 *            弹窗显示消息回调函数
	 * 
	 * @throws SdkException
	 *             尚未初始化<br/>
	 *             其他系统错误<br/>
	 * @throws CallServiceException
	 *             远程服务调用异常<br/>
	 *             a.通信异常<br/>
	 *             b.执行异常<br/>
	 */
	public void connect(DialParamEntity dialParam,
			OnModemDialListener listener) throws SdkException,
			CallServiceException {

		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in ModemManager connect");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}
		if (!initialized) {
			Log.e(LOG_TAG, "Modem is not inited");
			throw new SdkException();
		}
		// Phone number 1 is always required. An outside-line number is required only when
		// isNeedOutLine() is true. For example, needOutLine true with a null outline number throws
		// SdkException, while needOutLine false accepts a null outline number.
		if (dialParam == null || listener == null
				|| dialParam.getPhoneNumber1() == null
				|| (dialParam.isNeedOutLine() && dialParam.getOutLineNumber() == null)) {
			Log.e(LOG_TAG, "dialParam is " + dialParam + ", listener is "
					+ listener);
			throw new SdkException();
		}
		// The caller's listener is wrapped, and only the wrapper reaches ConnectAction.
		ModemDialListenerImpl modemDialListenerImpl = new ModemDialListenerImpl(
				listener);
		ConnectAction connect = new ConnectAction(dialParam,
				modemDialListenerImpl);
		// No result is read; the method returns when the action's execute returns.
		connect.execute(null);
	}
}
