/*
 * Shows the documents attached to one document GUID in a horizontal gallery, with the selected one
 * decoded into a large image view, or a message when its MIME type is not an image. onLoadData
 * fetches the list, selectPosition starts an asynchronous decode, and decodeBitmapAsyncListener
 * shows the result and re-enables editing. A long press asks for confirmation in a dialog whose
 * answer returns as an event; a confirmed discard sends a request and moves the selection.
 * selectedImageIndex is the shared cursor into documents, and the activity result carries the GUID
 * and whether anything was changed.
 */
package com.lanlevia.forms.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.DecodeBitmapAsyncTask;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.ImageViewerOnTouchListener;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.DocumentAttachment;
import com.lanlevia.forms.events.DiscardDocumentConfirmationEvent;
import com.lanlevia.forms.service.DiscardDocumentsRequest;
import com.lanlevia.forms.service.DiscardDocumentsResponse;
import com.lanlevia.forms.service.GetDocumentsRequest;
import com.lanlevia.forms.service.GetDocumentsResponse;
import com.lanlevia.secure.StreamCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import auth.CanGoBackEvent;

public class ImageViewerFragment extends Fragment {

    public static final String TAG = UIUtils.generateTag(ImageViewerFragment.class);

    /**
     * Request code for the editor activity; onActivityResult only reloads when the result carries
     * this code.
     */
    private static final int DOCUMENT_EDITOR_ACTIVITY = 0;

    private List<DocumentAttachment> documents = new ArrayList<>();
    private ImageGalleryAdapter imageGalleryAdapter;
    /**
     * Index into documents of the shown item. It is restored by the state saver, and taken from
     * the intent's POSITION extra only on first creation.
     */
    @State int selectedImageIndex;
    private RecyclerView gallery;

    private ProgressBar progressBar;
    private ImageView imageView;
    /**
     * Holder shared with the image touch listener; selectPosition swaps in a fresh Matrix so a new
     * image starts untransformed.
     */
    private InitialisedRef<Matrix> imageMatrix = new InitialisedRef<>(new Matrix());
    private View noImageMessageView;

    private EventAggregator eventAggregator;

    private UUID documentGuid;
    private boolean readOnly;

    private MenuItem editImageMenuItem;
    /**
     * Starts true, so gallery touches are consumed and the edit item stays disabled until the
     * first decode finishes.
     */
    private boolean decodingImage = true;
    /**
     * Set when a document is discarded or the editor reports ANNOTATED; returned to the caller as
     * ANNOTATED.
     */
    private boolean answerDirty = false;
    /**
     * The bitmap currently shown; it is recycled before the next decode and in onStop.
     */
    private Bitmap bitmap;

    private final View.OnClickListener onGalleryItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as its index in documents.
            int position = (int) v.getTag(R.id.listViewItemTag);

            // Tapping the already selected item does nothing, so no redundant decode is started.
            if (position == selectedImageIndex) return;

