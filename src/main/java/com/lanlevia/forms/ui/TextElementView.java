/*
 * Shows a form's text element and opens the editor that fits it: a single-line dialog, or a
 * multiline editor that may first save the form. The view also offers two shortcuts. A barcode
 * button starts BarcodeCaptureActivity for a result. A standard-phrases button first asks the
 * service whether the element's list exists, then shows a single-choice list picker.
 * internalCreateView stores the activity and subscribes to CloseFormFinished, and internalBind
 * then uses that activity. The shared isFormClosed flag lets a list check that finishes after the
 * form was closed be ignored.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.barcodescanner.BarcodeCaptureActivity;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.TextElement;
import com.lanlevia.forms.events.CloseFormFinished;
import com.lanlevia.forms.service.CheckListExistsRequest;
import com.lanlevia.forms.service.CheckListExistsResponse;
import com.lanlevia.visits.ui.FormTaskFragment;

import java.util.UUID;

/**
 * Shows a text input
 *
 */
public class TextElementView extends SelectableElementView {

    /**
     * Set by casting getElement() in internalBind, so bind must run before any of the listeners
     * below can work.
     */
    private TextElement textElement;

    /**
     * Assigned in internalCreateView from the creating context and later used for intents, toasts
     * and theme colours.
     */
    private BaseActivity activity;

    /**
     * Cleared when a list check starts, set by the CloseFormFinished handler, and read and cleared
     * again when the check completes.
     */
    private boolean isFormClosed;


