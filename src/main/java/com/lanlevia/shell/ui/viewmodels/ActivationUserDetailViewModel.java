/*
 * Gathers activation user details and runs three server requests, reporting results through a
 * loading field and single-shot events. checkUser verifies credentials. For a valid existing user,
 * it copies the server profile into the shared details object and immediately chains
 * sendCreateUserRequest. That method can also be called directly after the expanded form is filled
 * in. checkUserActivationStatus checks a ticket's status. Server messages that mention complexity
 * requirements become an inline password error instead of a dialog. validate writes per-field
 * error messages, covering the extra fields only when expanded. generateDeviceID, fixed at
 * construction, decides whether the device ID is filled in automatically.
 */
package com.lanlevia.shell.ui.viewmodels;

import android.app.Application;

import androidx.databinding.ObservableField;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.client.ActivationService;
import com.lanlevia.client.CheckActivationStatusRequest;
import com.lanlevia.client.CheckUserRequest;
import com.lanlevia.client.CreateUserRequest;
import com.lanlevia.client.AvailabilityState;
import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.client.entities.CheckUserResponse;
import com.lanlevia.client.entities.CreateUserResponse;
import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.InstallationIdentity;
import com.lanlevia.core.SingleLiveEvent;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shell.ui.ActivationUserDetailsObservable;

import java.util.Objects;

public class ActivationUserDetailViewModel extends AndroidViewModel {

    /**
     * Matched as a case-sensitive substring of server messages to route password-policy failures
     * to the password field.
     */
    private static final String COMPLEXITY_REQUIREMENTS_MESSAGE = "complexity requirements";
    /**
     * Read once from the activation service configuration in the constructor and never changed
     * afterwards.
     */
    private boolean generateDeviceID;
    /**
     * Chooses which field set validate checks; only setExpanded changes it.
     */
    private boolean expanded;
    private Application application;
    private ExternalApp deviceInfo;
    /**
     * Stored only for getTicket; the status request uses the method argument directly.
     */
    private String ticket;
    private ObservableField<ActivationUserDetailsObservable> userDetails = new ObservableField<>(new ActivationUserDetailsObservable());

    private ObservableField<Boolean> loading = new ObservableField<>();
    private SingleLiveEvent<String> showErrorDialogEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<CreateUserResponse> createUserSuccessEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> newUserEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<CheckActivationStatusResponse> userActivationStatus = new SingleLiveEvent<>();

    public ActivationUserDetailViewModel(
            @NonNull Application application,
            ExternalApp deviceInfo,
            ActivationService activationService) {
        super(application);
        this.application = application;
        this.deviceInfo = deviceInfo;
        // Only the Enabled state turns generation on; any other state leaves the device ID to the
        // user.
        generateDeviceID = activationService.getConfiguration().getGenerateDeviceID() == AvailabilityState.Enabled;
    }

    /**
     * Mutates the current details object in place, so username, password and device ID typed by
     * the user are kept alongside the server's profile fields. It then sends the create request,
     * which sets loading back to true.
     */
    private void updateUserDetails(UserInfo userInfo) {
        ActivationUserDetailsObservable userDetails = getUserDetails().get();
        userDetails.setForename(userInfo.getForename());
        userDetails.setSurname(userInfo.getSurname());
        userDetails.setJobTitle(userInfo.getJobTitle());
        userDetails.setEmail(userInfo.getEmail());
        userDetails.setPhoneNumber(userInfo.getPhone());

        sendCreateUserRequest();
    }

    public void checkUser(String username, String password) {
        setLoading(true);
        resetExpandedValues();

        sendRequest(new CheckUserRequest(username, password), new LoadCompleteListener<CheckUserRequest, CheckUserResponse>() {
            @Override
            public void loadComplete(RequestResult<CheckUserRequest, CheckUserResponse> requestResult) {
                setLoading(false);

                // The order of checks matters. A request error wins first, then a server message,
                // then new-user detection, then invalid credentials. Only a valid existing user
                // proceeds to creation.
                if (requestResult.getError() != null) {
                    showErrorDialogEvent.setValue(requestResult.getError().getMessage());
                } else if (!StringUtils.isEmpty(requestResult.getResponse().getMessage())) {
                    if (requestResult.getResponse().getMessage().contains(COMPLEXITY_REQUIREMENTS_MESSAGE)) {
                        userDetails.get().setPasswordErrorMessage(requestResult.getResponse().getMessage());
                    } else {
                        showErrorDialogEvent.setValue(requestResult.getResponse().getMessage());
                    }
                } else if (requestResult.getResponse().isUserCreationEnabled() && (requestResult.getResponse().getUserInfo() == null ||
                        requestResult.getResponse().getUserInfo().getId() <= 0)) {
                    // Triggers when user creation is enabled and the server returns no user info
                    // or an id of zero or less. For example, id 0 raises the new-user event even
                    // if the response also says the user is valid.
                    newUserEvent.setValue(Boolean.TRUE);
                } else if (!requestResult.getResponse().isValidUser()) {
                    // Reached only when creation is disabled or the user has a positive id, and
                    // reported inline on the password field rather than as a dialog.
                    userDetails.get().setPasswordErrorMessage(
                            application.getString(R.string.shell_activation_invalid_username_password));
                } else {
                    updateUserDetails(requestResult.getResponse().getUserInfo());
                }
            }
        });
    }

