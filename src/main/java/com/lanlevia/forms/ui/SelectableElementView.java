/*
 * Base for form elements that are answered by tapping. It shows the current answer, or a hint, in
 * a text view taken from the inherited content view. When the element is selected, it defers to
 * the subclass's internalSelect to open whatever capture that element needs.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.core.barcodescanner.camera.CameraAvailability;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.IBarcodeElement;

public abstract class SelectableElementView extends ActionableElement {
    protected TextView textView;
    protected Dialog dialog;

    @Override
    protected void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);

        // Read-only elements get a no-answer hint and editable ones a prompt to touch.
        textView.setHint(elementResponse.isReadOnly() ? R.string.form_capture_element_no_answer : R.string.form_capture_touch_here);
        textView.setText(elementResponse.getAnswer().getDisplayValue());
        FormThemeHelper.setTextColor(themeDetails, textView);
    }

    @Override
    protected View internalCreateView(Context context) {
        View view = super.internalCreateView(context);
        textView = (TextView)view.findViewById(R.id.formElementContent);
        return view;
    }

    /**
     * True only when all four checks pass: the element supports barcodes, the response is
     * editable, a barcode is configured and a back-facing camera id other than -1 is found.
     */
    public boolean isBarcodeAvailable() {
        return getElement() instanceof IBarcodeElement &&
                !getElementResponse().isReadOnly() &&
                ((IBarcodeElement) getElement()).hasBarcode() &&
                CameraAvailability.getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK) != -1;
    }

    @Override
    public void select(final BaseActivity activity) {
        super.select(activity);

        // internalSelect is not called directly; it is handed to the inherited execute as a
        // message handler.
        execute(new MessageHandler() {
            @Override
            public void perform(Object message) {
                internalSelect(activity);
            }
        });
    }

    public abstract void internalSelect(BaseActivity activity);
}
