/*
 * Shows a non-cancellable change-password dialog. It checks the three entered passwords locally
 * and sends a ChangePasswordRequest through serviceHelper, with the reply handled in
 * passwordChanged. On success it either opens a fingerprint prompt and finishes when a
 * FingerprintAuthenticatedEvent arrives, or finishes at once by clearing the fields, dismissing
 * and starting a sync. Forced mode comes from the "IS_FORCED" argument or a later
 * UpdateChangePasswordDialog event; it shows the expiry text, sets up blur and blocks the back
 * key. While alive, the fragment answers ShouldShowPasswordChange and
 * ShouldShowPasswordExpiryReminder events with false and keeps BaseApplication's showing flags
 * current.
 */
package com.lanlevia.shell.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.ScreenRotationHelper;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.device.BioAuthManager;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shell.SyncHelper;
import com.lanlevia.shell.messages.UpdateChangePasswordDialog;
import com.lanlevia.shell.service.ChangePasswordRequest;
import com.lanlevia.shell.service.ChangePasswordResponse;
import com.lanlevia.shell.service.ChangePasswordResult;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.UnlockScreenActivity;

import auth.FingerprintAuthenticatedEvent;

/**
 * Normally opened through showChangePasswordFragment, which stores IS_FORCED in the arguments that
 * createView reads.
 */
public class ChangePasswordFragment extends DialogFragment {
    /**
     * Fragment manager tag passed to show().
     */
    public static String TAG = "CHANGE_PASSWORD_FRAGMENT";

    private AlertDialog changePasswordDialog;
    private ProgressBar changePasswordProgressBar;
    private TextView errorView;
    private EditText passwordView;
    private EditText newPasswordView;
    private EditText confirmPasswordView;
    private ScreenRotationHelper rotationHelper;
    private EventAggregator eventAggregator;
    private BlurDialogEngine mBlurEngine;
    private TextView passwordExpiredView;
    /**
     * False until createView reads the arguments or a forced update event arrives; it decides
     * whether back is blocked and whether onDismiss clears the showing flag.
     */
    private boolean isForced;
    /**
     * True from showFingerprintAuthentication until the fingerprint event arrives; it is saved
     * across recreation so onCreateDialog can resubscribe and onResume can reopen the prompt.
     */
    private boolean isFingerprintVisible;
    private final String FINGERPRINT_VISIBLE_KEY = "FINGERPRINT_VISIBLE_KEY";
    private IUserService userService;

    protected ServiceHelper serviceHelper = new ServiceHelper(false);

    public ChangePasswordFragment() {

    }

