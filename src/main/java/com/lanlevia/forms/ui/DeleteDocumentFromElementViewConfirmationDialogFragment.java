/*
 * Confirms removal of a document attached to a form element, then discards it through the request
 * dispatcher and clears that element's answer. getInstance packs the document, element reference
 * and cache type into the arguments. onCreateDialog restores the first two into fields that the
 * yes handler and the async callback read later. The request is dispatched only on yes; no simply
 * closes the dialog.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.forms.DocumentAttachment;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.service.DiscardDocumentsRequest;
import com.lanlevia.forms.service.DiscardDocumentsResponse;

import java.util.ArrayList;
import java.util.List;

public class DeleteDocumentFromElementViewConfirmationDialogFragment extends BaseFormDialogFragment
{

    public static final String TAG = UIUtils.generateTag(DeleteDocumentFromElementViewConfirmationDialogFragment.class);


    private DocumentAttachment document;

    private String elementReference;

    public static DeleteDocumentFromElementViewConfirmationDialogFragment getInstance(final DocumentAttachment document, final String elementReference, final FormResponseCacheType cacheType)
    {
        final Bundle args = new Bundle();
        args.putSerializable("DOCUMENT", document);
        args.putString("ELEMENT_REFERENCE", elementReference);
        args.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", cacheType);

        final DeleteDocumentFromElementViewConfirmationDialogFragment fragment = new DeleteDocumentFromElementViewConfirmationDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * The dispatcher is looked up from the service locator at each use rather than held in a
     * field.
     */
    private RequestDispatcher getRequestDispatcher()
    {
        return ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // The fields are restored from the arguments every time the dialog is created, because
        // instance retention is turned off below and the arguments are what survive the fragment
        // being recreated.
        if(getArguments() != null)
        {
            this.document = (DocumentAttachment)getArguments().getSerializable("DOCUMENT");
            this.elementReference = getArguments().getString("ELEMENT_REFERENCE");
        }

        setRetainInstance(false);

        final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        builder.setTitle(R.string.forms_delete_image_title);
        builder.setMessage(R.string.forms_delete_image_message);
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                // DiscardDocumentsRequest takes a list, so the single document is wrapped in a
                // one-item list.
                final List<DocumentAttachment> documents = new ArrayList<>();
                documents.add(document);
                deleteDocuments(documents);
            }
        });
        return builder.create();
    }


    private void deleteDocuments(final List<DocumentAttachment> documents)
    {
        getRequestDispatcher().dispatch(new DiscardDocumentsRequest(documents),
                new ResponseCallback<DiscardDocumentsRequest, DiscardDocumentsResponse>()
                {
                    // Sets the element's answer to null once dispatch completes, whatever the
                    // result or exception passed in.
                    @Override
                    public void handleProcessAsyncCompleted(final DiscardDocumentsResponse result, final DiscardDocumentsRequest request, final Exception e)
                    {
                        updateElementAnswer(elementReference, null);
                    }
                });
    }
}
