/*
 * Binds a numeric form element as a selectable row that opens NumericElementDialogFragment for
 * typed entry and, when barcodes are available, shows a button that launches the barcode scanner.
 * createView must run before bind or select, since it captures the hosting activity that theming,
 * permission requests and the scanner launch rely on. Scan results go to that activity under the
 * numeric request code, carrying the element reference.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.core.barcodescanner.BarcodeCaptureActivity;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.NumericAnswer;
import com.lanlevia.forms.core.NumericElement;

public class NumericElementView extends SelectableElementView {
    private BaseActivity activity;

    @Override
    public View createView(Context context) {
        View containerView = super.createView(context);
        // The context must be a BaseActivity; any other context fails this cast.
        this.activity = (BaseActivity) context;
        return containerView;
    }

    @Override
    public void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);

        barcodeButton.setOnClickListener(barcodeListener);
        // Listener and visibility are set on each bind, since the bound element decides whether
        // barcodes are available.
        barcodeButton.setVisibility(isBarcodeAvailable() ? View.VISIBLE : View.GONE);

        // The default theme tints the icon with the app's icon colour; any other theme uses its
        // accent colour.
        FormThemeHelper.tintImageView(FormThemeHelper.isDefaultTheme(themeDetails, activity)
                ? ContextCompat.getColor(activity, R.color.iconColor)
                : themeDetails.getAccentColor(), barcodeButton);
        FormThemeHelper.setElementIconBackground(themeDetails, barcodeButton);
    }

    @Override
    public void internalSelect(BaseActivity activity) {
        // These keys are the ones the dialog reads; VALUE carries the answer as a double, which
        // the dialog treats as no value when it is NaN.
        Bundle arguments = new Bundle();
        arguments.putString("ELEMENT_REFERENCE", getElement().getIdentity().getReference());
        arguments.putString("ANSWER_TEXT", getElementResponse().getDisplayQuestionText());
        arguments.putBoolean("HAS_BARCODE", isBarcodeAvailable());
        arguments.putInt("DECIMAL_PLACES", ((NumericElement) getElement()).getDecimalPlaces());
        arguments.putDouble("VALUE", ((NumericAnswer) getElementResponse().getAnswer()).getAsDouble());
        arguments.putDouble("MAX_VALUE", ((NumericElement) getElement()).getMax());
        arguments.putDouble("MIN_VALUE", ((NumericElement) getElement()).getMin());
        arguments.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());
        // Score elements set this flag so the dialog skips range validation.
        if(this instanceof ScoreElementView){
            arguments.putBoolean("IS_SCORE_ELEMENT", true);
        }

        NumericElementDialogFragment dialog = NumericElementDialogFragment.getInstance(arguments);
        dialog.showSafely(getHostFragment(), NumericElementDialogFragment.TAG);
    }

    private final View.OnClickListener barcodeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Taps are ignored while the view is busy, such as after this listener has started a
            // scan.
            if (isBusy()) {
                return;
            }

            PermissionHandler permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);

            permissionHandler.requestCameraPermission(activity, (() -> {
                if (!BarcodeCaptureActivity.isCameraAvailable(activity)) {
                    return;
                }

                // Marks the view busy and records the tapped view's position before the scanner
                // starts.
                setBusy(true);
                setSelectedPosition(view);
                Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
                intent.putExtra("START_ACTIVITY_REQUEST_CODE", FormHelper.NUMERIC_ELEMENT_REQUEST_CODE);
                intent.putExtra("ELEMENT_REFERENCE", getElement().getIdentity().getReference());
                // Started from the activity, so the result goes to the activity's onActivityResult
                // rather than to a fragment.
                activity.startActivityForResult(intent, FormHelper.NUMERIC_ELEMENT_REQUEST_CODE);
            }), null);
        }
    };

}
