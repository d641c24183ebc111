/*
 * Runs the activation-status check for one ticket and turns the outcome into observable fields and
 * single-shot events for the screen. checkUserActivationStatus sets loading and then takes one of
 * two paths. If bearer mode is active and there is no access token, it signs in first; otherwise
 * it sends the status request straight away. A successful sign-in reruns the check, and an
 * AuthRequiredException from the check starts another sign-in, so the two private methods can call
 * each other repeatedly. Statuses other than Pending and Success clear the activation manager and
 * fill the reactivation title and text.
 */
package com.lanlevia.shell.ui.viewmodels;

import android.app.Application;

import androidx.databinding.ObservableField;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.client.ActivationStatus;
import com.lanlevia.client.ActivationFailureException;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.CheckActivationStatusRequest;
import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.SingleLiveEvent;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shell.ui.ActivationUserDetailsObservable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;

import bearer.auth.AuthCallback;
import bearer.auth.AuthRequiredException;
import bearer.auth.AuthWrapperException;
import bearer.auth.BearerAuthentication;
import bearer.auth.CancelledException;

public class ActivationCheckScreenViewModel extends AndroidViewModel {

    private final ActivationManager activationService;
    /**
     * Sent unchanged with every status request, so setTicket must be called before
     * checkUserActivationStatus; until then it is null.
     */
    private String ticket;
    private final BearerAuthentication bearerAuthenticationService;
    private final AuthenticationManager authenticationManager;
    private ObservableField<Boolean> loading = new ObservableField<>();

    private ObservableField<Boolean> showReactivation = new ObservableField<>();
    private ObservableField<String> activationErrorTitle = new ObservableField<>();
    private ObservableField<String> activationStatusText = new ObservableField<>();
    private ObservableField<ActivationUserDetailsObservable> userDetails = new ObservableField<>(new ActivationUserDetailsObservable());
    private SingleLiveEvent<String> showErrorDialogEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<ActivationStatus> userActivationStatus = new SingleLiveEvent<>();
    /**
     * Set true only when a sign-in fails with ActivationFailureException, and reset to false at
     * the start of each sign-in and on a bearer logout.
     */
    private boolean logoutOnAuthFailure = false;


    public ActivationCheckScreenViewModel(
            @NonNull Application application,
            ActivationManager activationService,
            BearerAuthentication bearerAuthenticationService,
            AuthenticationManager authenticationManager) {
        super(application);
        this.activationService = activationService;
        this.bearerAuthenticationService = bearerAuthenticationService;
        this.authenticationManager = authenticationManager;
    }

