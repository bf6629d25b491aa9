/*
 * Gates printer operations on a POS service. Each public method requires UposServiceManager to
 * exist and report LOGINED, and every method but initPrinter also requires a previous successful
 * initPrinter. After that, arguments are checked and, except in setPrnTextToBitmap, one Action
 * runs with execute(null). Int-returning methods hand back the Action's getRet cast to Integer;
 * void ones ignore it. The inited flag is the only instance state: initPrinter sets it on a zero
 * result and nothing clears it. startPrint and setPrnTextToBitmap report outcomes through
 * listeners instead of return values.
 */
package com.dorsaza.upos.sdk.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.ServiceStatus;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.action.printer.CutPaperAction;
import com.dorsaza.upos.sdk.action.printer.FeedPaperAction;
import com.dorsaza.upos.sdk.action.printer.GetStatusAction;
import com.dorsaza.upos.sdk.action.printer.InitPrinterAction;
import com.dorsaza.upos.sdk.action.printer.SetBitmapAction;
import com.dorsaza.upos.sdk.action.printer.SetConfigAction;
import com.dorsaza.upos.sdk.action.printer.SetGrayAction;
import com.dorsaza.upos.sdk.action.printer.SetPrnScriptAction;
import com.dorsaza.upos.sdk.action.printer.SetPrnTextAction;
import com.dorsaza.upos.sdk.action.printer.SetPrnTplTextAction;
import com.dorsaza.upos.sdk.action.printer.SetReverseAction;
import com.dorsaza.upos.sdk.action.printer.StartPrintAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.template.TemplateFactory;
import com.dorsaza.upos.sdk.printer.template.TemplateFactory.TemplateClass;
import com.dorsaza.upos.sdk.utils.printer.OnPrintTemplateListener;

import java.lang.ref.WeakReference;

public class PrinterManager implements ManagedModule {
	private static final String TAG = "PrinterManager";
	/**
	 * Set only by initPrinter on a zero result and never reset, so after one successful init,
	 * later operations pass their init check even if a later initPrinter call fails.
	 */
	private boolean inited = false;

	/**
	 * 打印机初始化
	 *
	 * @return 0:成功 非0:失败
	 */
	public int initPrinter() throws SdkException, CallServiceException {
		// Service gate: a missing manager or any state other than LOGINED throws SdkException
		// before any Action is built; the same check opens every public method here.
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			// Logs the manager, which may be null, and its state when present, so the log shows
			// which half of the gate failed.
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager initPrinter");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}

		// InitPrinterAction runs with a null argument and reports through getRet; the cast to
		// Integer is unboxed into int, so a null result would throw NullPointerException.
		Action action = new InitPrinterAction();
		action.execute(null);
		int ret = (Integer) action.getRet();
		// Only a zero result marks the printer ready; a nonzero code goes back to the caller
		// without touching inited.
		if (ret == 0) {
			this.inited = true;
		}
		return ret;
	}

