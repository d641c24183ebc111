package com.lanlevia.core.barcodescanner.camera;

import android.content.Context;
import android.hardware.Camera;

import com.google.android.gms.vision.Detector;

import java.io.IOException;

/**
 * Stand-in for the camera source of the barcode scanner (the camera is a device): it holds the
 * detector and the requested camera settings, opens the requested camera when the preview starts
 * and frees camera and detector on release. It does not feed preview frames to the detector.
 */
public class CameraAvailability {
    private final Detector<?> detector;
    private final int facing;
    private final int previewWidth;
    private final int previewHeight;
    private final float fps;
    private final String focusMode;
    private final String flashMode;
    private Camera camera;

    private CameraAvailability(CameraSourceBuilder builder) {
        detector = builder.detector;
        facing = builder.facing;
        previewWidth = builder.previewWidth;
        previewHeight = builder.previewHeight;
        fps = builder.fps;
        focusMode = builder.focusMode;
        flashMode = builder.flashMode;
    }

    /** The id of the first camera facing the given way, or -1 if there is none. */
    public static int getCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /** Opens the camera facing the requested way; IOException if there is none or it is busy. */
    synchronized void start() throws IOException {
        if (camera != null) {
            return;
        }
        int id = getCameraId(facing);
        if (id == -1) {
            throw new IOException("No camera faces the requested way");
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            throw new IOException("The camera could not be opened", e);
        }
        if (camera == null) {
            throw new IOException("The camera could not be opened");
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPreviewFrameRate(Math.round(fps));
            if (focusMode != null && parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            if (flashMode != null) {
                parameters.setFlashMode(flashMode);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            camera.release();
            camera = null;
            throw e;
        }
        return;
    }

    /** Closes the camera; the source can be started again. */
    synchronized void stop() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Closes the camera and frees the detector. */
    public void release() {
        stop();
        detector.release();
    }

    public static class CameraSourceBuilder {
        private final Detector<?> detector;
        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        private int previewWidth = 1024;
        private int previewHeight = 768;
        private float fps = 30.0f;
        private String focusMode;
        private String flashMode;

        public CameraSourceBuilder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public CameraSourceBuilder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraSourceBuilder setRequestedPreviewSize(int width, int height) {
            this.previewWidth = width;
            this.previewHeight = height;
            return this;
        }

        public CameraSourceBuilder setRequestedFps(float fps) {
            this.fps = fps;
            return this;
        }

        public CameraSourceBuilder setFocusMode(String focusMode) {
            this.focusMode = focusMode;
            return this;
        }

        public CameraSourceBuilder setFlashMode(String flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public CameraAvailability build() {
            return new CameraAvailability(this);
        }
    }
}
