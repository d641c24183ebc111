/*
 * A wizard step that starts a safe check through its view model and moves the parent wizard on
 * once the model reports the action completed. The factory method stores arguments that are passed
 * to the view model when the view is built, and the check is tried again on every resume. A
 * toolbar skip option, shown only when the model says no verification is required, opens a
 * confirmation dialog that can also advance the wizard.
 */
package com.lanlevia.appinterop.safehub.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.appinterop.safehub.viewmodels.SafeCheckViewModel;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.databinding.VisitSafeCheckStatusChangeStepFragmentBinding;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.visits.entities.StatusChangeValues;
import com.lanlevia.visits.ui.IGoToNextStep;
import com.lanlevia.visits.ui.IStatusChangeStep;


public class SafeCheckStatusChangeStepFragment
    extends Fragment implements IStatusChangeStep {
  private SafeCheckViewModel viewModel;
  private Toolbar toolbar;

  public SafeCheckStatusChangeStepFragment() {
    // empty
  }

  /**
   * Use this factory rather than the empty constructor, because onCreateView reads these three
   * arguments and fails without them.
   */
  public static SafeCheckStatusChangeStepFragment getInstance(SafeCheckActionType safeCheckActionType, int safeCheckDuration,
      String safeCheckLocation) {

    SafeCheckStatusChangeStepFragment inst = new SafeCheckStatusChangeStepFragment();

    Bundle args = new Bundle();
    args.putSerializable("SAFE_CHECK_ACTION_TYPE", safeCheckActionType);
    args.putInt("SAFE_CHECK_DURATION", safeCheckDuration);
    args.putString("SAFE_CHECK_LOCATION", safeCheckLocation);
    inst.setArguments(args);

    return inst;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view model is fetched first because setupToolbar reads it.
    viewModel = ViewModelFactory.getViewModel(this, SafeCheckViewModel.class);
    VisitSafeCheckStatusChangeStepFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.visit_safe_check_status_change_step_fragment, container, false);
    binding.setViewModel(viewModel);
    binding.setLifecycleOwner(this);

    setupToolbar(binding.getRoot());

    Bundle args = getArguments();
    viewModel.setAction(
        (SafeCheckActionType) args.getSerializable("SAFE_CHECK_ACTION_TYPE"),
        args.getInt("SAFE_CHECK_DURATION"),
        args.getString("SAFE_CHECK_LOCATION"));

    // Any emitted value advances the wizard; the observer is tied to the view lifecycle, so it
    // stops when the view is destroyed.
    viewModel.getActionCompleted().observe(getViewLifecycleOwner(), actionCompleted -> performStatusChange());

    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Try start safe check on entry
    viewModel.startSafeCheck();
  }

  private void setupToolbar(View root) {
    toolbar = root.findViewById(R.id.visitSafeCheckToolbar);
    toolbar.setTitle(R.string.safehub_app_safe_check);
    toolbar.setOnMenuItemClickListener(this::optionsItemSelected);
    // The options menu, and with it the skip item, appears only when verification is not required.
    setHasOptionsMenu(!viewModel.isVerificationRequired());
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The menu is inflated into the toolbar rather than the framework menu; clearing it first
    // avoids duplicate items when the menu is rebuilt.
    toolbar.getMenu().clear();
    toolbar.inflateMenu(R.menu.visit_safe_check_status_change_step_options_menu);
  }

  public boolean optionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == R.id.visit_safe_check_status_change_option_skip) {
      // Shown with the child fragment manager so that the dialog's getParentFragment returns this
      // fragment and can call performStatusChange.
      SkipSafeCheckConfirmationDialogFragment
          .createInstance().show(getChildFragmentManager(), SkipSafeCheckConfirmationDialogFragment.TAG);

      return true;
    }

    return false;
  }

  public void performStatusChange() {
    // The parent fragment must implement IGoToNextStep, otherwise this cast throws.
    IGoToNextStep stepProgressParentFragment = (IGoToNextStep) getParentFragment();
    stepProgressParentFragment.goToNextStep();
  }

  @Override
  public boolean isFirstStep() {
    return false;
  }

  @Override
  public void setFirstStep(boolean isFirstStep) {
    // empty
  }

  @Override
  public void setLastStep(boolean isLastStep) {
    // This step may only be the last one; any other position is rejected.
    if (!isLastStep) {
      throw new IllegalArgumentException(this.getClass().getSimpleName() + " should be the last step in wizard");
    }
  }

  @Override
  public boolean isAnimatedTransition() {
    return true;
  }

  @Override
  public void provideValues(StatusChangeValues vals) {
    // empty
  }

  @Override
  public void getValues(StatusChangeValues vals) {
    // empty
  }
}
