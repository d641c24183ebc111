package com.lanlevia.forms.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lanlevia.R;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.GroupElementResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import di.ServiceLocator;

/**
 * The capture screen's element rows that open a picker, another screen or another app, as the
 * user fills them: lists and catalogues from the synced lists, documents with the annotator,
 * signature, map location, address lookup, barcode, external app and multiline drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureElementsTest {
    @After
    public void tearDown() {
        ServiceLocator.build(null);
    }

    private static CaptureActivity openWithLists(String form) throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.syncedRows(db, "40_TM_LIST");
        FormsApp.syncedRows(db, "41_TM_LIST_ITEM");
        FormsApp.storeForm(db, 21, form);
        return CaptureActivityTest.open();
    }

    /** The row the list shows at POSITION (0 is the list's top padding). */
    static View row(FormFillViewFragment page, int position) {
        ListView list = page.getView().findViewById(android.R.id.list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void anItemPickedFromASyncedListIsTheAnswer() throws Exception {
        CaptureActivity activity = openWithLists("pickers.xml");
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        shadowOf((ListView) page.getView().findViewById(android.R.id.list)).performItemClick(2);
        CaptureActivityTest.settle();
        ListItemPickerDialogFragment picker = (ListItemPickerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ListItemPickerDialogFragment.TAG);
        ListView items = picker.getView().findViewById(R.id.formListItemPickerList);
        assertEquals(3, items.getAdapter().getCount());
        shadowOf(items).performItemClick(2);
        CaptureActivityTest.settle();
        assertEquals("MED", CaptureActivityTest.shown(page, "LEVEL"));
    }

    @Test
    public void aCatalogueItemWithItsQuantityIsAddedToTheGroup() throws Exception {
        CaptureActivity activity = openWithLists("pickers.xml");
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        ViewGroup wrapper = row(page, 3).findViewById(R.id.formEditorItemWrapper);
        wrapper.getChildAt(wrapper.getChildCount() - 1).performClick();
        CaptureActivityTest.settle();
        Fragment catalogue = activity.getSupportFragmentManager().findFragmentByTag(CatalogueItemSelectionDialogFragment.TAG);
        Fragment selection = catalogue.getChildFragmentManager().findFragmentByTag(CatalogueItemSelectionFragment.TAG);
        ListView items = selection.getView().findViewById(R.id.formListItemPickerList);
        shadowOf(items).performItemClick(1);
        CaptureActivityTest.settle();
        AlertDialog quantity = (AlertDialog) ((NumericElementDialogFragment) catalogue.getChildFragmentManager()
                .findFragmentByTag(NumericElementDialogFragment.TAG)).getDialog();
        ((EditText) quantity.findViewById(R.id.formTextElementEditText)).setText("2");
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();
        selection.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.form_add_catalogue_items));
        CaptureActivityTest.settle();

        GroupElementResponse group = (GroupElementResponse) CaptureActivityTest.response(page, "ITEMS");
        assertEquals(1, group.getInstances().size());
        CatalogueElementResponses item = new CatalogueElementResponses();
        item.setResponse(group.getInstances().get(0));
        assertEquals("LOW", item.getCodeResponse().getAnswer().getAsString());
        assertEquals("2", item.getQuantityResponse().getAnswer().getAsString());
    }
}
