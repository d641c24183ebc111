/*
 * Form element that picks an item from a list, either by tapping it or by scanning a barcode. Both
 * paths go through checkForListExistence, which marks the element busy, listens for
 * CloseFormFinished and sends a CheckListExistsRequest. listChecked then drops the result if the
 * form closed meanwhile, or shows a toast if the list is missing. A tap opens the single-mode item
 * picker with the current answer as the item reference; the barcode button asks for camera
 * permission and starts the capture activity. A long press opens the discard dialog.
 */
package com.lanlevia.forms.ui;

import android.app.Activity;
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
import com.lanlevia.forms.core.ListAnswer;
import com.lanlevia.forms.core.ListElement;
import com.lanlevia.forms.events.CloseFormFinished;
import com.lanlevia.forms.service.CheckListExistsRequest;
import com.lanlevia.forms.service.CheckListExistsResponse;

public class ListElementView extends SelectableElementView {

    private Activity activity;
    /**
     * Set by the CloseFormFinished handler while a check is in flight; listChecked reads it and
     * resets it.
     */
    private boolean isFormClosed;

    private View.OnClickListener barcodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps while a check or scan is already running.
            if (isBusy()) {
                return;
            }

            // Cleared again with null if the list check fails.
            setSelectedPosition(v);
            checkForListExistence(onListExistsCheckedForBarcode);
        }
    };

    private MessageHandler<CloseFormFinished> handleFormCloseFinished = new MessageHandler<CloseFormFinished>() {
        @Override
        public void perform(CloseFormFinished message) {
            isFormClosed = true;
        }
    };

    @Override
    public View createView(Context context) {
        View view = super.createView(context);
        // The context must be an Activity; it is used for toasts, permissions and starting the
        // scanner.
        activity = (Activity) context;
        return view;
    }

    @Override
    public void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);

        barcodeButton.setOnClickListener(barcodeListener);
        barcodeButton.setVisibility(isBarcodeAvailable() ? View.VISIBLE : View.GONE);

        // The default theme tints the icon with the iconColor resource; other themes use their
        // accent colour.
        FormThemeHelper.tintImageView(
                FormThemeHelper.isDefaultTheme(themeDetails, activity)
                        ? ContextCompat.getColor(activity, R.color.iconColor)
                        : themeDetails.getAccentColor(),
                barcodeButton
        );
        FormThemeHelper.setElementIconBackground(themeDetails, barcodeButton);

        textView.setText(((ListAnswer) elementResponse.getAnswer()).getAsText());
    }

    /**
     * Empty: a tap is handled in select, which checks the list first.
     */
    @Override
    public void internalSelect(BaseActivity activity) {
    }

    @Override
    public void longSelect(BaseActivity activity) {
        Bundle arguments = new Bundle();
        arguments.putString("ELEMENT_REFERENCE", getElement().getIdentity().getReference());
        arguments.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

        ElementDiscardDialogFragment.getInstance(arguments).showSafely(getHostFragment(), ElementDiscardDialogFragment.TAG);
    }

    @Override
    public void select(BaseActivity activity) {
        checkForListExistence(onListExistsChecked);
    }

    LoadCompleteListener<CheckListExistsRequest, CheckListExistsResponse> onListExistsChecked =
            new LoadCompleteListener<CheckListExistsRequest, CheckListExistsResponse>() {
                @Override
                public void loadComplete(RequestResult<CheckListExistsRequest, CheckListExistsResponse> result) {
                    // listChecked has already cleared busy in the cases where it returns false.
                    if (!listChecked(result)) return;

                    ListElement listElement = (ListElement) getElement();
                    // Takes the reference from the request, so the picker opens exactly the list
                    // that was checked.
                    String listReference = result.getRequest().getListReference();
                    String itemReference = getElementResponse().getAnswer().getAsString();

                    Bundle arguments = new Bundle();
                    arguments.putString("LIST_NAME", getElementResponse().getDisplayQuestionText());
                    arguments.putString("LIST_REFERENCE", listReference);
                    arguments.putStringArray("ITEM_REFERENCES", new String[]{itemReference});
                    arguments.putString("LIST_PICKER_MODE", ListPickerMode.Single.name());
                    arguments.putString("ELEMENT_REFERENCE", listElement.getIdentity().getReference());
                    arguments.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

                    ListItemPickerDialogFragment.createInstance(arguments)
                            .showSafely(getHostFragment(), ListItemPickerDialogFragment.TAG);

                }
            };

    LoadCompleteListener<CheckListExistsRequest, CheckListExistsResponse> onListExistsCheckedForBarcode =
            new LoadCompleteListener<CheckListExistsRequest, CheckListExistsResponse>() {
                @Override
                public void loadComplete(RequestResult<CheckListExistsRequest, CheckListExistsResponse> result) {
                    // Undoes the selection made by the barcode click.
                    if (!listChecked(result)) {
                        setSelectedPosition(null);
                        return;
                    }

                    PermissionHandler permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);
                    // Busy is cleared when the permission is missing, and set again in the
                    // callback once the camera is confirmed available.
                    if (!permissionHandler.hasCameraPermission(activity)) {
                        setBusy(false);
                    }

                    permissionHandler.requestCameraPermission(activity, () -> {
                        // With no camera, busy is cleared and no scan starts.
                        if (!BarcodeCaptureActivity.isCameraAvailable(activity)) {
                            setBusy(false);
                            return;
                        }
                        setBusy(true);

                        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
                        // The same request code goes in the extra and in startActivityForResult.
                        intent.putExtra("START_ACTIVITY_REQUEST_CODE", FormHelper.LIST_ELEMENT_REQUEST_CODE);
                        intent.putExtra("ELEMENT_REFERENCE", getElement().getIdentity().getReference());
                        activity.startActivityForResult(intent, FormHelper.LIST_ELEMENT_REQUEST_CODE);
                    }, null);
                }
            };

    /**
     * The isBusy guard stops overlapping checks. Subscribing and resetting the flag before the
     * request is sent means a form close during the request is still noticed.
     */
    private void checkForListExistence(LoadCompleteListener listener) {
        if (isBusy()) return;

        getEventAggregator().subscribeDefault(CloseFormFinished.class, handleFormCloseFinished);
        isFormClosed = false;
        setBusy(true);

        String listReference = ((ListElement) getElement()).getActualListReference(getElementResponse());
        new ServiceHelper(false).sendRequest(new CheckListExistsRequest(listReference), listener);
    }

    private boolean listChecked(RequestResult<CheckListExistsRequest, CheckListExistsResponse> result) {
        // Unsubscribes first, so every outcome pairs with the subscribe in checkForListExistence.
        getEventAggregator().unsubscribe(CloseFormFinished.class, handleFormCloseFinished);

        // The form closed during the check: reset the flag, clear busy and report failure.
        if (isFormClosed) {
            isFormClosed = false;
            setBusy(false);
            return false;
        }

        // Unknown list: a long toast with the localized message, and busy cleared. On success busy
        // is left set for the caller.
        if (!result.getResponse().isListExists()) {
            Toast.makeText(activity, SettingsHolder.getSettings().getString(R.string.forms_list_not_found), Toast.LENGTH_LONG).show();
            setBusy(false);
            return false;
        }

        return true;
    }
}
