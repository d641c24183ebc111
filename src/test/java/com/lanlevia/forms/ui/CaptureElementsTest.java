/*
 * Drives the capture screen's rows that hand off to pickers, dialogs or other activities, using
 * CaptureActivityTest's helpers to open form 21 and settle the main looper. Each test stores its
 * form through FormsApp, with the synced list rows where a picker needs them, and clicks a row by
 * list position. It then finds the dialog fragment by its tag, or takes the intent the activity
 * started from its shadow and builds or answers the next activity itself. Results go back through
 * receiveResult with the intent that was actually started, and the assertions read the answer from
 * the page's responses or the database.
 */
package com.lanlevia.forms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.imaging.LineCollection;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.data.FormTemporaryAnswerData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

import di.ServiceLocator;

/**
 * The capture screen's element rows that open a picker, another screen or another app, as the
 * user fills them: lists and catalogues from the synced lists, documents with the annotator,
 * signature, barcode, multiline drafts, and the error paths of lists and external apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CaptureElementsTest {
    @After
    public void tearDown() {
        ServiceLocator.build(null);
    }

    /**
     * The 40_TM_LIST and 41_TM_LIST_ITEM rows are stored before the form so its picker rows find
     * their lists; aListTheSyncDidNotBringOpensNoPicker leaves them out to reach the missing-list
     * path.
     */
    private static CaptureActivity openWithLists(String form) throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.syncedRows(db, "40_TM_LIST");
        FormsApp.syncedRows(db, "41_TM_LIST_ITEM");
        FormsApp.storeForm(db, 21, form);
        return CaptureActivityTest.open();
    }

    /** The row the list shows at POSITION (0 is the list's top padding), as laid out now. */
    static View row(FormFillViewFragment page, int position) throws InterruptedException {
        // Only rows that are laid out exist as list children, so the position is shifted by the
        // first visible position; a position outside that range makes getChildAt return null.
        ListView list = page.getView().findViewById(android.R.id.list);
        // The frames that lay the screen out again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        CaptureActivityTest.settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void anItemPickedFromASyncedListIsTheAnswer() throws Exception {
        CaptureActivity activity = openWithLists("pickers.xml");
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // Position 2 is the LEVEL row, and clicking it opens ListItemPickerDialogFragment.
        shadowOf((ListView) page.getView().findViewById(android.R.id.list)).performItemClick(2);
        CaptureActivityTest.settle();
        ListItemPickerDialogFragment picker = (ListItemPickerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ListItemPickerDialogFragment.TAG);
        ListView items = picker.getView().findViewById(R.id.formListItemPickerList);
        // The three items come from the synced list rows, and clicking position 2 picks MED as
        // LEVEL's answer.
        assertEquals(3, items.getAdapter().getCount());
        shadowOf(items).performItemClick(2);
        CaptureActivityTest.settle();
        assertEquals("MED", CaptureActivityTest.shown(page, "LEVEL"));
    }

    @Test
    public void aCatalogueItemWithItsQuantityIsAddedToTheGroup() throws Exception {
        CaptureActivity activity = openWithLists("pickers.xml");
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // Row 3 is the ITEMS group, and the last child of its item wrapper is the control that
        // opens the catalogue.
        ViewGroup wrapper = row(page, 3).findViewById(R.id.formEditorItemWrapper);
        wrapper.getChildAt(wrapper.getChildCount() - 1).performClick();
        CaptureActivityTest.settle();
        Fragment catalogue = activity.getSupportFragmentManager().findFragmentByTag(CatalogueItemSelectionDialogFragment.TAG);
        // The catalogue dialog holds the selection list and, once an item is clicked, the quantity
        // dialog in its own child fragment manager, so both are looked up there and not on the
        // activity.
        Fragment selection = catalogue.getChildFragmentManager().findFragmentByTag(CatalogueItemSelectionFragment.TAG);
        ListView items = selection.getView().findViewById(R.id.formListItemPickerList);
        // Clicking item 1 asks for a quantity; 2 is typed and confirmed, and the add menu item
        // then turns the choice into one group instance.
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
        // CatalogueElementResponses reads the code and quantity answers out of the group instance:
        // code LOW and quantity 2.
        CatalogueElementResponses item = new CatalogueElementResponses();
        item.setResponse(group.getInstances().get(0));
        assertEquals("LOW", item.getCodeResponse().getAnswer().getAsString());
        assertEquals("2", item.getQuantityResponse().getAnswer().getAsString());
    }

    @Test
    public void aPictureFromTheGalleryIsAttachedAndAnnotated() throws Exception {
        CaptureActivity activity = openDocumentsWithAGallery();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // pick() returns the intent that was started, which must be an ACTION_PICK; the PNG handed
        // over for picture 1 becomes the one attached document.
        assertEquals(Intent.ACTION_PICK, pick(activity, page, 1, png()).getAction());
        DocumentAnswer photos = (DocumentAnswer) CaptureActivityTest.response(page, "PHOTOS").getAnswer();
        assertEquals(1, photos.getDocumentCount());

        // The photo's tile opens the viewer, whose edit item opens the annotator.
        tile(page, 1).performClick();
        CaptureActivityTest.settle();
        // The viewer is not started for the test; it is built here from the intent the capture
        // screen started, and the editor is built the same way further down.
        Intent toViewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ImageViewerActivity> viewer = Robolectric.buildActivity(ImageViewerActivity.class, toViewer).setup();
        CaptureActivityTest.settle();
        shadowOf(viewer.get()).clickMenuItem(R.id.formImageViewerEdit);
        CaptureActivityTest.settle();
        Intent toEditor = shadowOf(viewer.get()).getNextStartedActivityForResult().intent;
        ActivityController<DocumentEditorActivity> editor = Robolectric.buildActivity(DocumentEditorActivity.class, toEditor).setup();
        CaptureActivityTest.settle();
        View canvas = editor.get().findViewById(R.id.fingerPaintImageView);
        // One stroke from (5, 5) to (30, 20), sent as down, move and up with rising event times,
        // is the annotation.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 30, 20, 0));
        // Back shows a dialog whose positive button saves the annotations, as the toast asserted
        // below confirms.
        editor.get().onBackPressed();
        CaptureActivityTest.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();
        assertTrue(editor.get().isFinishing());
        assertEquals(editor.get().getString(R.string.form_document_editor_annotations_saved), ShadowToast.getTextOfLatestToast());
        // The editor's result is passed to the viewer by hand, and the viewer must carry ANNOTATED
        // true into its own result when back closes it.
        shadowOf(viewer.get()).receiveResult(toEditor, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        CaptureActivityTest.settle();
        viewer.get().onBackPressed();
        CaptureActivityTest.settle();
        assertTrue(shadowOf(viewer.get()).getResultIntent().getBooleanExtra("ANNOTATED", false));
    }

    @Test
    public void aPictureTheGalleryCannotHandOverIsNotAttached() throws Exception {
        CaptureActivity activity = openDocumentsWithAGallery();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // The picture's content breaks off while it is read.
        pick(activity, page, 1, new java.io.InputStream() {
            @Override
            public int read() throws java.io.IOException {
                throw new java.io.IOException("gone");
            }
        });
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(UnableToAddImageDialogFragment.TAG));
        assertEquals(0, ((DocumentAnswer) CaptureActivityTest.response(page, "PHOTOS").getAnswer()).getDocumentCount());
    }

    @Test
    public void aViewerThatDeletedAPictureReportsTheChangeAfterAnUnsavedEdit() throws Exception {
        CaptureActivity activity = openDocumentsWithAGallery();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // Two pictures are attached so that one can be deleted in the viewer while the other
        // stays.
        pick(activity, page, 1, png());
        pick(activity, page, 2, png());
        tile(page, 1).performClick();
        CaptureActivityTest.settle();
        ActivityController<ImageViewerActivity> viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        CaptureActivityTest.settle();

        // The second picture is deleted, then the first is opened in the annotator and left unsaved.
        RecyclerView gallery = viewer.get().findViewById(R.id.recyclerView);
        // A long click on the viewer's second tile, confirmed with the positive button, deletes
        // that picture.
        gallery.getChildAt(1).performLongClick();
        CaptureActivityTest.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaptureActivityTest.settle();
        shadowOf(viewer.get()).clickMenuItem(R.id.formImageViewerEdit);
        CaptureActivityTest.settle();
        Intent toEditor = shadowOf(viewer.get()).getNextStartedActivityForResult().intent;
        // The editor is answered by hand with RESULT_OK and ANNOTATED false, as an edit left
        // unsaved would be; the viewer's result must still report ANNOTATED true, which only the
        // deletion can cause.
        shadowOf(viewer.get()).receiveResult(toEditor, Activity.RESULT_OK, new Intent().putExtra("ANNOTATED", false));
        CaptureActivityTest.settle();
        viewer.get().onBackPressed();
        CaptureActivityTest.settle();
        assertTrue(shadowOf(viewer.get()).getResultIntent().getBooleanExtra("ANNOTATED", false));
    }

    /** Tile INDEX of the document row's gallery (0 adds a picture). */
    private static View tile(FormFillViewFragment page, int index) throws InterruptedException {
        // Row 2 is the document row: tile 0 adds a picture and tile 1 is the first picture
        // attached.
        return ((RecyclerView) row(page, 2).findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /** The documents form opened as openDocuments does, with a gallery app that answers a pick. */
    private static CaptureActivity openDocumentsWithAGallery() throws Exception {
        // The gallery entry is registered for this exact action, URI and type, so the screen's
        // pick resolves to it.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery());
        return openDocuments();
    }

    /** Picture NUMBER picked in the gallery from the add tile, handing over CONTENT; the pick's intent. */
    private static Intent pick(CaptureActivity activity, FormFillViewFragment page, int number, java.io.InputStream content) throws Exception {
        // A long click on the add tile starts the pick, and the content is registered for the
        // picked URI before the result arrives, so reading that URI returns CONTENT.
        tile(page, 0).performLongClick();
        CaptureActivityTest.settle();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // NUMBER makes each picked URI different, so two picks register two separate streams.
        Uri picked = Uri.parse("content://media/internal/images/media/" + number);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, content);
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(picked));
        CaptureActivityTest.settle();
        return sent;
    }

    /** A small PNG picture's bytes. */
    private static java.io.InputStream png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 ARGB bitmap compressed to PNG at quality 100 gives real image bytes for the
        // screen to read.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new ByteArrayInputStream(png.toByteArray());
    }

    private static android.content.pm.ResolveInfo gallery() {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.gallery";
        info.activityInfo.name = "Gallery";
        return info;
    }

    /** The first view of type TYPE under ROOT. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Checks depth first, the root before its children and the children in order, so it
        // returns the first match in layout order, or null when there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof check in the loop condition stops a view with no children from being cast
        // to ViewGroup.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the signature row's screen, draws one stroke from (x0, y0) to (x1, y1) and saves. */
    private static SignatureCaptureActivity signWithOneStroke(CaptureActivity activity, FormFillViewFragment page,
            float x0, float y0, float x1, float y1) throws Exception {
        // Position 3 is the signature row, and the signature screen is built from the intent it
        // starts.
        shadowOf((ListView) page.getView().findViewById(android.R.id.list)).performItemClick(3);
        CaptureActivityTest.settle();
        Intent toSign = shadowOf(activity).getNextStartedActivityForResult().intent;
        SignatureCaptureActivity sign = Robolectric.buildActivity(SignatureCaptureActivity.class, toSign).setup().get();
        CaptureActivityTest.settle();
        View pad = sign.findViewById(R.id.commonSignatureCaptureSignatureView);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        // The signature screen's result is never passed back with receiveResult here, yet the
        // callers still assert an answer on the page afterwards.
        sign.findViewById(R.id.commonSignatureCaptureSaveButton).performClick();
        CaptureActivityTest.settle();
        return sign;
    }

    private static CaptureActivity openDocuments() throws Exception {
        FormsApp.storeForm(FormsApp.start(), 21, "documents.xml");
        return CaptureActivityTest.open();
    }

    @Test
    public void anExternalAppThatIsNotInstalledIsReported() throws Exception {
        CaptureActivity activity = openDocuments();
        // No app on this device handles the element's URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        shadowOf((ListView) page.getView().findViewById(android.R.id.list)).performItemClick(5);
        CaptureActivityTest.settle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ExternalAppUnavailableDialogFragment.TAG));
    }

    @Test
    public void aListTheSyncDidNotBringOpensNoPicker() throws Exception {
        // No list rows are stored, so clicking LEVEL's row must show the not-found toast and open
        // no picker.
        FormsApp.storeForm(FormsApp.start(), 21, "pickers.xml");
        CaptureActivity activity = CaptureActivityTest.open();
        shadowOf((ListView) CaptureActivityTest.page(activity).getView().findViewById(android.R.id.list)).performItemClick(2);
        CaptureActivityTest.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ListItemPickerDialogFragment.TAG));
        assertEquals(activity.getString(R.string.forms_list_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignatureDrawnOnItsScreenIsTheAnswer() throws Exception {
        CaptureActivity activity = openDocuments();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // One diagonal stroke from (5, 5) to (40, 25).
        SignatureCaptureActivity sign = signWithOneStroke(activity, page, 5, 5, 40, 25);

        assertTrue(sign.isFinishing());
        assertTrue(CaptureActivityTest.response(page, "SIGNED").getAnswer().getValue() instanceof LineCollection);
    }

    @Test
    public void aSignatureOfOneFlatStrokeIsShownOnItsRow() throws Exception {
        CaptureActivity activity = openDocuments();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // A flat stroke, y 20 at both ends, has bounds with no height, and the row must still show
        // an image for it.
        signWithOneStroke(activity, page, 5, 20, 40, 20);

        // row() lays the list out again, so the signature row is read with its new answer.
        assertNotNull(((android.widget.ImageView) row(page, 3).findViewById(R.id.formSignatureElementImageView)).getDrawable());
    }

    @Test
    public void aMultilineDraftIsKeptWhileTypingAndDroppedWhenTheAnswerIsSet() throws Exception {
        CaptureActivity activity = openDocuments();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // Position 4 opens MultilineTextDialogFragment for NOTES.
        shadowOf((ListView) page.getView().findViewById(android.R.id.list)).performItemClick(4);
        CaptureActivityTest.settle();
        MultilineTextDialogFragment editor = (MultilineTextDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MultilineTextDialogFragment.TAG);
        find(editor.getView(), EditText.class).setText("Leak under the sink");
        // The looper is advanced 500 ms after typing before the draft is read, and one
        // FormTemporaryAnswerData row must then hold the typed text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        CaptureActivityTest.settle();
        IDatabase db = ServiceLocator.getDefault().getInstance(IDatabase.class);
        List<FormTemporaryAnswerData> drafts = db.buildQuery(FormTemporaryAnswerData.class, "");
        assertEquals(1, drafts.size());
        assertEquals("Leak under the sink", drafts.get(0).getTemporaryAnswer());

        // The dialog's floating action button sets the NOTES answer, after which the draft row
        // must be gone.
        find(editor.getView(), com.google.android.material.floatingactionbutton.FloatingActionButton.class).performClick();
        CaptureActivityTest.settle();
        assertEquals("Leak under the sink", CaptureActivityTest.shown(page, "NOTES"));
        assertEquals(0, db.buildQuery(FormTemporaryAnswerData.class, "").size());
    }

    @Test
    public void aScannedBarcodeComesBackAsTheTextAnswer() throws Exception {
        // A device with a back camera, its use allowed.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        FormsApp.storeForm(FormsApp.start(), 21, "barcode.xml");
        CaptureActivity activity = CaptureActivityTest.open();
        FormFillViewFragment page = CaptureActivityTest.page(activity);
        // Row 2 is the SERIAL row, and its scan button must be visible once the back camera and
        // the permission above are in place.
        View scan = row(page, 2).findViewById(R.id.formBarcodeScanButton);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        CaptureActivityTest.settle();

        Intent toScanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scan must start the core BarcodeCaptureActivity.
        assertEquals(com.lanlevia.core.barcodescanner.BarcodeCaptureActivity.class.getName(), toScanner.getComponent().getClassName());
        // The camera stand-in gives no frames: the scanner's answer, as it returns it on a detection.
        Intent scanned = new Intent(toScanner).putExtra("ANSWER_TEXT", "SN-4471");
        // The result intent copies the one that was started and adds ANSWER_TEXT, which must
        // become SERIAL's answer.
        shadowOf(activity).receiveResult(toScanner, Activity.RESULT_OK, scanned);
        CaptureActivityTest.settle();
        assertEquals("SN-4471", CaptureActivityTest.shown(page, "SERIAL"));
    }
}
