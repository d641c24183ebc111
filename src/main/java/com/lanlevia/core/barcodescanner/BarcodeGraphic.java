package com.lanlevia.core.barcodescanner;

import android.graphics.Canvas;

import com.google.android.gms.vision.barcode.Barcode;
import com.lanlevia.core.barcodescanner.camera.GraphicOverlay;

/**
 * Graphic instance holding a tracked barcode and its tracking id within an associated
 * graphic overlay view.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
	private int trackId;
	
    /**
     * The tracker writes this from the detector's processing thread, so volatile makes each new
     * barcode visible to readers.
     */
    private volatile Barcode barcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
    
    public Barcode getBarcode() {
    	return barcode;
    }
    
    void updateBarcode(Barcode barcode) {
        this.barcode = barcode;
        // postInvalidate is used rather than invalidate because this can run off the UI thread.
        postInvalidate();
    }

    /**
     * Nothing is drawn for a barcode.
     */
    @Override
    public void draw(Canvas canvas) {
    }
}