    /**
     * Attempt to re-authenticate the user via bearer
     */
    private void launchBearerAuthentication() {
        // Cleared first so that a true value left by an earlier failed attempt does not survive
        // into this attempt.
        logoutOnAuthFailure = false;

        bearerAuthenticationService.signIn(new AuthCallback() {
            @Override
            public void onFail(Exception exception) {
                // Loading is cleared before the cancellation test, so a cancelled sign-in still
                // stops the spinner but shows no dialog.
                loading.set(false);
                if (exception instanceof CancelledException)
                    return;
                int errorMessageResource = R.string.bearer_activation_error_message;
                if (exception instanceof AuthWrapperException) {
                    // The network cause sits two levels down, on the wrapped exception's cause. A
                    // timeout or refused connection selects the connection message, and any other
                    // cause keeps the generic bearer message.
                    Throwable throwable = ((AuthWrapperException) exception).getException().getCause();
                    if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                        errorMessageResource = R.string.bearer_activation_error_connection_message;
                    }
                }
                // Tested after the wrapper check, so this message replaces any message chosen
                // above, and the flag tells the view to log out.
                if (exception instanceof ActivationFailureException) {
                    errorMessageResource = R.string.bearer_authentication_invalid_user;
                    logoutOnAuthFailure = true;
                }
                showErrorDialogEvent.setValue(SettingsHolder.getSettings()
                        .getString(errorMessageResource));
            }

            @Override
            public void onSuccess() {
                // Loading stays true here; the status check clears it when its result arrives.
                performCheckActivation();

            }
        });
    }

    /**
     * Perform a check activation status request
     */
    private void performCheckActivation() {
        sendRequest(new CheckActivationStatusRequest(ticket), new LoadCompleteListener<CheckActivationStatusRequest, CheckActivationStatusResponse>() {
            @Override
            public void loadComplete(RequestResult<CheckActivationStatusRequest, CheckActivationStatusResponse> requestResult) {
                // Cleared on every result; the re-authentication branch sets it back to true
                // because another round trip follows.
                loading.set(false);

                if (requestResult.getError() != null) {
                    showErrorDialogEvent.setValue(requestResult.getError().getMessage());
                } else {
                    if (requestResult.getResponse().getException() != null) {
                        if (requestResult.getResponse().getException() instanceof AuthRequiredException) {
                            loading.set(true);
                            launchBearerAuthentication();
                        } else {
                            // For non-auth exceptions, a ConnectException or
                            // SocketTimeoutException cause selects the connection message, and
                            // anything else selects the generic exception message.
                            Throwable throwable = requestResult.getResponse().getException().getCause();
                            showErrorDialogEvent.setValue(SettingsHolder.getSettings().getString((
                                    throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) ? R.string.shell_activation_connection_error : R.string.shell_exception_occurred));
                        }
                    } else {
                        // Pending changes nothing, with loading already false. Success emits the
                        // status. Every other value, for example Missing or Deleted, takes the
                        // reactivation branch.
                        ActivationStatus status = transformStatus(requestResult.getResponse().getStatus());
                        if (status == ActivationStatus.Pending) {
                            //do nothing
                        } else if (status == ActivationStatus.Success) {
                            // transformStatus is applied again to the same string, so this emits
                            // the same Success value held in status.
                            userActivationStatus.setValue(transformStatus(requestResult.getResponse().getStatus()));
                        } else {
                            // The stored activation is cleared before the reactivation prompt is
                            // shown.
                            activationService.clear();
                            showReactivation.set(Boolean.TRUE);
                            activationErrorTitle.set(String.format(
                                    SettingsHolder.getSettings().getString(R.string.shell_activation_title), status));
                            // Only Rejected inserts the server's message into its text; every
                            // other non-success status, including Missing, shows the deleted text.
                            activationStatusText.set(status.equals(ActivationStatus.Rejected) ? String.format(SettingsHolder.getSettings().getString(R.string.shell_native_activation_rejected), requestResult.getResponse().getMessage()) : SettingsHolder.getSettings().getString(R.string.shell_native_activation_deleted));
                        }
                    }
                }
            }
        });
    }

    public void checkUserActivationStatus() {
        loading.set(Boolean.TRUE);
        // A bearer sign-in is done first only in bearer mode with an empty access token; any other
        // mode, or a present token, goes straight to the request.
        if (StringUtils.isEmpty(authenticationManager.getAccessToken()) && authenticationManager.getAuthenticationMode() == AuthenticationMode.Bearer) {
            launchBearerAuthentication();
        } else {
            performCheckActivation();
        }
    }

    public ObservableField<String> getActivationErrorTitle() {
        return activationErrorTitle;
    }

    public ObservableField<String> getActivationStatusText() {
        return activationStatusText;
    }

    public ObservableField<Boolean> getLoading() {
        return loading;
    }

    /**
     * Read by the view after a sign-in failure; true only after an ActivationFailureException.
     */
    public boolean getLogoutOnAuthFailure() {
        return logoutOnAuthFailure;
    }

    public SingleLiveEvent<String> getShowErrorDialogEvent() {
        return showErrorDialogEvent;
    }

    public ObservableField<Boolean> getShowReactivation() {
        return showReactivation;
    }

    public String getTicket() {
        return ticket;
    }

    public SingleLiveEvent<ActivationStatus> getUserActivationStatus() {
        return userActivationStatus;
    }

    public ObservableField<ActivationUserDetailsObservable> getUserDetails() {
        return userDetails;
    }

    public void logout() {
        // Only bearer mode signs out; in other modes the method does nothing, and the sign-out
        // result is ignored either way.
        if (authenticationManager.getAuthenticationMode() == AuthenticationMode.Bearer) {
            logoutOnAuthFailure = false;

            bearerAuthenticationService.signOut(new AuthCallback() {
                @Override
                public void onFail(Exception exception) {
                    //do nothing
                }

                @Override
                public void onSuccess() {
                    //do nothing
                }
            });
        }
    }

    public void setActivationStatusText(String activationStatusText) {
        this.activationStatusText.set(activationStatusText);
    }


    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUserDetails(ActivationUserDetailsObservable userDetails) {
        this.userDetails.set(userDetails);
    }

    /**
     * Tries the exact enum name first, such as "Success", and then falls back to one-letter codes:
     * "W" gives Pending. Any other string, including a lowercase "y", maps to Deleted. A null
     * status makes valueOf throw, and the switch inside the catch then throws a
     * NullPointerException that escapes.
     */
    public ActivationStatus transformStatus(String status) {
        try {
            return ActivationStatus.valueOf(status);
        } catch (Exception ex) {
            switch (status) {
                case "Y":
                    return ActivationStatus.Success;
                case "W":
                    return ActivationStatus.Pending;
                case "N":
                    return ActivationStatus.Rejected;
                case "M":
                    return ActivationStatus.Missing;
                default:
                    return ActivationStatus.Deleted;
            }
        }
    }

}
