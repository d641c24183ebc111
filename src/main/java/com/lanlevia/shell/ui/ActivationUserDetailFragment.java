/*
 * Drives a two-stage activation form. The first stage takes the device ID, username and password,
 * and a ViewFlipper shows a second stage for the confirmation and personal details once the view
 * model raises its new-user event. onNextClicked and onActivateClicked both go through hasErrors,
 * which runs view model validation and a network check, before asking the view model to check the
 * user or send the create-user request. The fragment observes view model events: a create-user
 * success registers the user with ActivationManager and starts a status check, and that result
 * either saves a successful activation or moves to ActivationCheckScreenFragment. While subscribed
 * to CanGoBackEvent, a back press collapses the expanded stage first.
 */
package com.lanlevia.shell.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.client.ActivationStatus;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.IActivationService;
import com.lanlevia.client.AvailabilityState;
import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.client.entities.CreateUserResponse;
import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.NetworkUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.databinding.ActivationUserDetailBinding;
import com.lanlevia.shell.ui.viewmodels.ActivationUserDetailViewModel;
import com.lanlevia.startup.StartupActivity;

import auth.CanGoBackEvent;

public class ActivationUserDetailFragment extends Fragment {
    /**
     * Used as the back stack name when this screen is replaced by the activation check screen.
     */
    public static final String TAG = UIUtils.generateTag(ActivationUserDetailFragment.class);
    private ActivationUserDetailBinding binding;
    private Animation nextAnimation;
    private Animation previousAnimation;
    private ActivationUserDetailViewModel viewModel;
    /**
     * True when the activation service configuration has device ID generation enabled; set in
     * onCreateView and used in onResume to pick the field that gets the first focus.
     */
    private boolean generateDeviceId;
    /**
     * Looked up in onCreateView after the observers are registered; the observers only read it
     * when they fire later.
     */
    private ActivationManager activationService;
    /**
     * Set in onActivityCreated by casting the host, so this fragment must be hosted by
     * StartupActivity.
     */
    private StartupActivity activity;

    /**
     * Moves the flipper one page and keeps the expanded flag and the password IME action in step
     * with it. showNext and showPrevious move relative to the page now shown, so callers must pass
     * isNext to match the current page.
     */
    private void animateFlipper(boolean isNext) {
        if (isNext) {
            binding.viewFlipper.setInAnimation(nextAnimation);
            binding.viewFlipper.showNext();
            viewModel.setExpanded(true);
            // With IME_ACTION_NEXT, nextKeyListener ignores the key and the keyboard moves on to
            // the next field instead of calling onNextClicked again.
            binding.passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            binding.viewFlipper.setInAnimation(previousAnimation);
            binding.viewFlipper.showPrevious();
            binding.passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // Collapsing also clears the second-stage values, so reopening that stage starts with
            // empty fields.
            viewModel.resetExpandedValues();
            viewModel.setExpanded(false);
        }
    }

    /**
     * Returns true when the form must not be submitted. A failed validation reopens the keyboard
     * on the first field with an error; otherwise a missing network is reported by the utility's
     * alert.
     */
    private boolean hasErrors() {
        UIUtils.hideKeyboard(activity, binding.passwordEditText, 0);
        if (!viewModel.validate()) {
            this.openKeyboardToError();
            return true;
        }
        return !NetworkUtils.isNetworkAvailableOrAlert(activity, R.string.shell_activation_error_title, R.string.shell_activation_start_connection_error);
    }

