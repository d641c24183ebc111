package com.lanlevia.core.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.lanlevia.client.AppContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import di.ServiceLocator;

/** The barcode scan screen the form fields open: a detected code goes back as ANSWER_TEXT with the caller's extras. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureTest {
    @After
    public void tearDown() {
        ServiceLocator.build(null);
    }

    @Test
    public void aDetectedCodeIsTheScreensAnswer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppContainer.build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeCaptureActivity.class).putExtra("FIELD", "serial");
        BarcodeCaptureActivity screen = Robolectric.buildActivity(BarcodeCaptureActivity.class, intent).setup().get();

        // The camera feed is a device stand-in that delivers no frames: the detector's callback is called as it would be.
        screen.onBarcodeDetected("5012345678900");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("5012345678900", shadowOf(screen).getResultIntent().getStringExtra("ANSWER_TEXT"));
        assertEquals("serial", shadowOf(screen).getResultIntent().getStringExtra("FIELD"));
    }
}
