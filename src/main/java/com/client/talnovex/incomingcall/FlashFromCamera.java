/*
 * Blinks the camera flash using the legacy Camera API. StartCameraFlash registers this object as
 * the surface callback and starts a thread. That thread opens the camera, attaches the preview to
 * the holder and toggles torch mode every delay ms while do_flash is true, then releases the
 * camera when the loop ends. Clearing do_flash from another thread stops the loop, whereas
 * stopFlash releases the camera directly. The on field records the last state that was set, so
 * toggleFlashLight alternates between on and off.
 */
package com.client.talnovex.incomingcall;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class FlashFromCamera implements SurfaceHolder.Callback {


    /**
     * Milliseconds between toggles, so one full on and off cycle takes about 200 ms.
     */
    int delay = 100;
    int times = 1000;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Polled by the flashing thread on each iteration; set it to false to end the loop and let
     * that thread release the camera.
     */
    public boolean do_flash = true;
    private Camera mCamera;
    private Camera.Parameters params;

    public void StartCameraFlash(SurfaceView sv) {
        this.surfaceView = sv;
        surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // The push-buffer surface type is required for camera previews on pre-Honeycomb platforms
        // and is ignored on later ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        new Thread() {
            public void run() {
                try {
                    // The camera is opened only when none is held, so a camera left over from an
                    // earlier run is reused.
                    if (mCamera == null) {
                        mCamera = Camera.open();
                        try {
                            // The preview starts even if the surface is not ready yet;
                            // surfaceChanged attaches the holder again once it is.
                            mCamera.setPreviewDisplay(surfaceHolder);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mCamera.startPreview();
                    }

                    while (do_flash) {
                       toggleFlashLight();
                        sleep(delay);
                    }

                    // Releasing the camera here, after the loop, keeps its ownership on this
                    // thread when do_flash ends the loop.
                    if (mCamera != null) {
                        mCamera.stopPreview();
                        mCamera.release();
                        mCamera = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    Camera.Parameters mParams;

    public void turnOn() {
        if (mCamera != null) {
            // Fresh parameters are read each time so that the camera's other settings are
            // preserved.
            mParams = mCamera.getParameters();
            mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParams);
            on = true;
        }
    }

    public void turnOff() {
        if (mCamera != null) {
            mParams = mCamera.getParameters();
            // Writes parameters only when the torch is actually on, while the on field is cleared
            // even if no camera is open.
            if (mParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParams);
            }
        }
        on = false;
    }

    boolean on = false;

    public void toggleFlashLight() {

        if (!on)
            turnOn();
        else turnOff();
    }

    /**
     * Requires an open camera, since mCamera must be non-null here, and the field is not set to
     * null afterwards.
     */
    public void stopFlash() {
        turnOff();
        mCamera.stopPreview();
        mCamera.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("CAMERA", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("CAMERA", "surfaceChanged");
        try {
            if (mCamera != null) {
                // Reattaches the preview whenever the surface changes; if the camera thread has
                // not opened a camera yet, this only logs.
                mCamera.setPreviewDisplay(holder);
            } else {
                Log.d("CAMERA", "surfaceChanged esco in else");
            }
        } catch (IOException exception) {
            Log.d("CAMERA", "surfaceChanged esco in ex");
            exception.printStackTrace();

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