    /**
     * Checks the error messages in a fixed order, device ID first and phone number last, and
     * focuses only the first field that has one. For example, errors on both username and email
     * focus username.
     */
    private void openKeyboardToError() {
        ActivationUserDetailsObservable observable = viewModel.getUserDetails().get();
        if (!StringUtils.isEmpty(observable.getDeviceIDErrorMessage())) {
            binding.deviceIdEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.deviceIdEditText, InputMethodManager.SHOW_FORCED);
        } else if (!StringUtils.isEmpty(observable.getUsernameErrorMessage())) {
            binding.usernameEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.usernameEditText, InputMethodManager.SHOW_FORCED);
        } else if (!StringUtils.isEmpty(observable.getPasswordErrorMessage())) {
            binding.passwordEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.passwordEditText, InputMethodManager.SHOW_FORCED);
        } else if (!StringUtils.isEmpty(observable.getPasswordConfirmationErrorMessage())) {
            binding.passwordConfirmationEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.passwordConfirmationEditText, InputMethodManager.SHOW_FORCED);
        } else if (!StringUtils.isEmpty(observable.getForenameErrorMessage())) {
            binding.forenameEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.forenameEditText, InputMethodManager.SHOW_FORCED);
        } else if (!StringUtils.isEmpty(observable.getSurnameErrorMessage())) {
            binding.surnameEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.surnameEditText, InputMethodManager.SHOW_FORCED);
        } else if (!StringUtils.isEmpty(observable.getJobTitleErrorMessage())) {
            binding.jobTitleEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.jobTitleEditText, InputMethodManager.SHOW_FORCED);
        } else if (!StringUtils.isEmpty(observable.getEmailErrorMessage())) {
            binding.emailEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.emailEditText, InputMethodManager.SHOW_FORCED);
        } else if (!StringUtils.isEmpty(observable.getPhoneNumberErrorMessage())) {
            binding.phoneNumberEditText.requestFocus();
            UIUtils.showKeyboard(activity, binding.phoneNumberEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Clearing focus before requesting it makes the request apply even if the view already had
     * focus. The keyboard is shown 100 ms later through a Handler on the calling thread's looper.
     */
    private void requestFocus(View focusedView) {
        focusedView.clearFocus();
        focusedView.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showKeyboard(activity, focusedView, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    private void showErrorDialog(String message) {
        new AlertDialogBuilder(getContext())
        .setTitle(getString(R.string.shell_activation_error_title))
        .setMessage(message)
        .setNegativeButton(R.string.ok, null)
        .show();
    }

    /**
     * Maps the server status code to ActivationStatus: Y to Success, N to Rejected, W to Pending
     * and M to Missing. Any other code, including an empty one, becomes Deleted.
     */
    private ActivationStatus transformStatus(String status) {
        switch (status) {
            case "Y":
                return ActivationStatus.Success;
            case "N":
                return ActivationStatus.Rejected;
            case "W":
                return ActivationStatus.Pending;
            case "M":
                return ActivationStatus.Missing;
            default:
                return ActivationStatus.Deleted;
        }
    }

    /**
     * Any edit while the second stage is shown collapses it, which also clears the second-stage
     * fields through animateFlipper(false).
     */
    public void afterTextChanged(Editable s) {
        if (viewModel.isExpanded())
            animateFlipper(false);
    }

    public void onActivateClicked(View v) {
        if (hasErrors())
            return;
        viewModel.sendCreateUserRequest();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (StartupActivity) getActivity();
        nextAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_child_bottom);
        previousAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_child_top);
        // ADJUST_RESIZE resizes the window when the soft keyboard opens, so the lower form fields
        // can stay reachable.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        generateDeviceId = (ServiceLocator.getDefault().getInstance(IActivationService.class)).getConfiguration().getGenerateDeviceID() == AvailabilityState.Enabled;

        viewModel = ViewModelFactory.getViewModel(this, ActivationUserDetailViewModel.class);
        // A non-null message from the view model is shown in an error dialog; null values are
        // ignored.
        viewModel.getShowErrorDialogEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                if (message != null) {
                    showErrorDialog(message);
                }
            }
        });

        // A new-user event expands to the second stage and puts focus on the password confirmation
        // field.
        viewModel.getNewUserEvent().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean key) {
                animateFlipper(true);
                requestFocus(binding.passwordConfirmationEditText);
            }
        });

        // Copies the entered details into a UserInfo and registers it with the device ID and the
        // response ticket. It then asks the view model to check the activation status for that
        // same ticket.
        viewModel.getCreateUserSuccessEvent().observe(getViewLifecycleOwner(), new Observer<CreateUserResponse>() {
            @Override
            public void onChanged(@Nullable CreateUserResponse createUserResponse) {
                UserInfo user = new UserInfo();
                user.setPhone(viewModel.getUserDetails().get().getPhoneNumber());
                user.setJobTitle(viewModel.getUserDetails().get().getJobTitle());
                user.setForename(viewModel.getUserDetails().get().getForename());
                user.setEmail(viewModel.getUserDetails().get().getEmail());
                user.setSurname(viewModel.getUserDetails().get().getSurname());
                user.setUserName(viewModel.getUserDetails().get().getUsername());

                activationService.registerUser(user, viewModel.getUserDetails().get().getDeviceID(), createUserResponse.getTicket());
                viewModel.checkUserActivationStatus(createUserResponse.getTicket());
            }
        });

        // Success marks the current activation as Success, saves it and resets the manager's
        // activation before showing the toast. Every other status, such as Pending or Rejected,
        // replaces this screen with ActivationCheckScreenFragment for the view model's ticket and
        // clears the form.
        viewModel.getUserActivationStatus().observe(getViewLifecycleOwner(), new Observer<CheckActivationStatusResponse>() {
            @Override
            public void onChanged(@Nullable CheckActivationStatusResponse checkActivationStatus) {
                ActivationStatus status = transformStatus(checkActivationStatus.getStatus());
                if (status.equals(ActivationStatus.Success)) {
                    activationService.getActivation().setStatus(ActivationStatus.Success);
                    activationService.saveActivation(activationService.getActivation());
                    activationService.resetActivation();

                    Toast.makeText(activity, getString(R.string.shell_activation_success), Toast.LENGTH_LONG).show();
                } else {
                    activity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.startupActivityFragmentFrameLayout, ActivationCheckScreenFragment.getInstance(viewModel.getTicket()), ActivationCheckScreenFragment.TAG)
                    .addToBackStack(TAG)
                    .commit();

                    animateFlipper(false);
                    viewModel.resetExpandedValues();
                    viewModel.resetAllValues();
                }
            }
        });

        activationService = ServiceLocator.getDefault().getInstance(ActivationManager.class);

        binding = DataBindingUtil.inflate(inflater, R.layout.activation_user_detail_layout, container, false);
        binding.setViewModel(viewModel);
        binding.setFragment(this);
        binding.setLifecycleOwner(this);
        // Done or Go on the password field runs the first-stage check. On the phone number field,
        // the last second-stage field, it runs activation.
        binding.passwordEditText.setOnEditorActionListener(nextKeyListener);
        binding.phoneNumberEditText.setOnEditorActionListener(activateKeyListener);
        return binding.getRoot();
    }

    public void onNextClicked(View v) {
        if (hasErrors())
            return;
        viewModel.checkUser(binding.usernameEditText.getText().toString(), binding.passwordEditText.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is only requested when the state has not been saved. When device IDs are
        // generated, the device ID field is skipped and username gets focus.
        if (!isStateSaved())
            requestFocus(generateDeviceId ? binding.usernameEditText : binding.deviceIdEditText);
        // Paired with the unsubscribe and flag reset in onStop, so back presses reach
        // handleCanGoBack only between onResume and onStop.
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        activity.setNotifyOnBackPressed(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        activity.setNotifyOnBackPressed(false);
    }

    /**
     * When expanded, a back press refocuses username, collapses to the first stage and marks the
     * event handled. When not expanded, the event is left unhandled.
     */
    private MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent msg) {
            if (!viewModel.isExpanded())
                return;

            requestFocus(binding.usernameEditText);
            animateFlipper(false);
            viewModel.resetExpandedValues();
            msg.setHandled(true);
        }
    };

    /**
     * Only Done and Go trigger onNextClicked. Returning false for other actions, such as Next,
     * lets the default focus move happen.
     */
    private TextView.OnEditorActionListener nextKeyListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                onNextClicked(null);
                return true;
            }
            return false;
        }
    };

    private TextView.OnEditorActionListener activateKeyListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                onActivateClicked(null);
                return true;
            }
            return false;
        }
    };
}
