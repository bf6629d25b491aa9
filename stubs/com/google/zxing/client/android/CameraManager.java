/*
 * Stand-in for the CameraManager of zxing's Android client, which the app's scan screen drives.
 * It opens the back camera (android.hardware.Camera) on the preview surface and hands preview
 * frames to the CaptureActivityHandler; without a camera openDriver throws an IOException, which
 * the scan screen catches.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private Camera camera;
    private boolean previewing;

    /**
     * context is ignored, unlike zxing's CameraManager, which uses it to configure the camera.
     */
    public CameraManager(Context context) {
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened;
            try {
                opened = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera cannot be opened", e);
            }
            if (opened == null) {
                throw new IOException("no back camera");
            }
            camera = opened;
        }
        // No camera parameters are set, unlike zxing's client, which sets the preview size and
        // focus here.
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the callback, once. */
    synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }
}