	/**
	 * 开始打印，结果通过监听器回调
	 */
	public void startPrint(OnPrintResultListener onPrintResultListener)
			throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager startPrint");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		// Checked after the service gate, so a logged-out service is reported before a missing
		// init.
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		// The listener is the only channel for the print outcome, so a null one is refused before
		// anything is sent.
		if (onPrintResultListener == null) {
			Log.e(TAG, "Printer listener is null");
			throw new SdkException();
		}
		// The listener is wrapped before going to StartPrintAction; getRet is not read, so
		// completion or failure reaches the caller only through that wrapper.
		PrintResultWrapper prw = new PrintResultWrapper(onPrintResultListener);
		Action action = new StartPrintAction(prw);
		action.execute(null);
	}

	/**
	 * 获取打印机状态
	 *
	 * @return 打印机状态值
	 */
	public int getStatus() throws SdkException, CallServiceException {
		// getStatus also needs a prior successful init, so it cannot be used to query the printer
		// before initPrinter.
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager getStatus");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		Action action = new GetStatusAction();
		action.execute(null);
		return (Integer) action.getRet();
	}

	/**
	 * 设置打印图片
	 *
	 * @param bitmap
	 *            图片
	 * @return 操作返回值
	 */
	public int setBitmap(Bitmap bitmap) throws SdkException,
			CallServiceException {
		WeakReference<Bitmap> bmpf = new WeakReference<Bitmap>(bitmap);
		// The value read back here, not the parameter, is what gets null-checked and sent to
		// SetBitmapAction.
		Bitmap b = bmpf.get();
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager setBitmap");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		// Argument checks come after the service and init checks, so a null bitmap surfaces only
		// once both pass.
		if (b == null) {
			Log.e(TAG, "bitmap is null in setBitmap");
			throw new SdkException();
		}

		Action action = new SetBitmapAction(b);
		action.execute(null);
		return (Integer) action.getRet();
	}

	/**
	 * 设置打印文本字符串
	 *
	 * @param text
	 *            待打印字符串
	 * @param config
	 *            文本字符串字体配置，为null时使用默认配置
	 * @return 操作返回值
	 */
	public int setPrnText(String text, FontConfig config)
			throws CallServiceException, SdkException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager setPrnText");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		// Only null is rejected; an empty string still goes to the service.
		if (text == null) {
			Log.e(TAG, "text is null in setPrnText");
			throw new SdkException();
		}

		// The default FontConfig is built only after validation, so it is created just for calls
		// that will reach the service.
		if (config == null) {
			config = new FontConfig();
		}

		Action action = new SetPrnTextAction(text, config);
		action.execute(null);
		return (Integer) action.getRet();
	}

	/**
	 * 设置打印文本脚本
	 *
	 * @param scriptData
	 *            待打印脚本
	 * @param scriptName
	 *            脚本名
	 * @return 操作返回值
	 */
	public int setPrnScript(String scriptData, String scriptName)
			throws CallServiceException, SdkException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager setPrnScript");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		// Only scriptData is checked; scriptName goes to SetPrnScriptAction as given, null
		// included.
		if (scriptData == null) {
			Log.e(TAG, "text is null in setPrnScript");
			throw new SdkException();
		}

		Action action = new SetPrnScriptAction(scriptData, scriptName);
		action.execute(null);
		return (Integer) action.getRet();
	}

	/**
	 * 设置打印模板
	 *
	 * @param xmlText
	 *            模板字符串
	 * @return 操作返回值
	 */
	public int setPrnTplText(String xmlText) throws CallServiceException,
			SdkException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager setPrnText");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		if (xmlText == null) {
			Log.e(TAG, "text is null in setPrnText");
			throw new SdkException();
		}

		// The template string is passed through without being read here, and the service's return
		// code goes straight back to the caller.
		Action action = new SetPrnTplTextAction(xmlText);
		action.execute(null);
		return (Integer) action.getRet();
	}

	/**
	 * 通过JS模板将文本转成bitmap，结果通过监听器回调
	 *
	 * @param context
	 *            Context
	 * @param xmlText
	 *            源模板文本
	 */
	public void setPrnTextToBitmap(Context context, String xmlText,
			OnPrintTemplateListener listener) throws CallServiceException,
			SdkException {
		// Although rendering happens through a template object rather than an Action, this still
		// demands a logged-in service and a prior init.
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager setPrnText");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		if (xmlText == null) {
			Log.e(TAG, "text is null in setPrnText");
			throw new SdkException();
		}

		// The JS template renders xmlText with fixed extra arguments, and the result goes to a
		// BitmapCallback built from this manager and the listener; no code is returned here.
		TemplateFactory.createTemplate(TemplateClass.JS,
				context).getBitmap(xmlText, null, 0, 15,
				new BitmapCallback(this, listener));
	}

	/**
	 * 打印机走纸
	 *
	 *            feedCount或其单位为null时抛出异常，走纸数为0时直接返回
	 */
	public void feedPaper(FeedCount feedCount) throws SdkException,
			CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager feedPaper");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		// A FeedCount without a unit is rejected the same as a null one.
		if (feedCount == null || feedCount.getUnit() == null) {
			Log.e(TAG, "count is null or unit is null in feedPaper");
			throw new SdkException();
		}
		// Only a zero count skips the service call; any other value, negative included, goes to
		// FeedPaperAction.
		if(feedCount.getNum() == 0){
			return;
		}
		// getRet is not read, so this method gives the caller no result code.
		Action action = new FeedPaperAction(feedCount);
		action.execute(null);
	}

	/**
	 * 打印机剪纸
	 *
	 */
	public void cutPaper() throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager cutPaper");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}
		// There is no argument to validate; the cut request is sent once both gates pass, and its
		// result code is ignored.
		Action action = new CutPaperAction();
		action.execute(null);
	}

	/**
	 * 设置打印灰度
	 *
	 * @param level
	 *            灰度等级
	 */
	public void setGray(GrayLevelEnum level) throws SdkException,
			CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager setGray");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		// Null is the only level rejected; the set of valid levels is fixed by GrayLevelEnum
		// itself.
		if (level == null) {
			Log.e(TAG, "level is error");
			throw new SdkException();
		}
		Action action = new SetGrayAction(level);
		action.execute(null);
	}

	/**
	 * 设置打印配置
	 */
	public void setConfig(Bundle arg) throws SdkException,
			CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager setGray");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}

		// A Bundle with no keys is refused as well as null, so SetConfigAction is never built from
		// an empty configuration.
		if (arg == null ||arg.isEmpty() ) {
			Log.e(TAG, "bundle is error");
			throw new SdkException();
		}
		Action action = new SetConfigAction(arg);
		action.execute(null);
	}

	/**
	 * 打印机黑白字反向
	 */
	public void setReverse() throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(TAG, "main action is " + UposServiceManager.getInstance()
					+ " in PrinterManager setReverse");
			if (UposServiceManager.getInstance() != null)
				Log.e(TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			throw new SdkException();
		}
		if (!inited) {
			Log.e(TAG, "Printer is not inited");
			throw new SdkException();
		}
		// Like cutPaper, this takes no argument and does not read the action's result code.
		Action action = new SetReverseAction();
		action.execute(null);
	}
}
