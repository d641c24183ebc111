/*
 * Shows a horizontal gallery of the documents attached to one form answer and routes taps to
 * capture, viewing, gallery import or deletion. internalCreateView builds the views and looks up
 * the services. internalBind must come after it, since it uses gallery and progressBar and builds
 * an adapter over the shared documents list. refreshFilePaths then loads the attachments
 * asynchronously and replaces the contents of that list. Adapter position 0 is the add tile, and
 * position n from 1 upward maps to documents index n-1.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.forms.DocumentAttachment;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.events.AddImageFromGallery;
import com.lanlevia.forms.events.CapturePicture;
import com.lanlevia.forms.events.StartImageViewer;
import com.lanlevia.forms.service.GetDocumentsRequest;
import com.lanlevia.forms.service.GetDocumentsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DocumentElementView extends ElementView
{
    /**
     * Key of the bound answer, sent with every published event so the handler can find the answer.
     */
    private UUID guid;
    private DocumentAnswer answer;
    private DocumentElement element;
    private IDocumentStorage documentStorage;
    private FormImageGalleryAdapter galleryAdapter;
    private RecyclerView gallery;
    private final List<DocumentAttachment> documents = new ArrayList<>();
    private EventAggregator eventAggregator;
    /**
     * Attachment limit given to the adapter; internalBind replaces a value of 0 from the element
     * with 10.
     */
    private int max;
    private ProgressBar progressBar;
    private boolean readOnly;

    /**
     * On a tap, position 0 starts a capture and any other position opens the image viewer at the
     * matching documents index.
     */
    private final View.OnClickListener onItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            final int position = (int) view.getTag(R.id.listViewItemTag);

            if(position == 0)
            {
                capturePicture((AppCompatActivity) view.getContext());
                return;
            }

            // Example: tapping position 3 opens document index 2.
            eventAggregator.publish(StartImageViewer.class, new StartImageViewer(position-1, guid, getElementResponse().isReadOnly(), getElement().getIdentity().getReference()));
        }
    };

    /**
     * Camera permission is requested first. Location permission is asked only when the element
     * includes location, and capture starts whether it is granted or refused. If the camera
     * permission is refused, nothing happens.
     */
    private void capturePicture(final AppCompatActivity context)
    {
        PermissionHandler permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);
        permissionHandler.requestCameraPermission(context, () ->
        {
            if(element.includeLocation())
            {
                permissionHandler.requestLocationPermission(context, () -> startCapture(), () -> startCapture());
            }
            else
            {
                startCapture();
            }
        }, () ->
        {
        });
    }

    /**
     * On a long press, read-only mode consumes and ignores it. Position 0 imports from the
     * gallery, and later positions ask to delete documents[position-1]. Returning true stops a
     * normal click from also firing.
     */
    private final View.OnLongClickListener onItemLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(final View view)
        {
            int position = (int)view.getTag(R.id.listViewItemTag);

            if(getElementResponse().isReadOnly())
            {
                return true;
            }

            if(position > 0)
            {
                showDeleteConfirmation(position-1);
            }
            else
            {
                eventAggregator.publish(AddImageFromGallery.class, new AddImageFromGallery(guid, element.getIdentity().getReference()));
            }

            return true;
        }

        private void showDeleteConfirmation(final int position)
        {
            DocumentAttachment attachment = documents.get(position);

            // Do not allow the deletion of documents that have not been downloaded.
            if(!attachment.isLoaded())
            {
                return;
            }

            final DeleteDocumentFromElementViewConfirmationDialogFragment confirmation =
                    DeleteDocumentFromElementViewConfirmationDialogFragment.getInstance(
                            attachment,
                            getElement().getIdentity().getReference(),
                            getFormResponseCacheType());
                // The dialog is shown over the host fragment; removing the document is left to
                // that dialog.
                confirmation.showSafely(getHostFragment(), DeleteDocumentFromElementViewConfirmationDialogFragment.TAG);
            }
    };

    private RequestDispatcher getRequestDispatcher()
    {
        return ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
    }

    /**
     * Reload the attachments of the given document and refresh the gallery.
     *
     * @param documentKey Key of the DocumentAnswer whose attachments are loaded.
     */
    private void refreshFilePaths(UUID documentKey)
    {
        // The gallery is disabled while the request runs and re-enabled on both success and
        // failure.
        gallery.setEnabled(false);
        RequestDispatcher requestDispatcher = getRequestDispatcher();
        requestDispatcher.dispatch(new GetDocumentsRequest(documentKey), (GetDocumentsResponse response, GetDocumentsRequest request, Exception error) ->
        {
            DocumentAnswer answer = DocumentElementView.this.answer;
            // The view may have been rebound to another answer before the response arrives.
            // Without this check, a stale result would replace the new answer's gallery.
            if(answer == null || answer.getKey().equals(request.getDocumentKey()) == false)
            {
                // The response belongs to a different answer than the one currently bound.
                return;
            }

            if(error != null || response == null)
            {
                // On failure the previous list stays. The gallery is hidden only when it is
                // read-only and empty, since nothing can be added then.
                gallery.setVisibility(readOnly && documents.size() == 0 ? View.GONE : View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                gallery.setEnabled(true);
                return;
            }

            documents.clear();
            documents.addAll(response.getFiles());
            // Keeps the answer's document count in step with what was loaded.
            answer.setDocumentCount(documents.size());

            galleryAdapter.notifyDataSetChanged();
            int newVisibility;
            if(readOnly && documents.size() == 0)
            {
                newVisibility = View.GONE;
            }
            else
            {
                newVisibility = View.VISIBLE;
            }

            gallery.setVisibility(newVisibility);
            progressBar.setVisibility(View.GONE);
            gallery.setEnabled(true);

            // Runs after the count is updated, so the options menu reflects the new list.
            refreshOptionsMenu();
        });
    }

    private void startCapture()
    {
        eventAggregator.publish(CapturePicture.class,
                new CapturePicture(guid, element.getIdentity().getReference(), element.includeLocation()));
    }

    @Override
    public void internalBind(final ElementResponse elementResponse)
    {
        super.internalBind(elementResponse);

        answer = (DocumentAnswer)getElementResponse().getAnswer();
        element = (DocumentElement)getElement();
        guid = answer.getKey();
        max = element.getMax();
        readOnly = elementResponse.isReadOnly();

        if(max == 0)
        {
            max = 10;
        }

        // Cleared before the adapter is built, so items from a previous binding are not shown
        // while loading.
        documents.clear();
        galleryAdapter = new FormImageGalleryAdapter(
                gallery.getContext(),
                documentStorage,
                documents,
                max,
                readOnly,
                onItemClickListener,
                onItemLongClickListener,
                themeDetails);

        gallery.setAdapter(galleryAdapter);

        // Hide the recycler view and display a progress bar while attachments are being loaded.
        gallery.setVisibility(View.GONE);
        // With a view cache size of 0, items scrolled off screen are rebound when they come back.
        gallery.setItemViewCacheSize(0);
        progressBar.setVisibility(View.VISIBLE);
        FormThemeHelper.tintProgressBar(themeDetails, progressBar);

        // Uses the key just bound, which the callback compares against the current answer.
        refreshFilePaths(answer.getKey());
    }

    @Override
    protected View internalCreateView(final Context context)
    {
        View view = View.inflate(context, R.layout.form_document_element, null);
        progressBar = (ProgressBar)view.findViewById(R.id.formDocumentElementProgressBar);

        // Use ServiceLocator to obtain instances of IDocumentStorage directly
        documentStorage = ServiceLocator.getDefault().getInstance(IDocumentStorage.class);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        gallery = (RecyclerView)view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Attachments scroll sideways in a single row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gallery.setLayoutManager(layoutManager);

        return view;
    }

    /**
     * Starts a capture for the bound answer and element when performed.
     */
    private final MessageHandler<Void> action = new MessageHandler<Void>()
    {
        @Override
        public void perform(final Void aVoid)
        {
            startCapture();
        }
    };
}
