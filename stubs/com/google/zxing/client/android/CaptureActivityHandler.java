/*
 * Stand-in for the CaptureActivityHandler of zxing's Android client. It starts the camera preview,
 * decodes preview frames (their luminance plane) with zxing core until one holds a code of the
 * wanted formats, and then hands the Result to the activity's handleDecode(Result, Bitmap) on the
 * main thread (no image of the code is made: the frame Bitmap is null).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {
    private static final int DECODED = 1;

    private final Activity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    /**
     * decodeFormats: the formats to look for (null or empty: all that zxing reads); baseHints:
     * further decode hints, may be null; characterSet: the text encoding of the codes, may be null.
     */
    public CaptureActivityHandler(Activity activity, Collection<BarcodeFormat> decodeFormats,
            Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Decoding runs in the preview callback itself, unlike zxing's client, which decodes on a
        // separate DecodeThread.
        if (!running || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = null;
        if (size != null && data.length >= size.width * size.height) {
            // The whole frame is decoded, unlike zxing's client, which crops to the on-screen
            // framing rectangle.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            obtainMessage(DECODED, result).sendToTarget();
        } else {
            cameraManager.requestPreviewFrame(this);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODED && running) {
            // The flag is never set back, and there is no restartPreviewAndDecode as in zxing's
            // client, so another scan needs a new handler.
            running = false;
            try {
                activity.getClass().getMethod("handleDecode", Result.class, Bitmap.class)
                        .invoke(activity, message.obj, null);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(activity.getClass().getName() + " has no handleDecode(Result, Bitmap)", e);
            }
        }
    }

    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        removeMessages(DECODED);
    }
}
