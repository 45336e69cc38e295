/*
 * Drives the legacy android.hardware.Camera through a TextureView child. start opens the first
 * camera whose facing matches, sets the display rotation and flash, and begins the preview.
 * Preview begins only when both the camera is open and the surface texture exists, and the texture
 * listener retries when the surface appears, so start may run before or after layout. stop
 * releases the camera. setFacing and setFlash store their value and apply it to an open camera.
 * Registered callbacks hear of each open, close and JPEG. A null camera means closed, and
 * takePicture needs an open one.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.cameraview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidbase.log.LOG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview in a TextureView (child 0). Facing: 0 back, 1 front. Flash: 0 off, 1 on,
 * 2 torch (lit while previewing).
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {

    /**
     * Indexed by the flash field, so flash must be 0, 1 or 2, or applyFlash throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH
    };

    public abstract static class Callback {
        public abstract void onCameraOpened(CameraView cameraView);

        public abstract void onCameraClosed(CameraView cameraView);

        public abstract void onPictureTaken(CameraView cameraView, byte[] data);
    }

    private final TextureView textureView;
    /**
     * Callbacks are notified in the order they were added, and nothing in this class removes one.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * Null while closed; start sets it, and stop releases it and clears it.
     */
    private Camera camera;
    /**
     * 0 and 1 match Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT, so the default
     * is the back camera.
     */
    private int facing;
    private int flash;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Covers the case where start ran before the view was laid out: the camera was
                // opened but the preview waited for this surface.
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** Opens the camera of the current facing; nothing happens when the device has none. */
    public void start() {
        // An already open camera is only restarted, for example after takePicture left the preview
        // stopped.
        if (camera != null) {
            startPreview();
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first id with the wanted facing; if there is none, camera stays
        // null and no callback fires.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
                // getRotation gives 0 to 3 (ROTATION_0 to ROTATION_270), so multiplying by 90
                // turns it into degrees.
                int rotation = 90 * ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                // A front camera is mirrored, so its angle is subtracted from 360. For example,
                // back orientation 90 with rotation 0 gives (90 - 0 + 360) % 360 = 90, and front
                // orientation 270 with rotation 90 gives 360 - 0, then % 360, which is 0.
                camera.setDisplayOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing
                        ? (360 - (info.orientation + rotation) % 360) % 360
                        : (info.orientation - rotation + 360) % 360);
                // Flash is set before the preview starts, so torch mode lights as the preview
                // opens.
                applyFlash();
                startPreview();
                for (Callback callback : callbacks) callback.onCameraOpened(this);
                return;
            }
        }
    }

    public void stop() {
        if (camera == null) return;
        // Releasing frees the camera for other users, and clearing the field lets the next start
        // open it again.
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : callbacks) callback.onCameraClosed(this);
    }

    /** The JPEG goes to every callback's onPictureTaken; the preview stops until start. */
    public void takePicture() {
        // Only a JPEG callback is given, with no shutter or raw callback, and the camera must
        // already be open.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                for (Callback callback : callbacks) callback.onPictureTaken(CameraView.this, data);
            }
        });
    }

    public int getFacing() {
        return facing;
    }

    /** Reopens an open camera on the other side. */
    public void setFacing(int facing) {
        // The same facing returns early, which avoids closing and reopening the camera for
        // nothing.
        if (this.facing == facing) return;
        this.facing = facing;
        // When the camera is closed, the facing is only stored and the next start uses it.
        if (camera != null) {
            stop();
            start();
        }
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        // Stored even while the camera is closed, and applied by start through applyFlash.
        this.flash = flash;
        if (camera != null) applyFlash();
    }

    private void applyFlash() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // An unsupported mode is ignored, and so is a null list (a camera with no flash); the
        // field still keeps the requested value, so getFlash returns it.
        if (supported != null && supported.contains(FLASH_MODES[flash])) {
            parameters.setFlashMode(FLASH_MODES[flash]);
            camera.setParameters(parameters);
        }
    }

    private void startPreview() {
        // Whichever comes last, the open camera or the ready texture, is what starts the preview.
        if (camera == null || !textureView.isAvailable()) return;
        try {
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.startPreview();
        } catch (IOException e) {
            // On IOException the error is logged and there is no preview; the camera stays open.
            LOG.e(e);
        }
    }
}
