package com.lanlevia.forms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.lanlevia.R;
import com.lanlevia.core.data.IDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import di.ServiceLocator;

/**
 * The element dialogs opened from the capture screen's rows: the rules they apply before an answer
 * is written to the response.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementDialogsTest {
    @After
    public void tearDown() {
        ServiceLocator.build(null);
    }

    @Test
    public void aNumberOutsideTheElementsRangeIsFlaggedAndOneInsideIsWritten() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "capture.xml");
        CaptureActivity activity = CaptureActivityTest.open();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        ListView list = page.getView().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(3);
        CaptureActivityTest.settle();
        NumericElementDialogFragment dialog = (NumericElementDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(NumericElementDialogFragment.TAG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        EditText number = alert.findViewById(R.id.formTextElementEditText);

        number.setText("12");
        assertNotNull(number.getError());
        number.setText("7");
        assertNull(number.getError());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();
        assertEquals("7", CaptureActivityTest.shown(page, "READING"));
    }
}
