/*
 * Keeps the camera source and overlay it was last started with and passes start, stop and release
 * through to that source. stop leaves the source in place for a later start, while release frees
 * it and clears the reference, after which stop and release do nothing until the next start.
 */
package com.lanlevia.core.barcodescanner.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The scanner's preview area: starts and stops the camera source, with the overlay drawn over it.
 */
public class CameraSourcePreview extends FrameLayout {
    private CameraAvailability cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(CameraAvailability cameraSource, GraphicOverlay overlay) throws IOException {
        this.overlay = overlay;
        this.cameraSource = cameraSource;
        if (cameraSource != null) {
            cameraSource.start();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }
}
