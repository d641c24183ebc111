/*
 * Shows a biometric prompt as an androidx-based dialog fragment by passing each lifecycle step and
 * each BiometricCallback event to a FingerprintAuthenticationCommon instance. Callers check
 * canShow first, then call showDialog. showDialog attaches the arguments and shows the fragment
 * under TAG. The arguments reach the shared helper in onCreate, which the fragment framework runs
 * before onCreateDialog builds the dialog.
 */
package com.lanlevia.shell.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.device.BiometricCallback;
import com.lanlevia.core.device.BioAuthManager;

public class FingerprintAuthenticationCompatDialogFragment extends DialogFragment implements BiometricCallback {
  public static final String TAG = UIUtils.generateTag(FingerprintAuthenticationCompatDialogFragment.class);

  private FingerprintAuthenticationCommon common = new FingerprintAuthenticationCommon();

  /**
   * Returns true only when the BioAuthManager from the default service locator is locked and also
   * allows a retry for the given forceTouchID flag.
   */
  public static boolean canShow(boolean forceTouchID) {
    BioAuthManager bioAuthManager = ServiceLocator.getDefault().getInstance(BioAuthManager.class);
    return bioAuthManager.isLocked() && bioAuthManager.retryAllowed(forceTouchID);
  }

  public static FingerprintAuthenticationCompatDialogFragment showDialog(FragmentManager fragmentManager, Bundle arguments) {
    FingerprintAuthenticationCompatDialogFragment fragment = new FingerprintAuthenticationCompatDialogFragment();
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

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments must reach the helper here, because onCreateDialog builds the dialog from that
    // helper's state.
    common.onCreate(getArguments());
  }

  @NonNull
  @Override public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
    // Passes true to buildDialog, where the platform-fragment variant passes false; this is the
    // only argument that differs between the two.
    return common.buildDialog(getActivity(), this, true);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The helper's onDestroy runs after the fragment's own teardown.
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