    public void checkUserActivationStatus(String ticket) {
        setLoading(true);
        // Stored before the request, so getTicket reports the latest ticket even while the request
        // is pending.
        this.ticket = ticket;
        sendRequest(new CheckActivationStatusRequest(ticket), new LoadCompleteListener<CheckActivationStatusRequest, CheckActivationStatusResponse>() {
            @Override
            public void loadComplete(RequestResult<CheckActivationStatusRequest, CheckActivationStatusResponse> requestResult) {
                setLoading(false);
                if (requestResult.getError() != null) {
                    showErrorDialogEvent.setValue(requestResult.getError().getMessage());
                } else if (requestResult.getResponse().getStatus() == null) {
                    // A response without a status counts as a failure, and its message is shown;
                    // otherwise the whole response is emitted.
                    showErrorDialogEvent.setValue(requestResult.getResponse().getMessage());
                } else {
                    userActivationStatus.setValue(requestResult.getResponse());
                }
            }
        });
    }

    public SingleLiveEvent<CreateUserResponse> getCreateUserSuccessEvent() {
        return createUserSuccessEvent;
    }

    public ObservableField<Boolean> getLoading() {
        return loading;
    }

    public SingleLiveEvent<Boolean> getNewUserEvent() {
        return newUserEvent;
    }

    public SingleLiveEvent<String> getShowErrorDialogEvent() {
        return showErrorDialogEvent;
    }

    public String getTicket() {
        return ticket;
    }

    public SingleLiveEvent<CheckActivationStatusResponse> getUserActivationStatus() {
        return userActivationStatus;
    }

    public ObservableField<ActivationUserDetailsObservable> getUserDetails() {
        return userDetails;
    }