    /**
     * Called from onCreateDialog before builder.create(), so on first creation
     * changePasswordDialog is still null here. Forced setup then only applies the expiry text and
     * blur settings, and back is blocked by the listener set in onCreateDialog.
     */
    private View createView(LayoutInflater inflater) {

        // Keeps the host activity from finishing when the user touches outside its window.
        getActivity().setFinishOnTouchOutside(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isForced = bundle.getBoolean("IS_FORCED");
        }

        // Records the starting forced state globally; showPasswordChangeSuccess resets it to
        // false.
        BaseApplication.setIsOriginallyForcePasswordChange(isForced);

        // Inflated without a parent because the view is handed to the dialog builder.
        View v = inflater.inflate(R.layout.shell_change_password_fragment, null);

        errorView = v.findViewById(R.id.validationTextView);
        passwordView = v.findViewById(R.id.oldPasswordTextView);
        newPasswordView = v.findViewById(R.id.newPasswordTextView);
        confirmPasswordView = v.findViewById(R.id.confirmPasswordTextView);
        // Done or Go on the last field submits the same way the positive button does.
        confirmPasswordView.setOnEditorActionListener(confirmKeyListener);
        changePasswordProgressBar = v.findViewById(R.id.changePasswordProgressBar);
        passwordExpiredView = v.findViewById(R.id.passwordExpiredTextView);

        if (isForced) {
            setUpDialogForForcedPwdChange();
        }

        return v;
    }

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    private void setBusy(boolean value) {
        changePasswordProgressBar.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void setUpDialogForForcedPwdChange() {
        passwordExpiredView.setVisibility(View.VISIBLE);
        // The engine is created once, because this method can run again when an
        // UpdateChangePasswordDialog event arrives.
        if (mBlurEngine == null) {
            mBlurEngine = new BlurDialogEngine(getActivity());
        }
        mBlurEngine.setBlurRadius(4);
        mBlurEngine.setDownScaleFactor(8.0f);
        mBlurEngine.setBlurActionBar(true);
        mBlurEngine.setUseRenderScript(false);

        // Only a call that comes after the dialog exists, such as from the update event, gets past
        // this point.
        if (changePasswordDialog == null) {
            return;
        }

        // Replaces the onCreateDialog key listener. It consumes back key-up events whatever
        // isForced is, and key-down events pass through.
        changePasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN;
            }
        });
    }

    /**
     * Shared exit for every validation failure: shows the message and clears the busy spinner that
     * submitPasswordChange turned on.
     */
    private void setUpTextViews(String errorMessage) {
        errorView.setText(errorMessage);
        errorView.setVisibility(View.VISIBLE);
        setBusy(false);
    }

    /**
     * The no-argument form always opens in forced mode.
     */
    public static void showChangePasswordFragment(){
        showChangePasswordFragment(true);
    }

    public static void showChangePasswordFragment(boolean isForceChange) {

        // The cast throws ClassCastException if the current activity is not a FragmentActivity.
        FragmentActivity act = (FragmentActivity) BaseApplication.getCurrentActivity();

        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance();

        Bundle args = new Bundle();
        args.putBoolean("IS_FORCED", isForceChange);
        changePasswordFragment.setArguments(args);

        changePasswordFragment.show(act.getSupportFragmentManager(), ChangePasswordFragment.TAG);
    }

    private void showFingerprintAuthentication() {
        // Set before the prompt opens so that onSaveInstanceState captures it if the activity is
        // recreated while the prompt is up.
        isFingerprintVisible = true;

        Bundle bundle = new Bundle();
        bundle.putBoolean("ENCRYPTING", true);
        // Passes the password currently stored in the user's credentials, with the ENCRYPTING flag
        // set.
        bundle.putString("PASS_KEY", userService.getUser().getCredentials().getPassword());
        bundle.putString("TITLE_KEY", getString(R.string.fingerprint_authentication_change_password_title));

        FingerprintAuthenticationCompatDialogFragment.showDialog(getFragmentManager(), bundle);
    }

    private void showPasswordChangeSuccess() {
        // Clears every field before dismissing so no typed password stays in the views.
        errorView.setText("");
        passwordView.setText("");
        newPasswordView.setText("");
        confirmPasswordView.setText("");
        Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.shell_change_password_success), Toast.LENGTH_LONG).show();
        changePasswordDialog.dismiss();

        // Both flags are cleared here because onDismiss leaves the showing flag set in forced
        // mode.
        BaseApplication.setIsChangePasswordFragmentShowing(false);
        BaseApplication.setIsOriginallyForcePasswordChange(false);

        SyncHelper.startSync();
    }

    /**
     * Sets busy first; every early return then clears it through setUpTextViews, and a request
     * clears it in passwordChanged. The checks run in order: any empty field, then new not equal
     * to confirm, then new equal to old. For example, old "a1", new "b2", confirm "b2" is sent,
     * while new "a1" with confirm "a1" fails the third check.
     */
    private void submitPasswordChange() {
        setBusy(true);

        errorView.setText("");
        errorView.setVisibility(View.GONE);

        String password = passwordView.getText().toString();
        String newPassword = newPasswordView.getText().toString();
        String confirmPassword = confirmPasswordView.getText().toString();

        if (StringUtils.isEmpty(password) || StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
            String message = SettingsHolder.getSettings().getString(R.string.shell_change_password_missing_fields);
            setUpTextViews(message);
            return;
        }

        if (!validatePassword(newPassword, confirmPassword)){
            String message = SettingsHolder.getSettings().getString(R.string.shell_new_confirmation_password_validation);
            setUpTextViews(message);
            return;
        }

        if (validatePassword(newPassword, password)){
            String message = SettingsHolder.getSettings().getString(R.string.shell_new_old_password_validation);
            setUpTextViews(message);
            return;
        }

        // The request carries the typed old password, the new one and the stored credential
        // password.
        ChangePasswordRequest request = new ChangePasswordRequest(password, newPassword, userService.getUser().getCredentials().getPassword());
        serviceHelper.sendRequest(request, passwordChanged);
    }

    /**
     * Exact, case-sensitive equality. It serves both as the match check and, negated, as the
     * must-differ check.
     */
    private boolean validatePassword(String password, String confirmPassword){
        return password.equals(confirmPassword);
    }

