/*
 * Scans barcodes with the back camera and returns the value of a detected barcode as the activity
 * result under the ANSWER_TEXT extra. onCreate finds the preview and overlay views and builds a
 * barcode detector whose multi-processor asks BarcodeTrackerFactory for a tracker per new barcode,
 * and the factory calls onBarcodeDetected on this activity right away. onResume checks Google Play
 * services and starts the camera preview, onPause stops it and onDestroy releases it. Two
 * listeners close the screen when a Google Play services error event or its cancel event is
 * published; they are subscribed in onCreate and unsubscribed in onDestroy.
 */
package com.lanlevia.core.barcodescanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.barcodescanner.camera.CameraAvailability;
import com.lanlevia.core.barcodescanner.camera.CameraSourcePreview;
import com.lanlevia.core.barcodescanner.camera.GraphicOverlay;
import com.lanlevia.forms.events.GooglePlayServicesErrorCancelEvent;
import com.lanlevia.forms.events.GooglePlayServicesErrorEvent;

import java.io.IOException;

/**
 * Activity that scans a barcode with the rear facing camera and returns its value
 * as the activity result.
 */
public final class BarcodeCaptureActivity extends BaseActivity
        implements BarcodeTrackerFactory.BarcodeDetectedListener {
    private static final String TAG = "Barcode-reader";

    private CameraAvailability cameraSource;
    private CameraSourcePreview preview;
    private GraphicOverlay<BarcodeGraphic> graphicOverlay;
    /**
     * Kept in fields so onDestroy can unsubscribe the very instances subscribed in onCreate.
     */
    private MessageHandler<GooglePlayServicesErrorCancelEvent> cancelListener = new MessageHandler<GooglePlayServicesErrorCancelEvent>() {
		@Override
		public void perform(GooglePlayServicesErrorCancelEvent message) {
			finish();
		}
	};
	private MessageHandler<GooglePlayServicesErrorEvent> errorListener = new MessageHandler<GooglePlayServicesErrorEvent>() {
		@Override
		public void perform(GooglePlayServicesErrorEvent message) {
			finish();
		}
	};

    @SuppressLint("InlinedApi")
    private void initDetector() {
        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        Context context = getApplicationContext();
        // Built with default settings, so every barcode format the detector supports is scanned.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        // Passing this activity as listener means a newly tracked barcode ends the scan through
        // onBarcodeDetected.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(graphicOverlay, this);
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational()) {
            // Check for low storage and tell the user about it.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver returns the sticky low-storage broadcast, which is
            // non-null only while storage is low; the message is shown only then.
            boolean hasLowStorage = registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.barcode_low_storage_error, Toast.LENGTH_LONG).show();
            }
        }

        CameraAvailability.CameraSourceBuilder cameraBuilder = new CameraAvailability.CameraSourceBuilder(this, barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);

        if (cameraBuilder != null) {
            cameraBuilder.setRequestedPreviewSize(1600, 1600)
                    .setRequestedFps(15.0f);

            cameraSource = cameraBuilder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                    .setFlashMode(null)
                    .build();
        } else {
            Toast.makeText(this, getString(R.string.barcode_error_no_back_camera), Toast.LENGTH_LONG).show();
            // With no camera source built, the screen closes as if Back was pressed.
            onBackPressed();
        }
    }

    /**
     * Checks whether the back camera can be opened, showing a message if it can not.
     */
    public static boolean isCameraAvailable(Context context) {
        try {
            // The camera is released at once so the preview can open it later.
            Camera c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            c.release();
            return true;
        } catch (RuntimeException e) {
            Toast.makeText(context, context.getString(R.string.barcode_error_no_camera), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private void startCameraPreview() {

        boolean success = UIUtils.checkAndShowGooglePlayServicesAvailability(this, getSupportFragmentManager(),
                R.string.barcode_error_update_google_play,
                R.string.barcode_error_enable_google_play);
        // Without Play services the preview is not started; the check runs again on the next
        // onResume.
        if (!success) {
            // Google Play services are not available, so hide the crosshair
            findViewById(R.id.barcodeCrosshair).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.barcodeCrosshair).setVisibility(View.VISIBLE);
        
        // cameraSource is null when initDetector could not build it or an earlier start failed,
        // and then no preview is shown.
        if (cameraSource != null) {
            try {
            	preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                String errorMessage = getString(R.string.barcode_error_no_camera);
                // Releasing and clearing the source makes later resumes skip the start attempt.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Callback for when a barcode is detected.
     */
    @Override
    public void onBarcodeDetected(String barcodeValue) {
        // Vibration and a short notification tone at volume 85 out of 100 signal a successful
        // read.
        Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200);

        ToneGenerator toneGen1 = new ToneGenerator(android.media.AudioManager.STREAM_NOTIFICATION, 85);
        toneGen1.startTone(25);
        toneGen1.stopTone();
        toneGen1.release();

        // The launching intent is reused as result data, so the caller gets back its own extras
        // plus ANSWER_TEXT.
        Intent i = getIntent();
        i.putExtra("ANSWER_TEXT", barcodeValue);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preview = (CameraSourcePreview) findViewById(R.id.preview);
        // The overlay must be set before initDetector, which hands it to the tracker factory.
        graphicOverlay = (GraphicOverlay) findViewById(R.id.graphicOverlay);

        initDetector();
        
        // eventAggregator may be null, and then no error events are received.
        if (eventAggregator != null) {
        	eventAggregator.subscribeDefault(GooglePlayServicesErrorCancelEvent.class, cancelListener);
        	eventAggregator.subscribeDefault(GooglePlayServicesErrorEvent.class, errorListener);
        }
    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();

        startCameraPreview();
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // preview is null if the layout has no view with that id.
        if (preview != null) {
            preview.stop();
        }
    }

    /**
     * Releases the camera preview and unsubscribes from Google Play services error events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (preview != null) {
            preview.release();
        }
        // Unsubscribes the same listener instances registered in onCreate.
        if (eventAggregator != null) {
        	eventAggregator.unsubscribe(GooglePlayServicesErrorCancelEvent.class, cancelListener);
        	eventAggregator.unsubscribe(GooglePlayServicesErrorEvent.class, errorListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.barcode_capture;
    }
}
