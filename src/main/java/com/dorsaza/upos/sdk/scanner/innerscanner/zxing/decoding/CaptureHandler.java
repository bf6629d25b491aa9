/*
 * Runs a camera barcode-scan loop on the thread that creates it. The constructor starts a
 * DecodeThread, starts the preview and asks the camera for one preview frame for the decode
 * thread's handler, plus an auto-focus callback back to this handler. Decode outcomes come back as
 * messages: on failure another frame is requested, and on success the loop pauses and the listener
 * gets the Result until a restart_preview message arrives. The state field gates auto-focus and
 * restarts, and quitSynchronously stops the camera and the decode thread.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welnevia.wabutler.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera.CameraManager;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view.ViewfinderResultPointCallback;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view.ViewfinderView;

import java.util.Vector;

/**
 * zxing二维码交互处理器
 * 
 */
public final class CaptureHandler extends Handler
{
    private static final String TAG = CaptureHandler.class
	    .getSimpleName();
    
    private CaptureListener captureListener;
    private final DecodeThread decodeThread;
    private State state;
    private ViewfinderView viewfinderView;

    private enum State
    {
	PREVIEW, SUCCESS, DONE
    }

    public CaptureHandler(ViewfinderView viewfinderView, CaptureListener captureListener, Vector<BarcodeFormat> decodeFormats, String characterSet)
    {
	this.viewfinderView = viewfinderView;
	this.captureListener = (CaptureListener) captureListener;
	// 注意：Vector是线程安全的
	decodeThread = new DecodeThread(this, decodeFormats, characterSet, new ViewfinderResultPointCallback(viewfinderView));
	decodeThread.start();
	// Starting as SUCCESS lets the guard in restartPreviewAndDecode pass, so the first frame and
	// focus request are issued.
	state = State.SUCCESS;

	// 开始相机预览
	CameraManager.get().startPreview();
	// 重新开始预览和解码
	restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message)
    {
	switch (message.what)
	{
	case R.id.auto_focus:
	    Log.d(TAG, "Got auto-focus message");
	    // Focus is re-requested only while PREVIEW, so the focus cycle ends after a success or
	    // quit.
	    if (state == State.PREVIEW)
	    {
		// 如果一直在预览，那么可以请求另一个聚焦
		CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
	    }
	    break;
	case R.id.restart_preview:
	    Log.d(TAG, "Got restart preview message");
	    restartPreviewAndDecode();
	    break;
	case R.id.decode_succeeded:
	    Log.d(TAG, "Got decode succeeded message");
	    state = State.SUCCESS;
	    Result result = (Result) message.obj;
	    Log.d(TAG, "result text:"+result.getText());
	
	 if(captureListener !=null) {
		 captureListener.decodeSuccess(result);
	 }
	    break;
	case R.id.decode_failed:
	    // 扫描失败时候不停的再扫描
	    state = State.PREVIEW;
	    CameraManager.get()
		    .requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
	    break;
	case R.id.return_scan_result:
	    Log.d(TAG, "Got return scan result message");

	    break;
	case R.id.launch_product_query:
	    Log.d(TAG, "Got product query message");
	    String url = (String) message.obj;

	    Intent intent = new Intent(Intent.ACTION_VIEW,
		    Uri.parse(url));
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

	    break;
	}
    }

    public void quitSynchronously()
    {
	state = State.DONE;
	CameraManager.get().stopPreview();
	Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
	quit.sendToTarget();
	try
	{
	    // 等待DecodeThread使用join() 同时避免消息队列中有多余的消息
	    decodeThread.join();
	}
	catch (InterruptedException e)
	{
	    // continue
	}

	// Drops results the decode thread posted before it exited, so the listener is not called after
	// quitting.
	removeMessages(R.id.decode_succeeded);
	removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode()
    {
	// While already PREVIEW a second restart is ignored, so only one frame request is pending at a
	// time.
	if (state == State.SUCCESS)
	{
	    state = State.PREVIEW;
	    CameraManager.get()
		    .requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
	    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
	    viewfinderView.drawViewfinder();
	}
    }
}
