/*
 * Drives the server-configuration and activation screen: the user enters a server and instance,
 * verify() queues one or two endpoint checks, and verificationComplete decides what happens next.
 * Basic authentication ends after verification; other modes go on to bearer sign-in, then a
 * user-info request, an activation request and an activation-status check, each started from the
 * previous step's callback. setBusy and setConfigurationVisible are called at every exit of that
 * chain to unlock and reveal the form, and the busy flag is also reported to back navigation.
 * onCreateView must run first, because it resolves the services and views every other method uses.
 */
package com.lanlevia.shell.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.client.ActivateUserRequest;
import com.lanlevia.client.ActivateUserResponse;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.ActivationService;
import com.lanlevia.client.ActivationStatus;
import com.lanlevia.client.ActivationVerificationListener;
import com.lanlevia.client.AuthenticationSettings;
import com.lanlevia.client.CheckActivationStatusRequest;
import com.lanlevia.client.IActivationService;
import com.lanlevia.client.AvailabilityState;
import com.lanlevia.client.VerificationRequestQueue;
import com.lanlevia.client.VerifyRequest;
import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.InstallationIdentity;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.NetworkErrors;
import com.lanlevia.core.NetworkUtils;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.device.AuthFlow;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.shell.events.ActivationVerifyEndPointEvent;
import com.lanlevia.shell.events.BearerActivationComplete;
import com.lanlevia.shell.service.Configuration;
import com.lanlevia.shell.service.GetUserInfoRequest;
import com.lanlevia.shell.service.GetUserInfoResponse;
import com.lanlevia.shell.service.GetUserInfoResult;
import com.lanlevia.startup.StartupActivity;

import net.openid.appauth.AuthorizationException;

import bearer.auth.AuthCallback;
import bearer.auth.AuthWrapperException;
import bearer.auth.BearerAuthentication;
import bearer.auth.CancelledException;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;

import auth.CanGoBackEvent;

public class ConfigurationFragment extends Fragment {
    /**
     * Argument key whose value is the inverse of form visibility: setConfigurationVisible(false)
     * stores true, and onCreateView reads it back to keep the form hidden when the view is
     * rebuilt.
     */
    public static final String AUTO_VERIFY_KEY = "AUTO_VERIFY_KEY";

