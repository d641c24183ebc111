/*
 * Robolectric tests of the dialogs that capture rows open. Each test starts the app and stores a
 * form, opens the capture screen and clicks a list row. It then finds the dialog fragment by its
 * tag, drives the dialog's widgets and confirms. The value is read back through
 * CaptureActivityTest.response or shown. The tests cover numeric range checks, date and time
 * pickers, the list picker, the multi-select checklist, and durations that show milliseconds.
 */
package com.lanlevia.forms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.lanlevia.R;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.core.DateTimeAnswer;
import com.lanlevia.forms.core.DurationElement;
import com.lanlevia.forms.core.ElementResponse;

import java.util.Calendar;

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
        // Drops the service locator that FormsApp.start used, so the next test starts from a new
        // one.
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

        // The error is set as the text changes, before any button is pressed: 12 is outside the
        // element's range, and 7 clears the error.
        number.setText("12");
        assertNotNull(number.getError());
        number.setText("7");
        assertNull(number.getError());
        // Only the confirmed value is written, so the row then shows 7.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();
        assertEquals("7", CaptureActivityTest.shown(page, "READING"));
    }

    /**
     * An unchecked cast: the caller picks T by assignment or by an explicit type argument, and a
     * wrong type fails with ClassCastException where the result is used.
     */
    private static <T> T dialog(CaptureActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aDateAndATimePickedInTheirDialogsAreStored() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "elements.xml");
        CaptureActivity activity = CaptureActivityTest.open();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        ListView list = page.getView().findViewById(android.R.id.list);

        shadowOf(list).performItemClick(2);
        CaptureActivityTest.settle();
        DatePickerDialog date = (DatePickerDialog) this.<DateElementDialogFragment>dialog(activity, DateElementDialogFragment.TAG).getDialog();
        // Months are zero-based in Calendar, so MARCH is passed as the constant and checked as the
        // constant.
        date.updateDate(2024, Calendar.MARCH, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();
        shadowOf(list).performItemClick(3);
        CaptureActivityTest.settle();
        TimePickerDialog time = (TimePickerDialog) this.<TimeElementDialogFragment>dialog(activity, TimeElementDialogFragment.TAG).getDialog();
        // 14 is on the 24-hour clock, and it reads back through HOUR_OF_DAY.
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();

        Calendar day = (Calendar) CaptureActivityTest.response(page, "DAY").getAnswer().getValue();
        assertEquals(2024, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(9, day.get(Calendar.DAY_OF_MONTH));
        Calendar at = (Calendar) CaptureActivityTest.response(page, "AT").getAnswer().getValue();
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
    }

    @Test
    public void aChoiceFromTheOptionsListAndSeveralFromTheChecklistAreStored() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "elements.xml");
        CaptureActivity activity = CaptureActivityTest.open();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        ListView list = page.getView().findViewById(android.R.id.list);

        // Five options: the choice opens the list picker.
        shadowOf(list).performItemClick(4);
        CaptureActivityTest.settle();
        ListItemPickerDialogFragment picker = dialog(activity, ListItemPickerDialogFragment.TAG);
        ListView options = picker.getView().findViewById(R.id.formListItemPickerList);
        // Option 1 in the picker list is the one shown as "O".
        shadowOf(options).performItemClick(1);
        CaptureActivityTest.settle();
        assertEquals("O", CaptureActivityTest.shown(page, "FUEL"));

        shadowOf(list).performItemClick(5);
        CaptureActivityTest.settle();
        AlertDialog checklist = (AlertDialog) this.<MultiSelectElementDialogFragment>dialog(activity, MultiSelectElementDialogFragment.TAG).getDialog();
        // The checklist's ListView is the first child of the dialog's custom panel.
        ListView rooms = (ListView) ((android.view.ViewGroup) checklist.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // Below the header: Attic, then Kitchen, picked in that order.
        shadowOf(rooms).performItemClick(5);
        // Attic (5) is picked before Kitchen (1), yet the row shows "K, A", so choices appear in
        // list order, not in the order they were picked.
        shadowOf(rooms).performItemClick(1);
        checklist.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();
        assertEquals("K, A", CaptureActivityTest.shown(page, "ROOMS"));
    }

    @Test
    public void millisecondsShownAsTheThirdPartArePickedStoredAndShownAgain() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "rows.xml");
        CaptureActivity activity = CaptureActivityTest.open();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        ListView list = page.getView().findViewById(android.R.id.list);
        // Hours, minutes and milliseconds: the milliseconds get the third picker.
        ((DurationElement) CaptureActivityTest.response(page, "DU1").getElement()).getDisplayOptions().add(DurationPart.MILLISECONDS);
        int row = 1;
        while (!"DU1".equals(((ElementResponse) list.getAdapter().getItem(row)).getElement().getIdentity().getReference())) row++;

        list.setSelection(row);
        // The row's view, its position and the position as id are passed, as a real tap on that
        // row would pass them.
        list.performItemClick(CaptureElementsTest.row(page, row), row, row);
        CaptureActivityTest.settle();
        AlertDialog alert = (AlertDialog) this.<DurationElementDialogFragment>dialog(activity, DurationElementDialogFragment.TAG).getDialog();
        ((NumberPicker) alert.findViewById(R.id.value1)).setValue(1);
        ((NumberPicker) alert.findViewById(R.id.value3)).setValue(250);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();
        // Saved in days: 1 hour and 250 ms.
        assertEquals(1 / 24.0 + 250 / 86400000.0, (Double) CaptureActivityTest.response(page, "DU1").getAnswer().getValue(), 1e-12);

        list.setSelection(row);
        list.performItemClick(CaptureElementsTest.row(page, row), row, row);
        CaptureActivityTest.settle();
        alert = (AlertDialog) this.<DurationElementDialogFragment>dialog(activity, DurationElementDialogFragment.TAG).getDialog();
        // Reopening the dialog shows 250 in the third picker again, so the stored value converts
        // back to the same milliseconds.
        assertEquals(250, ((NumberPicker) alert.findViewById(R.id.value3)).getValue());
    }
}
