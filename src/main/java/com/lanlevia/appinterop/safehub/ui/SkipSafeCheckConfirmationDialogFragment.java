/*
 * Asks the user to confirm skipping the safe check. Confirming advances the parent step fragment
 * to the next wizard step, and declining just closes the dialog.
 */
package com.lanlevia.appinterop.safehub.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;

public class SkipSafeCheckConfirmationDialogFragment extends DialogFragment {
  public static final String TAG = UIUtils.generateTag(SkipSafeCheckConfirmationDialogFragment.class);

  public SkipSafeCheckConfirmationDialogFragment() {
    // empty
  }

  public static SkipSafeCheckConfirmationDialogFragment createInstance() {
    // No arguments are needed; the dialog relies on being shown from the child fragment manager of
    // SafeCheckStatusChangeStepFragment.
    return new SkipSafeCheckConfirmationDialogFragment();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setRetainInstance(false);

    return new AlertDialogBuilder(getActivity())
        .setTitle(R.string.safehub_app_title)
        .setMessage(R.string.safehub_app_skip_check_message)
        .setPositiveButton(R.string.yes, (dialog, which) -> {
          // A parent of any other type makes this cast throw.
          SafeCheckStatusChangeStepFragment safeCheckStatusChangeStepFragment = (SafeCheckStatusChangeStepFragment) SkipSafeCheckConfirmationDialogFragment.this.getParentFragment();
          // With no parent fragment, confirming only closes the dialog.
          if (safeCheckStatusChangeStepFragment == null) {
            return;
          }

          safeCheckStatusChangeStepFragment.performStatusChange();
        })
        .setNegativeButton(R.string.no, null)
        .create();
  }
}