    public static final String TAG = UIUtils.generateTag(ConfigurationFragment.class);
    /**
     * Suffix tried for server names without a dot, so "acme" is also checked as
     * "acme.vendor-cloud.example".
     */
    private static final String CLOUD_DOMAIN = ".vendor-cloud.example";
    private EditText serverView;
    private EditText instanceView;
    private CheckBox useHTTPSview;
    private InputMethodManager mgr;
    private EventAggregator eventAggregator;
    private ActivationService configurationService;
    private AuthenticationManager authenticationManager;
    private AuthFlow deviceAuthenticationManager;
    private RequestDispatcher requestDispatcher;
    private BearerAuthentication bearerAuthenticationService;
    private ProgressBar basicProgressBar;
    private Animation basicInAnimation;
    private Animation advancedInAnimation;
    private ViewFlipper viewFlipper;
    private Button basicSaveButton;
    /**
     * Written only through setBusy and read by handleCanGoBack when back navigation asks whether
     * the screen is busy.
     */
    private boolean isBusy;
    private StartupActivity startupActivity;
    private TextView bearerActivityLabel;
    /**
     * Subscribed in onResume and removed in onStop, so the busy state is only reported while the
     * fragment is active.
     */
    private MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent message) {
            message.setBusy(isBusy);
        }
    };

    /**
     * The negative button has no listener, so OK only dismisses the dialog.
     */
    private void buildErrorDialog(Activity context, String errorDefinition) {
        new AlertDialogBuilder(context)
                .setTitle(R.string.shell_configuration_error_title)
                .setMessage(errorDefinition)
                .setNegativeButton(R.string.ok, null)
                .show();
    }

    /**
     * The Success status is set on the current activation and saved before resetActivation is
     * called.
     */
    private void handleSuccessResponse() {
        ActivationManager activationService = ServiceLocator.getDefault().getInstance(ActivationManager.class);
        activationService.getActivation().setStatus(com.lanlevia.client.ActivationStatus.Success);
        activationService.saveActivation(activationService.getActivation());
        activationService.resetActivation();
        Toast.makeText(getActivity(), getString(R.string.shell_activation_success), Toast.LENGTH_LONG).show();
    }

    /**
     * Shared by the basic and advanced save buttons, so both start the same verification.
     */
    private View.OnClickListener saveConfigurationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            verify();
        }
    };

    private View.OnClickListener basicConfigurationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Loaded on the first click and reused on later clicks.
            if (basicInAnimation == null)
                basicInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_child_bottom);
            viewFlipper.setInAnimation(basicInAnimation);
            viewFlipper.showNext();
        }
    };

    private View.OnClickListener advancedConfigurationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (advancedInAnimation == null)
                advancedInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_child_top);
            // The advanced panel is reached with showPrevious and the basic one with showNext, so
            // the two listeners move the flipper in opposite directions.
            viewFlipper.setInAnimation(advancedInAnimation);
            viewFlipper.showPrevious();
            // Puts the cursor in the instance field once the advanced panel is shown.
            instanceView.requestFocus();
        }
    };

    /**
     * Passed to VerificationRequestQueue.start in verify and receives the outcome of the queued
     * endpoint checks.
     */
    private ActivationVerificationListener verificationComplete = new ActivationVerificationListener() {

        @Override
        public void verificationSuccessful(String server, String instance, boolean isSecure,
                                           AvailabilityState deviceMode, boolean defaultLogging,
                                           AuthenticationSettings authenticationSetting) {
            // Stays busy only for non-Basic modes, because only those continue into bearer
            // sign-in; Basic finishes here with the form unlocked.
            setBusy(authenticationSetting.getAuthenticationMode() != AuthenticationMode.Basic);

            authenticationManager.setAuthenticationMode(authenticationSetting.getAuthenticationMode());
            authenticationManager.setClientId(authenticationSetting.getClientId());
            // Published before the mode branch, so subscribers receive the verified endpoint even
            // when bearer sign-in later fails or is refused.
            eventAggregator.publish(ActivationVerifyEndPointEvent.class, new ActivationVerifyEndPointEvent(server, instance, isSecure, deviceMode, defaultLogging, authenticationSetting));
            if (authenticationSetting.getAuthenticationMode() == AuthenticationMode.Basic) {
                setConfigurationVisible(true);
                return;
            }

            // Bearer activation needs the device to be authenticated through AuthFlow; otherwise
            // the form is restored and a security error is shown instead of starting sign-in.
            if (!deviceAuthenticationManager.isAuthenticated()) {
                setConfigurationVisible(true);
                setBusy(false);
                new AlertDialogBuilder(getActivity(), false)
                        .setTitle(R.string.bearer_activation_error_title)
                        .setMessage(SettingsHolder.getSettings().getString(R.string.bearer_device_security_error_message))
                        .setPositiveButton(R.string.ok, null)
                        .show();
                return;
            }

            bearerAuthenticationVerification();
        }

        @Override
        public void verificationFailure(String errorDefinition) {
            // Unlocks the form, shows the error text from the queue and moves focus back to the
            // server field so the user can correct it.
            setBusy(false);
            buildErrorDialog(getActivity(), errorDefinition);
            setConfigurationVisible(true);
            serverView.requestFocus();
        }

        // Runs the bearer sign-in; success continues into handleOnBearerAuthentication, and every
        // failure path restores and unlocks the form.
        private void bearerAuthenticationVerification() {
            bearerAuthenticationService.signIn(new AuthCallback() {
                @Override
                public void onFail(Exception e) {
                    setBusy(false);
                    setConfigurationVisible(true);

                    // A cancelled sign-in restores the form with no dialog.
                    if (e instanceof CancelledException) {
                        return;
                    }

                    // The checks run in order and a later match overwrites an earlier one: an
                    // AuthorizationException whose cause is a network error ends with the
                    // authentication message, not the connection message.
                    int errorMessage = R.string.bearer_activation_error_message;
                    if (e instanceof AuthWrapperException) {
                        AuthWrapperException authError = (AuthWrapperException) e;
                        if (NetworkErrors.isNetworkError(authError.getException().getCause()))
                            errorMessage = R.string.bearer_activation_error_connection_message;
                        if (authError.getException() instanceof ActivityNotFoundException)
                            errorMessage = R.string.bearer_authentication_no_browser_error_message;
                        if (authError.getException() instanceof AuthorizationException)
                            errorMessage = R.string.bearer_authentication_error_message;
                    }

                    new AlertDialogBuilder(getActivity(), false)
                            .setTitle(R.string.bearer_activation_error_title)
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
                @Override
                public void onSuccess() {
                    handleOnBearerAuthentication();
                }
            });
        }

        // Chains three requests, each started from the previous callback: user info, then
        // activation with that user info, then a status check with the returned ticket, updating
        // the activity label before each step.
        private void handleOnBearerAuthentication() {
            setBearerActivityText(R.string.bearer_acquring_user_information_message);
            if(configurationService.getConfiguration().getGenerateDeviceID() == AvailabilityState.Enabled) {
                //refresh the device name before activating
                InstallationIdentity.refreshDeviceName();
            }
            requestDispatcher.dispatch(new GetUserInfoRequest(), new ResponseCallback<GetUserInfoRequest, GetUserInfoResponse>() {
                @Override
                public void handleProcessAsyncCompleted(GetUserInfoResponse userInfoResponse, GetUserInfoRequest request, Exception errors) {
                    // Any result other than OK stops the chain; MissingUser gets its own message,
                    // and every other non-OK result shows the connection error.
                    if (userInfoResponse.getResult() != GetUserInfoResult.OK) {
                        //reset general auth
                        authenticationManager.setAuthState(null);
                        setBusy(false);
                        setConfigurationVisible(true);
                        AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(getActivity(), false)
                                .setTitle(R.string.bearer_activation_error_title);

                        if (userInfoResponse.getResult() == GetUserInfoResult.MissingUser) {
                            dialogBuilder.setMessage(R.string.bearer_no_user_info_error_message);
                        } else {
                            dialogBuilder.setMessage(R.string.shell_activation_connection_error);
                        }

                        dialogBuilder
                                .setPositiveButton(R.string.ok, null)
                                .show();
                        return;
                    }
                    // Reached only with OK user info; the form is still busy, so the label stays
                    // visible.
                    setBearerActivityText(R.string.bearer_sending_activation_message);
                    requestDispatcher.dispatch(new ActivateUserRequest(userInfoResponse.getUserInfo()), new ResponseCallback<ActivateUserRequest, ActivateUserResponse>() {
                        @Override
                        public void handleProcessAsyncCompleted(ActivateUserResponse activateUserResponse, ActivateUserRequest request, Exception errors) {
                            // The form is unlocked as soon as the activation response arrives,
                            // even though the status check below is still pending.
                            setBusy(false);
                            setConfigurationVisible(true);
                            // A missing ticket means activation was not granted; the response's
                            // own message is shown and auth state is cleared as for a user-info
                            // failure.
                            if (activateUserResponse.getTicket() == null) {

                                //reset general auth
                                authenticationManager.setAuthState(null);

                                new AlertDialogBuilder(getActivity(), false)
                                        .setTitle(R.string.bearer_authentication_error_title)
                                        .setMessage(activateUserResponse.getMessage())
                                        .setPositiveButton(R.string.ok, null)
                                        .show();
                            } else {
                                // With a ticket, the status is checked once: Success is finalized
                                // locally through handleSuccessResponse, and any other status is
                                // passed with the ticket to BearerActivationComplete subscribers.
                                requestDispatcher.dispatch(new CheckActivationStatusRequest(activateUserResponse.getTicket()), (CheckActivationStatusResponse checkActivationStatusResponse, CheckActivationStatusRequest checkActivationStatusRequest, Exception e) -> {
                                    if (ActivationStatus.getByValue(checkActivationStatusResponse.getStatus()) == ActivationStatus.Success) {
                                        handleSuccessResponse();
                                    } else {
                                        eventAggregator.publish(BearerActivationComplete.class, new BearerActivationComplete(activateUserResponse.getTicket()));
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    };

    private void setBearerActivityText(int resourceId) {
        bearerActivityLabel.setText(resourceId);
        // The label copies the progress bar's visibility, so the text only appears while busy;
        // called while idle, it sets the text but stays hidden.
        bearerActivityLabel.setVisibility(basicProgressBar.getVisibility());
    }

    private void populateScreen() {
        // Adjust-resize lets the on-screen keyboard shrink the layout instead of covering the
        // fields.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Configuration config = configurationService.getConfiguration();
        // With no saved configuration the fields keep their inflated values.
        if (config == null)
            return;

        serverView.setText(config.getServer());
        instanceView.setText(config.getInstance());
        useHTTPSview.setChecked(config.isSecure());
    }

    private void setConfigurationVisible(boolean isVisible) {
        // Stores the inverse of visibility, so hiding the form (for example while bearer sign-in
        // runs) is remembered in the fragment arguments.
        getArguments().putBoolean(AUTO_VERIFY_KEY, !isVisible);

        int visible = isVisible ? ViewFlipper.VISIBLE : ViewFlipper.GONE;

        viewFlipper.setVisibility(visible);
        // The server field gets the same visibility as the flipper.
        serverView.setVisibility(visible);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Services are looked up on every view creation, before any listener can use them.
        bearerAuthenticationService = ServiceLocator.getDefault().getInstance(BearerAuthentication.class);
        requestDispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
        authenticationManager = ServiceLocator.getDefault().getInstance(AuthenticationManager.class);
        deviceAuthenticationManager = ServiceLocator.getDefault().getInstance(AuthFlow.class);
        // The instance registered for IActivationService is used through the ActivationService
        // type.
        configurationService = (ActivationService) ServiceLocator.getDefault().getInstance(IActivationService.class);

        View view = inflater.inflate(R.layout.shell_configuration_fragment, null);
        serverView = (EditText) view.findViewById(R.id.configurationServerTextView);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.configurationViewFlipper);
        bearerActivityLabel = (TextView) view.findViewById(R.id.bearerActivityLabel);
        instanceView = (EditText) view.findViewById(R.id.configurationInstanceTextView);
        useHTTPSview = (CheckBox) view.findViewById(R.id.configurationHTTPScheckbox);
        basicSaveButton = (Button) view.findViewById(R.id.configurationBasicSaveButton);
        basicSaveButton.setOnClickListener(saveConfigurationListener);
        Button advanceSaveButton = (Button) view.findViewById(R.id.configurationAdvancedSaveButton);
        advanceSaveButton.setOnClickListener(saveConfigurationListener);
        Button basicConfigurationButton = (Button) view.findViewById(R.id.configurationBasicButton);
        basicConfigurationButton.setOnClickListener(basicConfigurationListener);
        Button advancedConfigurationButton = (Button) view.findViewById(R.id.configurationAdvancedButton);
        advancedConfigurationButton.setOnClickListener(advancedConfigurationListener);
        basicProgressBar = (ProgressBar) view.findViewById(R.id.configurationBasicProgressBar);
        // Must follow the findViewById calls, since populateScreen writes into the server,
        // instance and HTTPS views.
        populateScreen();
        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The host activity is cast to StartupActivity so onResume and onStop can switch its
        // back-press notifications.
        startupActivity = (StartupActivity) getActivity();
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        TextView configurationTitle = (TextView) view.findViewById(R.id.configurationTitle);
        configurationTitle.setTypeface(UIUtils.getTypeface(getActivity(), UIUtils.UITypeface.PRIMARY));

        // When the arguments say the form was hidden, the rebuilt view starts hidden too; this
        // only hides the form and does not start a new verification.
        if (getArguments() != null && getArguments().getBoolean(AUTO_VERIFY_KEY, false)) {
            setConfigurationVisible(false);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        instanceView.requestFocus();
        // Focusing the instance field first and then the server field leaves the server field
        // focused.
        serverView.requestFocus();
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        // Back-press notifications stay on from onResume until onStop, matching the CanGoBackEvent
        // subscription.
        startupActivity.setNotifyOnBackPressed(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        startupActivity.setNotifyOnBackPressed(false);
    }

    /**
     * Locks the server, instance and HTTPS fields and the basic save button while busy; the
     * activity label is only hidden here, and setBearerActivityText shows it.
     */
    private void setBusy(boolean isBusy) {
        this.isBusy = isBusy;
        basicProgressBar.setVisibility(isBusy ? ProgressBar.VISIBLE : ProgressBar.GONE);
        serverView.setEnabled(!isBusy);
        instanceView.setEnabled(!isBusy);
        useHTTPSview.setEnabled(!isBusy);
        basicSaveButton.setEnabled(!isBusy);
        if (!isBusy) {
            bearerActivityLabel.setVisibility(View.GONE);
        }
    }

    public void verify() {
        // Busy is set first, so early returns below must clear it again.
        setBusy(true);

        UIUtils.hideKeyboard(mgr, instanceView, 0);
        UIUtils.hideKeyboard(mgr, serverView, 0);

        // Input is trimmed, so a field holding only spaces counts as empty.
        String server = serverView.getText().toString().trim();
        String instance = instanceView.getText().toString().trim();

        // Either field empty shows the configuration error and stops before any network check.
        if (server.length() == 0 ||
                instance.length() == 0) {
            buildErrorDialog(getActivity(), this.getContext().getString(R.string.shell_configuration_error_message));
            setBusy(false);
            return;
        }

        // When the network check fails the form is unlocked and shown, and nothing is queued.
        if (!NetworkUtils.isNetworkAvailableOrAlert(this.getContext(), R.string.shell_activation_connection_error_title, R.string.shell_check_connection)) {
            setBusy(false);
            setConfigurationVisible(true);
            return;
        }

        // A new queue is built for each verification.
        VerificationRequestQueue verificationService = new VerificationRequestQueue();

        // Names without a dot get the cloud-domain candidate queued before the raw name: "acme"
        // with instance "prod" queues "acme.vendor-cloud.example" then "acme", while "acme.local"
        // queues only itself; both use the same HTTPS setting.
        if (!server.contains("."))
            verificationService.enqueue(new VerifyRequest(server + CLOUD_DOMAIN, instance, useHTTPSview.isChecked()));

        verificationService.enqueue(new VerifyRequest(server, instance, useHTTPSview.isChecked()));

        // The outcome arrives through verificationComplete, which decides between finishing Basic
        // setup, showing an error or starting bearer sign-in.
        verificationService.start(verificationComplete);
    }
}