    /**
     * Opens the barcode scanner for this element once camera permission is granted.
     */
    private final View.OnClickListener barcodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Ignores taps while the view is busy, so repeated taps cannot start a second scanner.
            if (isBusy())
                return;
            // The scan starts only inside the granted callback.
            ServiceLocator.getDefault().getInstance(PermissionHandler.class).requestCameraPermission(view.getContext(), () -> {
                // Without a usable camera the view is left unchanged and not marked busy.
                if (!BarcodeCaptureActivity.isCameraAvailable(view.getContext())) {
                    return;
                }
                // Marks the view busy before launching, so later taps are ignored while the
                // scanner runs.
                setBusy(true);
                setSelectedPosition(view);
                Intent toBarcodeActivity = new Intent(activity, BarcodeCaptureActivity.class);
                // Passes the element reference and request code, so the scan result can be matched
                // to this element under TEXT_ELEMENT_REQUEST_CODE.
                toBarcodeActivity.putExtra("ELEMENT_REFERENCE", textElement.getIdentity().getReference());
                toBarcodeActivity.putExtra("START_ACTIVITY_REQUEST_CODE", FormHelper.TEXT_ELEMENT_REQUEST_CODE);
                activity.startActivityForResult(toBarcodeActivity, FormHelper.TEXT_ELEMENT_REQUEST_CODE);
            }, null);
        }
    };

    /**
     * Asks asynchronously whether the element's phrase list exists; onListExistsChecked handles
     * the answer.
     */
    private final View.OnClickListener standardPhrasesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears any earlier close so that only a close during this request cancels it.
            isFormClosed = false;
            setSelectedPosition(view);
            ServiceHelper helper = new ServiceHelper(false);
            // The list reference comes from getActualListReference with the current response, so
            // it can depend on the answer given.
            helper.sendRequest(
                    new CheckListExistsRequest(textElement
                            .getActualListReference(getElementResponse())),
                    onListExistsChecked
            );
        }

    };

    /**
     * Handles the list check: it shows the picker if the list exists, or a toast if not, unless
     * the form closed meanwhile.
     */
    private final LoadCompleteListener<CheckListExistsRequest,
            CheckListExistsResponse> onListExistsChecked = new LoadCompleteListener<CheckListExistsRequest,
            CheckListExistsResponse>() {

        @Override
        public void loadComplete(RequestResult<CheckListExistsRequest, CheckListExistsResponse> result) {

            // Ensure form hasn't been closed whilst checking for list existence.
            if (isFormClosed) {
                // Clears the flag so that the next check is not dropped as well.
                isFormClosed = false;
                return;
            }

            // Builds the picker arguments from the request's list reference and the current
            // answer.
            if (result.getResponse().isListExists()) {
                String listRef = result.getRequest().getListReference();
                String itemRef = getElementResponse().getAnswer().getAsString();
                Bundle args = new Bundle();
                args.putString("LIST_NAME", getElementResponse().getDisplayQuestionText());
                args.putString("LIST_REFERENCE", listRef);
                // The current answer text is passed as the one preselected item, because the
                // picker runs in Single mode.
                args.putStringArray("ITEM_REFERENCES", new String[]{itemRef});
                args.putString("LIST_PICKER_MODE", ListPickerMode.Single.name());
                args.putString("ELEMENT_REFERENCE", textElement.getIdentity().getReference());
                args.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY",
                        getFormResponseCacheType());
                ListItemPickerDialogFragment.createInstance(args).showSafely(getHostFragment(),
                        ListItemPickerDialogFragment.TAG);
            } else {
                // Clears the selection highlight set on click before showing the not-found
                // message.
                setSelectedPosition(null);
                Toast.makeText(activity, SettingsHolder.getSettings().getString(R.string.forms_list_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Shows the multiline editor for the given arguments.
     */
    private void openMultilineEditor(Bundle args){
        MultilineTextDialogFragment.createInstance(args).showSafely(getHostFragment(), MultilineTextDialogFragment.TAG);
        // The temporary answer GUID is added only when the answer is editable and the variation
        // flag is true, or missing and so taken as true.
        if (!getElementResponse().isReadOnly() && args.getBoolean("IS_VARIATION_ADD_AS_TASK", true)) {
            args.putString("TEMPORARY_ANSWER_GUID", getElementResponse().getTemporaryAnswerGuid().toString());
        }
    }

    /**
     * Makes sure an editable multiline answer has a temporary GUID, saving the form first if it
     * had to create one.
     */
    private void saveFormOnMultiline(Bundle args){
        // Example: a new editable answer in a capture fragment that is not a FormTaskFragment has
        // a null GUID and no flag, which reads as true, so a UUID is assigned and the form is
        // saved.
        if (getElementResponse().getTemporaryAnswerGuid() == null &&
                !getElementResponse().isReadOnly() && args.getBoolean("IS_VARIATION_ADD_AS_TASK", true)) {
            getElementResponse().setTemporaryAnswerGuid(
                    UUID.randomUUID());
            // The editor opens only from the save callback, so it appears after the save with the
            // new GUID completes.
            captureFragment.executeSave(true, null, new MessageHandler<UUID>() {

                @Override
                public void perform(UUID eventMessage) {
                    openMultilineEditor(args);
                }

            });
        }else{
            openMultilineEditor(args);
        }
    }

    /**
     * Records that the form was closed, so a pending list check is dropped.
     */
    private final MessageHandler<CloseFormFinished> handleFormCloseFinished = new MessageHandler<CloseFormFinished>() {
        @Override
        public void perform(CloseFormFinished eventMessage) {
            isFormClosed = true;
        }
    };

    @Override
    protected void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);
        // Assumes the bound element is a TextElement; any other element type throws
        // ClassCastException.
        textElement  = (TextElement) getElement();

        // The barcode button is shown only when isBarcodeAvailable() allows it, but its listener
        // is always attached.
        barcodeButton.setVisibility(isBarcodeAvailable() ? View.VISIBLE : View.GONE);
        barcodeButton.setOnClickListener(barcodeClickListener);

        // Standard phrases are offered only for elements with a list reference whose answer is
        // editable.
        standardPhrasesButton.setVisibility(textElement.hasListReference() && !elementResponse.isReadOnly() ?
                View.VISIBLE : View.GONE);
        standardPhrasesButton.setOnClickListener(standardPhrasesListener);
        // The default theme uses the app's icon colour resource; any other theme uses its accent
        // colour for both buttons.
        final int iconColor = FormThemeHelper.isDefaultTheme(themeDetails, activity)
                ? ContextCompat.getColor(activity, R.color.iconColor)
                : themeDetails.getAccentColor();
        FormThemeHelper.tintImageView(iconColor, barcodeButton);
        FormThemeHelper.tintImageView(iconColor, standardPhrasesButton);
        FormThemeHelper.setElementIconBackground(themeDetails, barcodeButton, standardPhrasesButton);
    }

    @Override
    protected View internalCreateView(Context context) {
        View view = super.internalCreateView(context);
        // The creating context must be a BaseActivity; any other context throws ClassCastException
        // here.
        this.activity = (BaseActivity) context;
        // Subscribes for close events so that onListExistsChecked can detect a form closed
        // mid-request.
        getEventAggregator()
                .subscribeDefault(CloseFormFinished.class, handleFormCloseFinished);
        return view;
    }

    @Override
    public void internalSelect(BaseActivity activity) {

        // Collects everything either text dialog needs: answer, label, element reference, barcode,
        // multiline, length, cache type and read-only state.
        Bundle args = new Bundle();
        args.putString("ANSWER_TEXT", getElementResponse().getAnswer().getAsString());
        args.putString("LABEL", getElementResponse().getDisplayQuestionText());
        args.putString("ELEMENT_REFERENCE", textElement.getIdentity().getReference());
        args.putBoolean("HAS_BARCODE", textElement.hasBarcode());
        args.putBoolean("IS_MULTILINE", textElement.isMultiLine());
        args.putInt("LENGTH", textElement.getLength());
        args.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());
        args.putSerializable("READONLY", getElementResponse().isReadOnly());
        // The variation flag is set only inside a FormTaskFragment; elsewhere it is absent and
        // readers default it to true.
        if (this.captureFragment instanceof FormTaskFragment){
            args.putBoolean("IS_VARIATION_ADD_AS_TASK", ((FormTaskFragment) this.captureFragment).isVariationAddAsTask());
        }
        // Multiline answers go through the save-then-open path; single-line answers open
        // TextElementDialogFragment directly.
        if(textElement.isMultiLine()) {
            saveFormOnMultiline(args);
        }else{
        TextElementDialogFragment.getInstance(args).showSafely(getHostFragment(), TextElementDialogFragment.TAG);
        }
    }

}