            selectPosition(position);
            selectedImageIndex = position;
        }
    };
    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            // In read-only mode the long press is consumed without offering a discard.
            if (readOnly) return true;

            final int position = (int) view.getTag(R.id.listViewItemTag);

            // Disabled while the dialog is open; the confirmation handler re-enables it if the
            // user declines.
            gallery.setEnabled(false);

            DiscardDocumentConfirmationDialogFragment
                    .getInstance(position)
                    .showSafely(ImageViewerFragment.this, DiscardDocumentConfirmationDialogFragment.TAG);
            return true;
        }
    };

    private final View.OnTouchListener onGalleryTouchListener = new View.OnTouchListener() {
        // Returning true consumes the touch, so the gallery ignores it while decodingImage is set.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // so you can't swipe to the next gallery item if the image is currently loading
            return decodingImage;
        }
    };

    private final DecodeBitmapAsyncTask.IDecodeBitmapAsyncListener decodeBitmapAsyncListener = new DecodeBitmapAsyncTask.IDecodeBitmapAsyncListener() {
        @Override
        public void onResult(Bitmap result) {
            // If the fragment is no longer resumed, onStop has already cleared the view, so the
            // late result is recycled and dropped. onResume then decodes again.
            if (!isResumed()) {
                if (result != null)
                    result.recycle();
                return;
            }
            bitmap = result;
            progressBar.setVisibility(View.GONE);
            imageView.setImageBitmap(result);
            // Clearing the flag lets gallery touches through again.
            decodingImage = false;
            noImageMessageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            toggleMenuItemEnabled(true);
        }
    };

    private MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent message) {
            // Publishes the result before leaving, so the caller receives the GUID and the dirty
            // flag.
            setActivityResult();
        }
    };

    private MessageHandler<DiscardDocumentConfirmationEvent> handleDiscardDocumentConfirmationEvent = new MessageHandler<DiscardDocumentConfirmationEvent>() {
        @Override
        public void perform(DiscardDocumentConfirmationEvent message) {

            if (message.getShouldDiscard()) {
                deleteDocument(message.getPosition());
            } else {
                gallery.setEnabled(true);
            }
        }
    };

    /**
     * Sends a discard request for one attachment and fixes up the list and the selection when it
     * completes. For example, with three documents and index 2 selected: deleting 2 leaves size 2,
     * position equals size, so index 1 is selected and decoded. Deleting 0 instead shifts the
     * index to 1, and only the title changes because the same image stays on screen.
     */
    private void deleteDocument(final int position) {
        List<DocumentAttachment> documentAttachments = new ArrayList<>();
        documentAttachments.add(documents.get(position));

        sendRequest(new DiscardDocumentsRequest(documentAttachments), new LoadCompleteListener<DiscardDocumentsRequest, DiscardDocumentsResponse>() {
            @Override
            public void loadComplete(RequestResult<DiscardDocumentsRequest, DiscardDocumentsResponse> result) {
                documents.remove(position);
                answerDirty = true;

                if (documents.size() == 0) {
                    // With the last document gone there is nothing to show, so the screen is left
                    // as if back were pressed.
                    getActivity().onBackPressed();
                } else {

                    imageGalleryAdapter.notifyDataSetChanged();

                    if (position == selectedImageIndex) {
                        selectedImageIndex = position == documents.size()
                                ? position - 1
                                : position;
                        selectPosition(selectedImageIndex);
                    } else if (position < selectedImageIndex) {
                        selectedImageIndex--;
                        refreshTitle(selectedImageIndex);
                    }
                }
            }
        });
    }

    private IDocumentStorage getDocumentStorage() {
        return ServiceLocator.getDefault().getInstance(IDocumentStorage.class);
    }

    /**
     * Fills the title format with a 1-based position and the total, e.g. index 0 of 3 documents
     * gives "1" and "3".
     */
    private void refreshTitle(int position) {
        getBaseActivity().setActionbarTitle(
                String.format(
                        getActivity().getString(R.string.form_document_overview_title),
                        String.valueOf(position + 1),
                        String.valueOf(documents.size())
                )
        );
    }

    private void selectPosition(int position) {

        // Set first so gallery touches stay blocked for the whole decode.
        decodingImage = true;

        // Falls back to the first item when the index is past the end, e.g. after a reload
        // returned fewer documents.
        if (position >= documents.size()) {
            position = 0;
            selectedImageIndex = 0;
        }

        DocumentAttachment currentDocument = documents.get(position);

        // The bitmap is detached from the view before it is recycled, so the view never draws a
        // recycled bitmap.
        if (bitmap != null) {
            imageView.setImageBitmap(null);
            bitmap.recycle();
        }

        // The check ignores case, so "IMAGE/PNG" counts as an image and "application/pdf" does
        // not. Non-images show the message and skip decoding entirely.
        if (!currentDocument.getMimeType().toLowerCase().startsWith("image")) {
            noImageMessageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            decodingImage = false;
            refreshTitle(position);
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        noImageMessageView.setVisibility(View.GONE);
        // Resetting the scale type and matrix makes the new image start centred, not with the
        // previous image's transform.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageMatrix.setValue(new Matrix());
        // Decodes the blob path using the StreamCipher from the service locator; the result goes
        // to decodeBitmapAsyncListener.
        new DecodeBitmapAsyncTask(
                decodeBitmapAsyncListener,
                ServiceLocator.getDefault().getInstance(StreamCipher.class)
        ).execute(currentDocument.getBlobPath());

        refreshTitle(position);
    }

    /**
     * Called again on each change, so the latest values replace any earlier result.
     */
    private void setActivityResult() {
        Intent intent = new Intent();

        intent.putExtra("DOCUMENT_GUID", documentGuid);
        intent.putExtra("ANNOTATED", answerDirty);

        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * The item is null until the menu is created, and stays null in read-only mode, where it is
     * removed.
     */
    private void toggleMenuItemEnabled(boolean enabled) {
        if (editImageMenuItem != null) {
            editImageMenuItem.setEnabled(enabled);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After an edit, the editor's ANNOTATED flag is added to earlier changes, the activity
        // result is republished, and the documents are reloaded because the file may have
        // changed. A cancelled result from any request closes the activity.
        if (resultCode == Activity.RESULT_OK && requestCode == DOCUMENT_EDITOR_ACTIVITY && imageGalleryAdapter != null) {
            // get return values
            answerDirty = answerDirty || data.getBooleanExtra("ANNOTATED", false);
            setActivityResult();
            onLoadData();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(false);

        Bundle intentExtras = getActivity().getIntent().getExtras();

        documentGuid = (UUID) intentExtras.getSerializable("DOCUMENT_GUID");

        // After recreation the index restored from saved state wins over the intent's POSITION.
        if (savedInstanceState == null) {
            selectedImageIndex = intentExtras.getInt("POSITION");
        }
        readOnly = intentExtras.getBoolean("READONLY");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.form_image_viewer_options_menu, menu);

        // Read-only mode removes the edit item; otherwise it is enabled only when no decode is
        // running.
        if (readOnly) {
            menu.removeItem(R.id.formImageViewerEdit);
        } else {
            editImageMenuItem = menu.findItem(R.id.formImageViewerEdit);
            editImageMenuItem.setEnabled(!decodingImage);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_image_viewer_fragment, container, false);

        imageView = view.findViewById(R.id.formImageViewerImageView);
        progressBar = view.findViewById(R.id.formImageViewerProgressBar);
        noImageMessageView = view.findViewById(R.id.formImageViewerMessage);

        // The listener shares the imageMatrix holder, so the reset in selectPosition also reaches
        // touch handling.
        imageView.setOnTouchListener(new ImageViewerOnTouchListener(imageView, imageMatrix));

        gallery = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gallery.setLayoutManager(layoutManager);
        // The adapter gets the same documents list, so it must be changed in place (clear, addAll,
        // remove) and then followed by notifyDataSetChanged, never reassigned.
        imageGalleryAdapter = new ImageGalleryAdapter(getActivity(), documents, getDocumentStorage(), onGalleryItemClickListener, onLongClickListener, onGalleryTouchListener);
        gallery.setAdapter(imageGalleryAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageView.setImageBitmap(null);
    }

    @Override
    protected boolean onLoadData() {
        toggleMenuItemEnabled(false);
        gallery.setEnabled(false);
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        sendRequest(new GetDocumentsRequest(documentGuid), new LoadCompleteListener<GetDocumentsRequest, GetDocumentsResponse>() {
            @Override
            public void loadComplete(RequestResult<GetDocumentsRequest, GetDocumentsResponse> result) {
                documents.clear();
                documents.addAll(result.getResponse().getFiles());

                if (documents.size() == 0) {
                    getActivity().onBackPressed();
                } else {
                    imageGalleryAdapter.notifyDataSetChanged();
                    gallery.setEnabled(true);
                    gallery.getLayoutManager().scrollToPosition(selectedImageIndex);
                    selectPosition(selectedImageIndex);
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.formImageViewerEdit) {
            Intent documentEditorIntent = new Intent(getActivity(), DocumentEditorActivity.class);
            Bundle documentEditorActivityArguments = new Bundle();
            // The editor receives the selected document's blob path, file path and GUID.
            documentEditorActivityArguments.putString("BLOB_PATH", documents.get(selectedImageIndex).getBlobPath());
            documentEditorActivityArguments.putString("FILE_PATH", documents.get(selectedImageIndex).getFilePath());
            documentEditorActivityArguments.putSerializable("DOCUMENT_DATA_GUID", documents.get(selectedImageIndex).getGuid());
            documentEditorIntent.putExtras(documentEditorActivityArguments);
            startActivityForResult(documentEditorIntent, DOCUMENT_EDITOR_ACTIVITY);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Decodes again because onStop recycled the bitmap; this is skipped until the first load
        // has filled the list.
        if (documents.size() > 0) {
            selectPosition(selectedImageIndex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handlers are active only between onStart and onStop, which unsubscribes the same two.
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.subscribeDefault(DiscardDocumentConfirmationEvent.class, handleDiscardDocumentConfirmationEvent);
    }

    @Override
    public void onStop() {
        super.onStop();

        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.unsubscribe(DiscardDocumentConfirmationEvent.class, handleDiscardDocumentConfirmationEvent);

        // Clears the view before recycling, so it never holds a recycled bitmap; onResume decodes
        // again.
        imageView.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
