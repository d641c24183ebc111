package com.lanlevia.core.barcodescanner;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.lanlevia.core.barcodescanner.camera.GraphicOverlay;

/**
 * Factory for creating a tracker and associated graphic to be associated with a new barcode.  The
 * multi-processor uses this factory to create barcode trackers as needed -- one for each barcode.
 */
class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
	
	/**
	 * BarcodeCaptureActivity implements this, returning the first value it receives and then
	 * finishing.
	 */
	public interface BarcodeDetectedListener
    {
		/**
	     * Callback for when a barcode is detected.
	     */
    	void onBarcodeDetected(String value);
    }
	
	private GraphicOverlay<BarcodeGraphic> graphicOverlay;
	private BarcodeDetectedListener listener;


    BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> barcodeGraphicOverlay, BarcodeDetectedListener barcodeDetectedListener) {
        graphicOverlay = barcodeGraphicOverlay;
        listener = barcodeDetectedListener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
    	// create runs once for each newly tracked barcode, so the listener fires once with its
    	// display value; later updates to the same barcode do not fire it.
    	BarcodeTracker tracker = new BarcodeTracker(graphicOverlay, new BarcodeGraphic(graphicOverlay));
    	// With a null listener a tracker is still returned, so the overlay works without
    	// callbacks.
    	if(listener != null){
    		listener.onBarcodeDetected(barcode.displayValue);
    	}
        return tracker;
    }
}