    public boolean isDeviceIDVisible() {
        // The device ID field is shown only when it is not generated automatically.
        return !generateDeviceID;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void resetAllValues() {
        resetExpandedValues();
        // requireNonNull throws if the details field holds null; the field starts with a new
        // details object.
        Objects.requireNonNull(getUserDetails().get()).resetNonExpandedValues();
    }

    public void resetExpandedValues() {
        Objects.requireNonNull(getUserDetails().get()).resetExpandedValues();
    }

    public void sendCreateUserRequest() {
        setLoading(true);
        ActivationUserDetailsObservable userDetails = getUserDetails().get();

        // When generation is on, the refreshed device name overwrites any typed device ID before
        // the request is built.
        if (generateDeviceID) {
            InstallationIdentity.refreshDeviceName();
            userDetails.setDeviceID(deviceInfo.getName());
        }

        // All values are read from the details object at send time, so edits made after this call
        // do not affect the request.
        sendRequest(new CreateUserRequest(
                userDetails.getDeviceID(),
                userDetails.getUsername(),
                userDetails.getPassword(),
                userDetails.getForename(),
                userDetails.getSurname(),
                userDetails.getJobTitle(),
                userDetails.getEmail(),
                userDetails.getPhoneNumber()
        ), new LoadCompleteListener<CreateUserRequest, CreateUserResponse>() {
            @Override
            public void loadComplete(RequestResult<CreateUserRequest, CreateUserResponse> requestResult) {
                setLoading(false);
                // The precedence matches checkUser without the new-user branch. An invalid user
                // here produces a dialog rather than an inline password error.
                if (requestResult.getError() != null) {
                    showErrorDialogEvent.setValue(requestResult.getError().getMessage());
                } else if (!StringUtils.isEmpty(requestResult.getResponse().getMessage())) {
                    if (requestResult.getResponse().getMessage().contains(COMPLEXITY_REQUIREMENTS_MESSAGE)) {
                        // Writes to the details object captured at send time, which is the field's
                        // value when the request was made.
                        userDetails.setPasswordErrorMessage(requestResult.getResponse().getMessage());
                    } else {
                        showErrorDialogEvent.setValue(requestResult.getResponse().getMessage());
                    }
                } else if (!requestResult.getResponse().isValidUser()) {
                    showErrorDialogEvent.setValue(application.getString(R.string.shell_activation_invalid_username_password));
                } else {
                    createUserSuccessEvent.setValue(requestResult.getResponse());
                }
            }
        });

    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLoading(boolean loading) {
        this.loading.set(loading);
    }

    /**
     * Each checked field's error is reassigned, to null or to a message, on every call, so fixed
     * fields lose their old errors. The final result comes from hasErrors, which receives the
     * expanded flag and whether the device ID is user-entered.
     */
    public boolean validate() {
        ActivationUserDetailsObservable userDetails = getUserDetails().get();
        String error = null;
        // The device ID error is set even when generation is on; whether it counts is left to
        // hasErrors, which receives !generateDeviceID.
        if (StringUtils.isEmpty(userDetails.getDeviceID())) {
            error = String.format(application.getString(R.string.shell_activation_error_empty),
                    application.getString(R.string.shell_activation_device_id));
        }
        userDetails.setDeviceIDErrorMessage(error);

        error = null;
        if (StringUtils.isEmpty(userDetails.getUsername())) {
            error = String.format(application.getString(R.string.shell_activation_error_empty),
                    application.getString(R.string.shell_activation_username));
        }
        userDetails.setUsernameErrorMessage(error);

        error = null;
        if (StringUtils.isEmpty(userDetails.getPassword())) {
            error = String.format(application.getString(R.string.shell_activation_error_empty),
                    application.getString(R.string.shell_activation_password));
        }
        userDetails.setPasswordErrorMessage(error);

        // When collapsed, only the device ID, username and password are checked. The expanded
        // fields keep whatever error messages they had before.
        if (!isExpanded()) {
            return !userDetails.hasErrors(false, (!generateDeviceID));
        } else {
            error = null;
            // An empty confirmation gives its own message. Otherwise the confirmation must equal
            // the password exactly, case included.
            if (StringUtils.isEmpty(userDetails.getPasswordConfirmation())) {
                error = application.getString(R.string.shell_activation_password_confirmation_empty);
            } else if (!userDetails.getPasswordConfirmation().equals(userDetails.getPassword())) {
                error = application.getString(R.string.shell_activation_password_missmatch);
            }
            userDetails.setPasswordConfirmationErrorMessage(error);

            error = null;
            if (StringUtils.isEmpty(userDetails.getForename())) {
                error = String.format(application.getString(R.string.shell_activation_error_empty),
                        application.getString(R.string.shell_activation_forename));
            }
            userDetails.setForenameErrorMessage(error);

            error = null;
            if (StringUtils.isEmpty(userDetails.getSurname())) {
                error = String.format(application.getString(R.string.shell_activation_error_empty),
                        application.getString(R.string.shell_activation_surname));
            }
            userDetails.setSurnameErrorMessage(error);

            error = null;
            if (StringUtils.isEmpty(userDetails.getJobTitle())) {
                error = String.format(application.getString(R.string.shell_activation_error_empty),
                        application.getString(R.string.shell_activation_job_title));
            }
            userDetails.setJobTitleErrorMessage(error);

            error = null;
            if (StringUtils.isEmpty(userDetails.getEmail())) {
                error = application.getString(R.string.shell_activation_email_empty);
            } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(userDetails.getEmail()).matches()) {
                error = application.getString(R.string.shell_activation_email_format);
            }
            userDetails.setEmailErrorMessage(error);

            error = null;
            if (StringUtils.isEmpty(userDetails.getPhoneNumber())) {
                error = String.format(application.getString(R.string.shell_activation_error_empty),
                        application.getString(R.string.shell_activation_phone_number));
            } else if (!java.util.regex.Pattern.matches("^[0-9]+$", userDetails.getPhoneNumber())) {
                error = application.getString(R.string.shell_activation_phone_number_error);
            }

            userDetails.setPhoneNumberErrorMessage(error);

            // The expanded check passes true so that hasErrors also considers the extra fields.
            return !userDetails.hasErrors(
                    true,
                    (!generateDeviceID));
        }
    }
}
