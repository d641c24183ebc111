/*
 * Runs the sign-in screen and, when not in sign-in mode, the lock screen, on top of a
 * SignInViewModel whose LiveData results this fragment turns into navigation: finishing the host
 * activity, showing error dialogs or starting the forced password change. Fingerprint prompts and
 * password-change steps go through the inherited eventAggregator; each flow subscribes its
 * handlers just before showing its dialog, and the handlers unsubscribe themselves. onStart
 * subscribes the login-result and password-change handlers and onStop removes them; outside
 * sign-in mode it also vetoes password-change and expiry-reminder messages. onResume decides
 * between a fingerprint prompt, focusing a field, or starting bearer authentication.
 */
package com.lanlevia.shell.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.client.ClientContext;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.IOnGlobalLayoutListenerActivity;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.device.BioAuthManager;
import com.lanlevia.core.device.IntentLauncher;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.databinding.ShellSignInFragmentBinding;
import com.lanlevia.shared.core.ui.IImageUpdated;
import com.lanlevia.shell.PurgeUnreadableData;
import com.lanlevia.shell.events.FingerprintHelperClosed;
import com.lanlevia.shell.events.FragmentLifecycleEvent;
import com.lanlevia.shell.messages.UpdateChangePasswordDialog;
import com.lanlevia.shell.service.LoginRequest;
import com.lanlevia.shell.service.LoginResponse;
import com.lanlevia.shell.service.LoginResult;
import com.lanlevia.shell.ui.viewmodels.SignInViewModel;

import imaging.ImageRequest;

import auth.FingerprintAuthenticatedEvent;

public class SignInFragment extends com.lanlevia.common.ui.Fragment implements IImageUpdated {
    public static final String TAG = UIUtils.generateTag(SignInFragment.class);
    /**
     * Argument key for the mode flag passed to the view model; false is the lock-screen case, for
     * example onLoginClicked then shows the lockscreen missing-field toast.
     */
    private static final String SIGNIN_KEY = "SIGNIN_KEY";
    /**
     * Argument key; when true, onResume does not start bearer authentication by itself.
     */
    private static final String USER_SIGNED_OUT = "USER_SIGNED_OUT";
    /**
     * Appended directly to the server root URL from ClientContext when the reset page is opened.
     */
    private static final String RESET_PASSWORD_URL = "login/forgotpassword?Platform=Android";

    private ShellSignInFragmentBinding binding;

    private BioAuthManager biometricAuthenticationManager;

    private ForegroundActivityTracker activityMonitor;

    private FragmentActivity activity;

    private SignInViewModel viewModel;

    /**
     * While true, handleShouldForcePasswordChange vetoes ShouldShowPasswordChange publishes;
     * handleForcePasswordChangeAfterUnlock clears it before publishing ShowPasswordChange itself.
     */
    private boolean showPasswordChangeHandlerEnabled;

    /**
     * Taken from the PasswordChanged message and passed on in PurgeUnreadableData once the
     * follow-up login returns OK.
     */
    private boolean canRecryptDb;

    /**
     * The fingerprint dialog currently shown, or null; the event handlers and onPause clear it so
     * a closed dialog is not dismissed again.
     */
    private FingerprintAuthenticationCompatDialogFragment fingerprintDialog;