//Listeners etc...

    private TextView.OnEditorActionListener confirmKeyListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other editor actions return false so their default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO) {
                submitPasswordChange();
                return true;
            }

            return false;
        }
    };

    /**
     * Handles three outcomes. A request error shows only the generic shell_exception_occurred
     * text, Ok finishes the change, Unavailable shows a fixed message, and any other result shows
     * the server's message.
     */
    private LoadCompleteListener<ChangePasswordRequest, ChangePasswordResponse> passwordChanged = new LoadCompleteListener<ChangePasswordRequest, ChangePasswordResponse>() {

        @Override
        public void loadComplete(RequestResult<ChangePasswordRequest, ChangePasswordResponse> result) {
            setBusy(false);
            if (result.getError() != null) {
                String error = result.getError().getMessage();
                error += result.getError().getStackTrace().toString();
                errorView.setText(R.string.shell_exception_occurred);
                errorView.setVisibility(View.VISIBLE);
            } else {
                if (result.getResponse().getResult() == ChangePasswordResult.Ok) {

                    // Fingerprint enrolment is offered only when canShow(true) allows it and the
                    // host is neither UnlockScreenActivity nor StartupActivity. The handler is
                    // subscribed before the prompt opens so its event cannot be missed.
                    if (FingerprintAuthenticationCompatDialogFragment.canShow(true) && !(getActivity() instanceof UnlockScreenActivity) && !(getActivity() instanceof StartupActivity)) {
                        eventAggregator.subscribeDefault(FingerprintAuthenticatedEvent.class, handleFingerprintAuthenticationEvent);
                        showFingerprintAuthentication();
                    } else {
                        showPasswordChangeSuccess();
                    }
                } else if (result.getResponse().getResult() == ChangePasswordResult.Unavailable) {
                    errorView.setText(R.string.shell_force_change_password_Password_Unavailable_Message);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setText(result.getResponse().getMessage());
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Unsubscribes itself first, so it runs once for each prompt shown.
     */
    private MessageHandler<FingerprintAuthenticatedEvent> handleFingerprintAuthenticationEvent = new MessageHandler<FingerprintAuthenticatedEvent>() {
        @Override
        public void perform(FingerprintAuthenticatedEvent message) {
            isFingerprintVisible = false;
            eventAggregator.unsubscribe(FingerprintAuthenticatedEvent.class, handleFingerprintAuthenticationEvent);

            // Success is shown whether or not authentication passed; without a passed result the
            // stored password is the old one, so bio auth is turned off.
            if(!message.isAuthenticated()){
                //turn off auth
                ServiceLocator.getDefault().getInstance(BioAuthManager.class).setAuthEnabled(false);
            }
            showPasswordChangeSuccess();
        }
    };

    private MessageHandler<ShouldShowPasswordChange> handleShouldForcePasswordChange = new MessageHandler<ShouldShowPasswordChange>() {
        @Override
        public void perform(ShouldShowPasswordChange message) {
            // While this dialog exists, a request to show another password-change prompt is
            // refused.
            message.setIsPublishAllowed(false);
        }
    };

    private MessageHandler<ShouldShowPasswordExpiryReminder> handleShouldShowPasswordExpiryReminder = new MessageHandler<ShouldShowPasswordExpiryReminder>() {
        @Override
        public void perform(ShouldShowPasswordExpiryReminder message) {
            // Likewise suppresses the password expiry reminder while this dialog is up.
            message.setShowPasswordExpiryReminder(false);
        }
    };

    private MessageHandler<UpdateChangePasswordDialog> handleUpdateChangePasswordDialog = new MessageHandler<UpdateChangePasswordDialog>() {
        @Override
        public void perform(UpdateChangePasswordDialog message) {
            // A non-forced update is ignored, so forced mode can be turned on but never turned off
            // by this event.
            if (!message.getIsForced()){
                return;
            }
            isForced = message.getIsForced();
            setUpDialogForForcedPwdChange();
        }
    };

    /**
     * Services are resolved here, before onCreateDialog uses rotationHelper and eventAggregator.
     * Each subscription is paired with an unsubscribe in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userService = ServiceLocator.getDefault().getInstance(IUserService.class);
        rotationHelper = ServiceLocator.getDefault().getInstance(ScreenRotationHelper.class);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        eventAggregator.subscribeDefault(ShouldShowPasswordChange.class, handleShouldForcePasswordChange);
        eventAggregator.subscribeDefault(ShouldShowPasswordExpiryReminder.class, handleShouldShowPasswordExpiryReminder);
        eventAggregator.subscribeDefault(UpdateChangePasswordDialog.class, handleUpdateChangePasswordDialog);

        // Set to true on creation; onDismiss clears it only in non-forced mode, and the success
        // path clears it always.
        BaseApplication.setIsChangePasswordFragmentShowing(true);
    }


    /**
     * Locks the orientation here and restores it in onDestroyView. After recreation it
     * resubscribes the fingerprint handler if the prompt was open, so onResume's reopened prompt
     * is handled.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        rotationHelper.lockOrientation(getActivity());

        if (savedInstanceState != null) {
            isFingerprintVisible = savedInstanceState.getBoolean(FINGERPRINT_VISIBLE_KEY);
            if (isFingerprintVisible) {
                eventAggregator.subscribeDefault(FingerprintAuthenticatedEvent.class, handleFingerprintAuthenticationEvent);
            }
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setView(createView(getActivity().getLayoutInflater()));
        builder.setTitle(getActivity().getString(R.string.shell_change_password));
        // The null listener only creates the button. The real click listener is attached in
        // onShow, which replaces AlertDialog's auto-dismiss so a failed validation keeps the
        // dialog open.
        builder.setPositiveButton(R.string.shell_change_password_submit, null);
        changePasswordDialog = builder.create();
        changePasswordDialog.setCanceledOnTouchOutside(false);


        changePasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns the button only after the dialog has been shown, so this must
                // run in onShow.
                Button b = changePasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitPasswordChange();
                    }
                });
            }

        });

        // Reads isForced at key time, so a forced state set after creation also takes effect.
        changePasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //Disables back button on change password dialog when the change is forced
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN && isForced;
            }
        });

        return changePasswordDialog;
    }

    /**
     * Unsubscribes all four handlers, including the fingerprint handler even if it was never
     * subscribed, and releases the blur engine.
     */
    @Override
    public void onDestroy() {
        eventAggregator.unsubscribe(ShouldShowPasswordChange.class, handleShouldForcePasswordChange);
        eventAggregator.unsubscribe(ShouldShowPasswordExpiryReminder.class, handleShouldShowPasswordExpiryReminder);
        eventAggregator.unsubscribe(UpdateChangePasswordDialog.class, handleUpdateChangePasswordDialog);
        eventAggregator.unsubscribe(FingerprintAuthenticatedEvent.class, handleFingerprintAuthenticationEvent);
        if (mBlurEngine != null) mBlurEngine.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Undoes the orientation lock taken in onCreateDialog.
        rotationHelper.restoreOrientation();
        // Clear the dismiss message so tearing down the view does not dismiss the dialog
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // In forced mode the showing flag stays true unless showPasswordChangeSuccess has already
        // cleared it.
        if (!isForced) {
            BaseApplication.setIsChangePasswordFragmentShowing(false);
        }

        if (mBlurEngine != null) mBlurEngine.onDismiss();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBlurEngine != null) mBlurEngine.onResume(false);

        // Reopens the fingerprint prompt that was showing before a pause or recreation.
        if (isFingerprintVisible) {
            showFingerprintAuthentication();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateDialog to resubscribe the fingerprint handler.
        outState.putBoolean(FINGERPRINT_VISIBLE_KEY, isFingerprintVisible);
    }
}
