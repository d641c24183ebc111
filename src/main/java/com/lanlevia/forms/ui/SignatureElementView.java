/*
 * Displays a signature answer as an image rendered from its stroke data, with hint text while
 * there is no value, and starts capture when tapped. On tablets capture opens as a dialog fragment
 * over the host fragment. Otherwise SignatureCaptureActivity is started for a result with the
 * extras it reads.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.ScreenRotationHelper;
import com.lanlevia.common.ui.SignatureCaptureDialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.imaging.LineCollection;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.SignatureRenderer;
import com.lanlevia.forms.core.ElementResponse;

public class SignatureElementView extends SelectableElementView {
    private ImageView imageView;
    private Bitmap bitmap;

    /**
     * The previous bitmap is recycled first so that repeated binds do not hold several rendered
     * signatures in memory.
     */
    private void setSignatureBitmap(LineCollection lines) {
        if(bitmap != null) { // Reclaim any memory used for the bitmap
            bitmap.recycle();
            bitmap = null;
        }

        SignatureRenderer renderer = new SignatureRenderer();
        // Pen colour is black under the default theme and the theme's accent colour otherwise.
        final int penColor = FormThemeHelper.isDefaultTheme(themeDetails, imageView.getContext()) ? Color.BLACK : themeDetails.getAccentColor();
        bitmap = renderer.createSignatureImage(lines, penColor);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);

        // There are three cases. No value clears the image and shows the hint. A LineCollection
        // hides the hint and renders the strokes. Any other value type shows the hint and resets
        // the answer through setAsString(null).
        if(getElementResponse().getAnswer().getValue() == null) {
            textView.setVisibility(View.VISIBLE);
            if(bitmap != null) {
                bitmap.recycle();
            }
            imageView.setImageBitmap(null);
        } else if(getElementResponse().getAnswer().getValue() instanceof LineCollection) {
            textView.setVisibility(View.GONE);
            setSignatureBitmap((LineCollection)getElementResponse().getAnswer().getValue());
        } else {
            textView.setVisibility(View.VISIBLE);
            getElementResponse().getAnswer().setAsString(null);
        }
    }

    @Override
    protected View internalCreateView(Context context) {
        View view = View.inflate(context, R.layout.form_signature_element, null);
        textView = (TextView)view.findViewById(R.id.formSignatureElementTextView);
        imageView = (ImageView)view.findViewById(R.id.formSignatureElementImageView);

        return view;
    }

    @Override
    public void internalSelect(BaseActivity activity){
        // With no value the answer text is null, so capture starts blank; otherwise the strokes
        // are passed in their string form.
        String answerText = getElementResponse().getAnswer().getValue() == null ? null : getElementResponse().getAnswer().getAsString();
        String reference = getElement().getIdentity().getReference();

        boolean showDialogFragment = UIUtils.isTablet(activity);
        if (showDialogFragment) {
            SignatureCaptureDialogFragment.getInstance(reference, answerText, getFormResponseCacheType()).showSafely(getHostFragment(), SignatureCaptureDialogFragment.TAG);
        } else {
            Intent intent = new Intent(activity, SignatureCaptureActivity.class);
            intent.putExtra("SHOULD_ROTATE", ScreenRotationHelper.shouldScreenRotate(activity));
            // ELEMENT_REFERENCE, ANSWER_TEXT and FORM_RESPONSE_CACHE_TYPE_KEY must match the keys
            // SignatureCaptureActivity reads from its intent.
            intent.putExtra("ELEMENT_REFERENCE", reference);
            intent.putExtra("ANSWER_TEXT", answerText);
            intent.putExtra("START_ACTIVITY_REQUEST_CODE", FormHelper.SIGNATURE_ELEMENT_REQUEST_CODE);
            intent.putExtra("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

            // The same request code goes in the extras and in the call, so the returned result can
            // be matched to signature capture.
            activity.startActivityForResult(intent, FormHelper.SIGNATURE_ELEMENT_REQUEST_CODE);
        }

    }
}
