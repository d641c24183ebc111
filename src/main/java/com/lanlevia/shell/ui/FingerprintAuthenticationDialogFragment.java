/*
 * Shows the same biometric prompt as the compat variant but on the platform
 * android.app.DialogFragment. Every callback and lifecycle step is passed to a
 * FingerprintAuthenticationCommon instance. Unlike the compat variant, it also passes dialog
 * cancellation through. canShow and showDialog work as in the compat class: check the
 * BioAuthManager state, then create the fragment, attach its arguments and show it under TAG.
 */
package com.lanlevia.shell.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.device.BiometricCallback;
import com.lanlevia.core.device.BioAuthManager;

public class FingerprintAuthenticationDialogFragment extends DialogFragment implements BiometricCallback {
  public static final String TAG = UIUtils.generateTag(FingerprintAuthenticationDialogFragment.class);

  private FingerprintAuthenticationCommon common = new FingerprintAuthenticationCommon();

  /**
   * True only when the manager is locked and also allows a retry for this forceTouchID value.
   */
  public static boolean canShow(boolean forceTouchID) {
    BioAuthManager bioAuthManager = ServiceLocator.getDefault().getInstance(BioAuthManager.class);
    return bioAuthManager.isLocked() && bioAuthManager.retryAllowed(forceTouchID);
  }

  public static FingerprintAuthenticationDialogFragment showDialog(FragmentManager fragmentManager, Bundle arguments) {
    FingerprintAuthenticationDialogFragment fragment = new FingerprintAuthenticationDialogFragment();
    fragment.setArguments(arguments);
    fragment.show(fragmentManager, TAG);
    return fragment;
  }

  @Override
  public void hideCancel() {
    common.hideCancel();
  }

  @Override
  public void onBioAuthenticated() {
    common.onBioAuthenticated();
  }

  @Override
  public void onBioError() {
    common.onBioError();
  }

  /**
   * Tells the helper about cancellation, for example by the back key, after the platform handles
   * it.
   */
  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    common.onCancel();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments holds the Bundle that showDialog set.
    common.onCreate(getArguments());
  }

  @NonNull
  @Override public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
    // The false argument is the one difference from the compat variant's dialog build.
    return common.buildDialog(getActivity(), this, false);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    common.onDestroy();
  }

  @Override public void onPause() {
    super.onPause();
    common.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    common.onResume();
  }
}
