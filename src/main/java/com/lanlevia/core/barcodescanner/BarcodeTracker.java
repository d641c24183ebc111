package com.lanlevia.core.barcodescanner;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.lanlevia.core.barcodescanner.camera.GraphicOverlay;

/**
 * Tracker for a barcode.  This is used to receive newly detected barcodes, add a graphical
 * representation to an overlay, update the graphic as the barcode changes, and remove the
 * graphic when the barcode goes away.
 */
class BarcodeTracker extends Tracker<Barcode> {
    private GraphicOverlay<BarcodeGraphic> graphicOverlay;
    private BarcodeGraphic graphic;

    BarcodeTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic barcodeGraphic) {
        graphicOverlay = overlay;
        graphic = barcodeGraphic;
    }

    /**
     * Records the tracking id of the newly detected barcode.
     */
    @Override
    public void onNewItem(int id, Barcode item) {
        // The id only labels the graphic; the graphic is not added to the overlay until the first
        // update.
        graphic.setTrackId(id);
    }
    
    /**
     * Adds the graphic to the overlay and updates it with the barcode.
     */
    @Override
    public void onUpdate(Detector.Detections<Barcode> detectionResults, Barcode item) {
        // Adding again on each update brings the graphic back once a barcode removed by onMissing
        // is seen again.
        graphicOverlay.add(graphic);
        graphic.updateBarcode(item);
    }

    /**
     * Removes the graphic when the corresponding barcode was not detected.
     */
    @Override
    public void onMissing(Detector.Detections<Barcode> detectionResults) {
        // The tracker stays alive while the barcode is missing; only the graphic is hidden until
        // onUpdate or onDone.
        graphicOverlay.remove(graphic);
    }

    /**
     * Called when the item is assumed to be gone for good. Remove the graphic annotation from
     * the overlay.
     */
    @Override
    public void onDone() {
    	graphicOverlay.remove(graphic);
    }
}