    /**
     * Registered only in sign-in mode when the host implements IOnGlobalLayoutListenerActivity,
     * and removed under the same condition in onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //We flip the visibility of the register button if there is room to display it
            if (viewModel.isBiometricUp().get()) {
                // Leaves the register button alone while the fingerprint dialog is up.
                return;
            }
            // A large gap between the root view and the password container means the keyboard has
            // shrunk the layout; for example a 1920px root with a 1100px container gives 820,
            // which hides the button if the threshold were 300px.
            int heightDiff = binding.passwordContainer.getRootView().getHeight() - binding.passwordContainer.getHeight();
            binding.registerButton.setVisibility(heightDiff > getResources().getDimensionPixelSize(R.dimen.keyboard_height_threshold) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Packs both flags into the arguments so they survive re-creation; onCreateView and onResume
     * read them back with requireArguments.
     */
    public static SignInFragment getInstance(boolean signInMode, boolean userSignedOut) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SIGNIN_KEY, signInMode);
        bundle.putBoolean(USER_SIGNED_OUT, userSignedOut);

        SignInFragment instance = new SignInFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * The OK button ends the session only when the view model asks to log out on auth failure;
     * otherwise the listener is null and the button just closes the dialog.
     */
    private void handleBearerAuthenticationFailed(String message) {
        DialogInterface.OnClickListener onClickListener = null;
        if (viewModel.getLogoutOnAuthFailure())
            onClickListener = (dialog, which) -> viewModel.endSession();

        new AlertDialogBuilder(getActivity(), false).setTitle(R.string.shell_sign_in_error_title)
                .setMessage(message).setPositiveButton(R.string.ok, onClickListener).show();
    }

    /**
     * Re-enables the lock first. If the change-password screen is already open, the host activity
     * is finished (after flagging the dialog as forced when it was not forced before); otherwise
     * ShowPasswordChange goes to handleForcePasswordChange, which opens that screen.
     */
    private void handleForcePasswordChangeAfterUnlock(Void unused) {
        activityMonitor.setLockEnabled(true);

        if (BaseApplication.isChangePasswordFragmentShowing()) {
            //if the user was previously NOT forced to change password we set this to true
            if (!BaseApplication.getIsOriginallyForcePasswordChange())
                eventAggregator.publish(UpdateChangePasswordDialog.class, new UpdateChangePasswordDialog(true));

            activity.finish();
        } else {
            showPasswordChangeHandlerEnabled = false;
            eventAggregator.publish(ShowPasswordChange.class, new ShowPasswordChange());
        }
    }

    /**
     * Shows the fingerprint dialog in encrypting mode with the current password, so the result
     * arrives at handleFingerprintReauthenticationEvent rather than the sign-in handler.
     */
    private void handleReAuthenticationFingerprint(Void unused) {
        biometricAuthenticationManager.setCancelable(true);
        eventAggregator.subscribeDefault(FingerprintAuthenticatedEvent.class, handleFingerprintReauthenticationEvent);
        eventAggregator.subscribeDefault(FingerprintHelperClosed.class, fingerprintHelperClosed);
        Bundle args = new Bundle();
        args.putBoolean("ENCRYPTING", true);
        args.putString("PASS_KEY", viewModel.getPassword().get());
        args.putString("TITLE_KEY", getString(R.string.fingerprint_authentication_change_password_title));
        fingerprintDialog = FingerprintAuthenticationCompatDialogFragment.showDialog(activity.getSupportFragmentManager(), args);
    }

    private void requestFocus() {
        // Focuses the username field when it is empty, otherwise the password field; clearing
        // focus first makes requestFocus take effect even if the field already had it.
        View view = StringUtils.isEmpty(viewModel.getUsername().get()) ? binding.userEdit : binding.passwordEdit;
        view.clearFocus();
        view.requestFocus();

        //this will add a slight delay allowing us to show the keyboard
        final View focusedView = view;
        // The handler posts to the looper of the calling thread; the 500 ms delay lets focus
        // settle before the keyboard is forced open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showKeyboard(activity, focusedView, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }

    private void sendLoginRequest() {
        viewModel.login();
    }

    /**
     * Treats Done or Go on the username field like tapping the login button; other actions fall
     * through to the default handling.
     */
    private TextView.OnEditorActionListener actionKeyListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                onLoginClicked(null);
                return true;
            }
            return false;
        }
    };

    private void setBroughtToYouLogo(Object result) {
        // Non-Bitmap results, including null, leave the current image untouched.
        if (!(result instanceof Bitmap))
            return;

        Bitmap bitmap = (Bitmap) result;
        binding.clearUserImage.setImageBitmap(bitmap);
        binding.clearUserImage.invalidate();
    }

    private void setBusy(boolean busy) {
        viewModel.setActionLoading(busy);
    }

    private void setUpBiometricAuthentication() {
        // Marks the prompt as asked before the canShow check, so a device that cannot show it is
        // not asked again on the next onResume.
        viewModel.setBiometricAsked(true);
        if (!FingerprintAuthenticationCompatDialogFragment.canShow(false))
            return;
        viewModel.setIsBiometricUp(true);
        viewModel.setFromBiometric(true);

        // Subscribes before showing the dialog so that no authentication result is missed.
        eventAggregator.subscribeDefault(FingerprintAuthenticatedEvent.class, handleFingerprintAuthenticationEvent);
        eventAggregator.subscribeDefault(FingerprintHelperClosed.class, fingerprintHelperClosed);

        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("TITLE_KEY", getString(R.string.fingerprint_authentication_signin_title));
        fingerprintDialog = FingerprintAuthenticationCompatDialogFragment.showDialog(getFragmentManager(), dialogBundle);
    }

    /**
     * Maps the three known failures to their own messages and every other result to the generic
     * one; the dialog cannot be cancelled, so the user must tap OK, which refocuses the input
     * field.
     */
    private void showLoginErrorDialog(LoginResult loginResult) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.shell_sign_in_error_title);
        switch (loginResult) {
            case NoNetwork:
                builder.setMessage(R.string.shell_sign_in_no_network_message);
                break;
            case MissingUser:
                builder.setMessage(R.string.bearer_no_user_info_error_message);
                break;
            case IncorrectDevice:
                builder.setMessage(R.string.shell_device_authentication_error_message);
                break;
            default:
                builder.setMessage(R.string.shell_sign_in_error_message);
                break;
        }
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.ok, (dialog, which) -> {
            requestFocus();
            dialog.dismiss();
        });
        builder.show();
    }

    private MessageHandler<FingerprintAuthenticatedEvent> handleFingerprintAuthenticationEvent = new MessageHandler<FingerprintAuthenticatedEvent>() {
        @Override
        public void perform(FingerprintAuthenticatedEvent event) {
            // Unsubscribes both handlers first so the fingerprint prompt result is handled only
            // once.
            eventAggregator.unsubscribe(FingerprintAuthenticatedEvent.class, handleFingerprintAuthenticationEvent);
            eventAggregator.unsubscribe(FingerprintHelperClosed.class, fingerprintHelperClosed);
            fingerprintDialog = null;
            viewModel.setBiometricDone(true);

            // A failed fingerprint falls back to manual entry; a success logs in with the password
            // the event carries.
            if (!event.isAuthenticated()) {
                viewModel.setIsBiometricUp(false);
                viewModel.setFromBiometric(false);
                requestFocus();
            } else {
                viewModel.setPassword(event.getPassword());
                sendLoginRequest();
            }
        }
    };

    /**
     * Marks biometrics as not done while keeping it up, so the next onResume satisfies its
     * condition and shows the prompt again.
     */
    private MessageHandler<FingerprintHelperClosed> fingerprintHelperClosed = new MessageHandler<FingerprintHelperClosed>() {
        @Override
        public void perform(FingerprintHelperClosed result) {
            fingerprintDialog = null;
            viewModel.setBiometricDone(false);
            viewModel.setIsBiometricUp(true);
        }
    };

    private MessageHandler<FingerprintAuthenticatedEvent> handleFingerprintReauthenticationEvent = new MessageHandler<FingerprintAuthenticatedEvent>() {
        @Override
        public void perform(FingerprintAuthenticatedEvent event) {
            eventAggregator.unsubscribe(FingerprintAuthenticatedEvent.class, handleFingerprintReauthenticationEvent);
            // Reports OK to handleLoginResponse and any other LoginResult subscribers; in sign-in
            // mode nothing more happens.
            eventAggregator.publish(LoginResult.class, LoginResult.OK);

            if (viewModel.isSignInMode().get()) {
                return;
            }

            if (event.hasError()) {
                // After an error the manager is made non-cancelable before the lock is enabled and
                // the activity finishes.
                biometricAuthenticationManager.setCancelable(false);
            }

            activityMonitor.setLockEnabled(true);
            activity.finish();
        }
    };

    private MessageHandler<LoginResult> handleLoginResponse = new MessageHandler<LoginResult>() {
        @Override
        public void perform(LoginResult result) {
            // Only Cancelled is handled here; other outcomes arrive through the view model's
            // login-result observer in onCreateView.
            if (result != LoginResult.Cancelled)
                return;
            viewModel.setActionLoading(false);
            requestFocus();
        }
    };

    private MessageHandler<ShowPasswordChange> handleForcePasswordChange = new MessageHandler<ShowPasswordChange>() {
        @Override
        public void perform(ShowPasswordChange message) {
            // Listens for the password change before opening the change-password screen;
            // subscribed for the UI thread in onStart.
            eventAggregator.subscribeDefault(PasswordChanged.class, handlePasswordChanged);
            ChangePasswordFragment.showChangePasswordFragment();
        }
    };

    private MessageHandler<PasswordChanged> handlePasswordChanged = new MessageHandler<PasswordChanged>() {
        @Override
        public void perform(PasswordChanged message) {
            // Logs in with the new credentials, then unsubscribes so this handler reacts to only
            // one change.
            canRecryptDb = message.isEncryptionUpdated();
            sendRequest(new LoginRequest(message.getUsername(), message.getPassword()), loginAfterPasswordChange);
            eventAggregator.unsubscribe(PasswordChanged.class, handlePasswordChanged);
        }
    };

    private LoadCompleteListener<LoginRequest, LoginResponse> loginAfterPasswordChange = new LoadCompleteListener<LoginRequest, LoginResponse>() {
        @Override
        public void loadComplete(RequestResult<LoginRequest, LoginResponse> data) {
            // Clears the busy state whatever the outcome; unreadable data is purged only after an
            // OK login.
            setBusy(false);
            if (data.getResponse().getResult() == LoginResult.OK)
                eventAggregator.publish(PurgeUnreadableData.class, new PurgeUnreadableData(canRecryptDb));
        }
    };

    private MessageHandler<ShouldShowPasswordChange> handleShouldForcePasswordChange = new MessageHandler<ShouldShowPasswordChange>() {
        @Override
        public void perform(ShouldShowPasswordChange message) {
            // Lock mode only: blocks the separate password-change publish while this screen
            // manages the change itself.
            if (showPasswordChangeHandlerEnabled)
                message.setIsPublishAllowed(false);
        }
    };

    private MessageHandler<ShouldShowPasswordExpiryReminder> handleShouldShowPasswordExpiryReminder = new MessageHandler<ShouldShowPasswordExpiryReminder>() {
        @Override
        public void perform(ShouldShowPasswordExpiryReminder message) {
            // Lock mode only: suppresses the password-expiry reminder while this screen is
            // started.
            message.setShowPasswordExpiryReminder(false);
        }
    };

    // region - Lifecycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires a FragmentActivity host; any other Activity fails this cast.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(false);

        ServiceLocator serviceLocator = ServiceLocator.getDefault();
        // Both services come from the default ServiceLocator before any view exists, since
        // onCreateView's observers and the fingerprint flows use them.
        activityMonitor = (ForegroundActivityTracker) serviceLocator.getInstance(ForegroundActivityTracker.class);
        biometricAuthenticationManager = (BioAuthManager) serviceLocator.getInstance(BioAuthManager.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is created here, not in onCreate, so the lifecycle methods below that
        // read it assume the view was created.
        viewModel = ViewModelFactory.getViewModel(this, SignInViewModel.class);
        viewModel.setSignInMode(requireArguments().getBoolean(SIGNIN_KEY));
        // Observers use the view lifecycle owner, so they stop when the view is destroyed; a
        // successful login enables the lock and finishes the host activity.
        viewModel.getLoginResult().observe(getViewLifecycleOwner(), logInResult -> {
            if (!viewModel.isLoggedInOK(logInResult)) {
                showLoginErrorDialog(logInResult);
                return;
            }

            activityMonitor.setLockEnabled(true);
            activity.finish();
        });

        viewModel.getForcePasswordChange().observe(getViewLifecycleOwner(), unused -> {
            handleForcePasswordChangeAfterUnlock(unused);
        });

        viewModel.getReAuthenticationFingerprint().observe(getViewLifecycleOwner(), unused -> {
            handleReAuthenticationFingerprint(unused);
        });

        viewModel.getBearerAuthenticationFailed().observe(getViewLifecycleOwner(), strMessage -> {
            handleBearerAuthenticationFailed(strMessage);
        });

        crashReporter.setUserName(viewModel.getUsername().get());

        binding = DataBindingUtil.inflate(inflater, R.layout.shell_sign_in_fragment, container, false);
        binding.setViewModel(viewModel);
        binding.setFragment(this);

        binding.userEdit.setOnEditorActionListener(actionKeyListener);

        // Add underlining without losing the custom typeface
        TextView errorText = binding.errorText;
        // OR-ing the flag keeps the paint flags already set while adding the underline.
        errorText.setPaintFlags(errorText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Resize the window when the soft keyboard is shown
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Keyboard tracking only runs in sign-in mode on hosts that expose a root view.
        if (viewModel.isSignInMode().get() && getActivity() instanceof IOnGlobalLayoutListenerActivity) {
            IOnGlobalLayoutListenerActivity activity = (IOnGlobalLayoutListenerActivity) getActivity();
            activity.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(keyboardObserver);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Also removed in onStop; repeating it here covers a destroy without a matching stop.
        eventAggregator.unsubscribe(ShowPasswordChange.class, handleForcePasswordChange);

        // Tells subscribers the sign-in fragment is gone, after the unsubscribe so this fragment
        // does not react to events published in response.
        eventAggregator.publish(FragmentLifecycleEvent.class, new FragmentLifecycleEvent(FragmentLifecycleEvent.State.DESTROYED));
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration condition in onCreateView so that only a registered listener is
        // removed.
        if (viewModel.isSignInMode().get() && getActivity() instanceof IOnGlobalLayoutListenerActivity) {
            IOnGlobalLayoutListenerActivity activity = (IOnGlobalLayoutListenerActivity) getActivity();
            activity.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardObserver);
        }
    }

    public void onForgottenPasswordClicked(View view) {
        UIUtils.hideKeyboard(activity, binding.userEdit, 0);

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.shell_forgotten_password);
        String resetMessage = getResources().getString(R.string.shell_forgotten_password_message);

        // In sign-in mode an extra paragraph is appended to the reset message.
        builder.setMessage(resetMessage + (viewModel.isSignInMode().get() ? getResources().getString(R.string.shell_forgotten_password_extra_signin_message) : ""));
        builder.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button can be tapped after the fragment has left the resumed state; then
                // nothing is launched.
                if (getActivity() == null || !isResumed()) {
                    return;
                }
                ClientContext clientContext = ServiceLocator.getDefault().getInstance(ClientContext.class);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clientContext.getServer().getRootUrl() + RESET_PASSWORD_URL));
                // Starts the browser intent only when some activity can handle it; otherwise a
                // toast reports the failure.
                if (IntentLauncher.queryActivities(activity, intent).size() > 0) {
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, R.string.shell_forgotten_password_launch_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling puts the keyboard back on the username field that was hidden when the
                // dialog opened.
                UIUtils.showKeyboard(activity, binding.userEdit, InputMethodManager.SHOW_FORCED);
            }
        });
        builder.show();
    }

    public void onLoginClicked(View view) {
        // Basic authentication requires both fields before anything is sent; other modes skip the
        // check and log in at once.
        if (viewModel.isBasicAuthentication().get()) {
            if (StringUtils.isEmpty(viewModel.getUsername().get()) || StringUtils.isEmpty(viewModel.getPassword().get())) {
                Toast.makeText(getContext(), viewModel.isSignInMode().get() ? R.string.shell_sign_in_missing_fields : R.string.shell_lockscreen_missing_field, Toast.LENGTH_LONG).show();
                return;
            }
            UIUtils.hideKeyboard(activity, binding.userEdit, 0);
        }

        setBusy(true);
        sendLoginRequest();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The fingerprint dialog is dismissed on pause, but isBiometricUp stays true, so onResume
        // shows it again.
        UIUtils.hideKeyboard(activity, binding.userEdit, 0);

        if (viewModel.isBiometricUp().get() && fingerprintDialog != null) {
            fingerprintDialog.dismiss();
            fingerprintDialog = null;
        }
    }

    /**
     * Asks for confirmation; confirming hides the keyboard state and publishes
     * ActivationAsDifferentUser.
     */
    public void onReactivateClicked(View view) {
        UIUtils.hideKeyboard(activity, binding.userEdit, 0);

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(R.string.shell_sign_in_activate_as_different_user_title);
        builder.setMessage(R.string.shell_sign_in_activate_as_different_user_message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() == null || !isResumed()) {
                    return;
                }
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                eventAggregator.publish(ActivationAsDifferentUser.class, new ActivationAsDifferentUser());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: basic auth, prompt never asked, so setUpBiometricAuthentication runs; if
        // canShow is false, asked becomes true and up stays false, so requestFocus runs now and
        // later resumes skip the prompt.
        if (viewModel.isBasicAuthentication().get() ||
                viewModel.isBearerAuthAsked() ||
                viewModel.getActionLock().get()) {

            if (!viewModel.isBiometricDone() && (!viewModel.isBiometricAsked() ||
                    viewModel.isBiometricUp().get())) {
                setUpBiometricAuthentication();
            }

            if (!viewModel.isBiometricUp().get()) {
                requestFocus();
            }
        } else if (!requireArguments().getBoolean(USER_SIGNED_OUT, false)) {
            viewModel.startBearerAuthentication();
        }

        eventAggregator.publish(FragmentLifecycleEvent.class, new FragmentLifecycleEvent(FragmentLifecycleEvent.State.RESUMED));
    }

    @Override
    public void onStart() {
        super.onStart();

        // These subscriptions are paired with the unsubscribes in onStop.
        eventAggregator.subscribeDefault(LoginResult.class, handleLoginResponse);
        eventAggregator.subscribeWithThread(ShowPasswordChange.class, handleForcePasswordChange, ThreadMode.UIThread);

        // Sign-in mode does not veto password-change or expiry-reminder messages.
        if (viewModel.isSignInMode().get()) {
            return;
        }

        eventAggregator.subscribeDefault(ShouldShowPasswordChange.class, handleShouldForcePasswordChange);
        eventAggregator.subscribeDefault(ShouldShowPasswordExpiryReminder.class, handleShouldShowPasswordExpiryReminder);
    }

    @Override
    public void onStop() {
        super.onStop();

        eventAggregator.unsubscribe(LoginResult.class, handleLoginResponse);
        eventAggregator.unsubscribe(ShowPasswordChange.class, handleForcePasswordChange);

        if (viewModel.isSignInMode().get()) {
            return;
        }

        eventAggregator.unsubscribe(ShouldShowPasswordChange.class, handleShouldForcePasswordChange);
        eventAggregator.unsubscribe(ShouldShowPasswordExpiryReminder.class, handleShouldShowPasswordExpiryReminder);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show the logo if available; otherwise updatedImage is called once it is loaded
        setBroughtToYouLogo(UIUtils.fetchBroughtToYouByLogo(getActivity(), this));

        if (viewModel.isSignInMode().get()) {
            // The Google Play services check runs only in sign-in mode.
            UIUtils.checkAndShowGooglePlayServicesAvailability(getActivity(), getFragmentManager(), R.string.startup_update_google_play_error, R.string.startup_enable_google_play_error);
        }
    }

    // endregion

    // region - IImageUpdated

    @Override
    public void updatedImage(ImageRequest request, final Object result) {
        // Called when the logo finishes loading after fetchBroughtToYouByLogo returned no bitmap.
        setBroughtToYouLogo(result);
    }

    //endregion
}
