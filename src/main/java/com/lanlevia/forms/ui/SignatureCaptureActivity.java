/*
 * Full-screen host for signature capture. It reads the element reference, current answer text and
 * response cache type from its launch intent. It then places a SignatureCaptureDialogFragment
 * built from them in its container and applies any screen rotation lock.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.ScreenRotationHelper;
import com.lanlevia.common.ui.SignatureCaptureDialogFragment;
import com.lanlevia.forms.core.ui.FormResponseCacheType;

public class SignatureCaptureActivity extends BaseActivity {

    private void addLocationCaptureFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager already restores the fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        String elementReference = getIntent().getStringExtra("ELEMENT_REFERENCE");
        String answerText = getIntent().getStringExtra("ANSWER_TEXT");
        FormResponseCacheType formResponseCacheType = (FormResponseCacheType)getIntent().getSerializableExtra("FORM_RESPONSE_CACHE_TYPE_KEY");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SignatureCaptureDialogFragment fragment = SignatureCaptureDialogFragment.getInstance(elementReference, answerText, formResponseCacheType);

        // Replacing under the fragment's TAG lets it be found again by that tag.
        transaction.replace(R.id.formSignatureCaptureFragmentContainer, fragment, SignatureCaptureDialogFragment.TAG);
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.form_signature_capture_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addLocationCaptureFragment(savedInstanceState);
        // Locks orientation after the fragment is queued, when the current context calls for it.
        ScreenRotationHelper.lockScreenIfInLockedContext(this);
    }
}
