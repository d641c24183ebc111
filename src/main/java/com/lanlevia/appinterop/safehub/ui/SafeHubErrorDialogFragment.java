/*
 * Shows an error dialog chosen by a SafeCheckStatus passed in the arguments, and offers a remedy
 * through the controller from the service locator. NotRunning and SafeCheckActionFailed offer to
 * launch the target app, and NotInstalled offers its store page. Any other status yields no
 * dialog.
 */
package com.lanlevia.appinterop.safehub.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.appinterop.safehub.SafeHubController;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;

import safecheck.SafeCheckStatus;

public class SafeHubErrorDialogFragment extends DialogFragment {
  public static final String TAG = UIUtils.generateTag(SafeHubErrorDialogFragment.class);

  private static final String SAFE_HUB_ERROR_TYPE_KEY = "SAFE_HUB_ERROR_TYPE_KEY";

  public SafeHubErrorDialogFragment() {
    // empty
  }

  /**
   * Use this factory, because onCreateDialog reads the status from these arguments and a missing
   * status throws in the switch.
   */
  public static SafeHubErrorDialogFragment createInstance(SafeCheckStatus status) {
    SafeHubErrorDialogFragment inst = new SafeHubErrorDialogFragment();

    Bundle args = new Bundle();
    args.putSerializable(SAFE_HUB_ERROR_TYPE_KEY, status);

    inst.setArguments(args);

    return inst;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setRetainInstance(false);

    // Looked up each time the dialog is created; both button actions use it.
    SafeHubController safeHubController = ServiceLocator.getDefault().getInstance(SafeHubController.class);
    Bundle args = getArguments();

    Dialog alertDialog;
    SafeCheckStatus status = (SafeCheckStatus) args.getSerializable(SAFE_HUB_ERROR_TYPE_KEY);

    // A failed action is handled like an app that is not running, so the remedy offered is
    // launching the app.
    switch (status) {
      case SafeCheckActionFailed:
      case NotRunning:
        alertDialog = new AlertDialogBuilder(getActivity())
            .setTitle(R.string.safehub_app_not_running_title)
            .setMessage(R.string.safehub_app_not_running_message)
            .setPositiveButton(R.string.yes, (dialog, which) -> safeHubController.startSafeHubApp(getActivity()))
            .setNegativeButton(R.string.no, null)
            .show();
        break;
      case NotInstalled:
        alertDialog = new AlertDialogBuilder(getActivity())
            .setTitle(R.string.safehub_app_not_intalled_title)
            .setMessage(R.string.safehub_app_not_intalled_message)
            .setPositiveButton(R.string.yes, (dialog, which) -> safeHubController.openStore(getActivity()))
            .setNegativeButton(R.string.no, null)
            .show();

        break;
      default:
        // Statuses with no remedy get no dialog, and null is returned.
        alertDialog = null;
    }

    return alertDialog;
  }
}
