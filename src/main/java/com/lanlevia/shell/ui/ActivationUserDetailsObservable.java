/*
 * Holds the activation form's field values and their error messages as a data-binding observable.
 * Each getter is @Bindable, and each setter stores its value and then notifies the matching
 * property so bound views re-read it. hasErrors judges validity from the error messages alone. It
 * looks only at the first-stage messages unless the form is expanded. The two reset methods clear
 * the second-stage and first-stage groups separately through the setters, so bound views refresh
 * as well.
 */
package com.lanlevia.shell.ui;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.lanlevia.core.StringUtils;

import java.io.Serializable;

public class ActivationUserDetailsObservable extends BaseObservable implements Serializable {
    private String username;
    private String password;
    private String passwordConfirmation;
    private String forename;
    private String surname;
    private String jobTitle;
    private String email;
    private String phoneNumber;
    private String deviceID;
    /**
     * Each field's error text is stored beside its value. hasErrors and the fragment's focus logic
     * treat a field as failing when StringUtils.isEmpty reports its message as not empty.
     */
    private String usernameErrorMessage;
    private String passwordErrorMessage;
    private String passwordConfirmationErrorMessage;
    private String forenameErrorMessage;
    private String surnameErrorMessage;
    private String jobTitleErrorMessage;
    private String emailErrorMessage;
    private String phoneNumberErrorMessage;
    private String deviceIDErrorMessage;

    @Bindable
    public String getDeviceID() {
        return deviceID;
    }

    @Bindable
    public String getDeviceIDErrorMessage() {
        return deviceIDErrorMessage;
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    @Bindable
    public String getEmailErrorMessage() {
        return emailErrorMessage;
    }

    @Bindable
    public String getForename() {
        return forename;
    }

    @Bindable
    public String getForenameErrorMessage() {
        return forenameErrorMessage;
    }

    @Bindable
    public String getJobTitle() {
        return jobTitle;
    }

    @Bindable
    public String getJobTitleErrorMessage() {
        return jobTitleErrorMessage;
    }

    @Bindable
    public String getPassword() {
        return password;
    }

    @Bindable
    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    @Bindable
    public String getPasswordConfirmationErrorMessage() {
        return passwordConfirmationErrorMessage;
    }

    @Bindable
    public String getPasswordErrorMessage() {
        return passwordErrorMessage;
    }

    @Bindable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Bindable
    public String getPhoneNumberErrorMessage() {
        return phoneNumberErrorMessage;
    }

    @Bindable
    public String getSurname() {
        return surname;
    }

    @Bindable
    public String getSurnameErrorMessage() {
        return surnameErrorMessage;
    }

    @Bindable
    public String getUsername() {
        return username;
    }

    @Bindable
    public String getUsernameErrorMessage() {
        return usernameErrorMessage;
    }

    /**
     * A device ID error counts only when generateDeviceId is true. For example, with isExpanded
     * false and generateDeviceId false, only the username and password messages are checked. A
     * leftover email error then does not block the first stage.
     */
    public boolean hasErrors(boolean isExpanded, boolean generateDeviceId) {
        if (!isExpanded) {
            return !StringUtils.isEmpty(usernameErrorMessage) ||
                   !StringUtils.isEmpty(passwordErrorMessage) ||
                   (generateDeviceId && !StringUtils.isEmpty(deviceIDErrorMessage));
        }

        // When expanded, every second-stage message counts too. For example, an empty surname
        // error together with a non-empty email error still returns true.
        return !StringUtils.isEmpty(usernameErrorMessage) ||
               !StringUtils.isEmpty(passwordErrorMessage) ||
               !StringUtils.isEmpty(passwordConfirmationErrorMessage) ||
               !StringUtils.isEmpty(forenameErrorMessage) ||
               !StringUtils.isEmpty(surnameErrorMessage) ||
               !StringUtils.isEmpty(jobTitleErrorMessage) ||
               !StringUtils.isEmpty(emailErrorMessage) ||
               !StringUtils.isEmpty(phoneNumberErrorMessage) ||
               (generateDeviceId && !StringUtils.isEmpty(deviceIDErrorMessage));
    }

    /**
     * Clears only the second-stage values and their errors. The username, password and device ID
     * stay as typed when the form collapses back to the first stage.
     */
    public void resetExpandedValues() {
        setPasswordConfirmation(null);
        setPasswordConfirmationErrorMessage(null);
        setForename(null);
        setForenameErrorMessage(null);
        setSurname(null);
        setSurnameErrorMessage(null);
        setJobTitle(null);
        setJobTitleErrorMessage(null);
        setEmail(null);
        setEmailErrorMessage(null);
        setPhoneNumber(null);
        setPhoneNumberErrorMessage(null);
    }

    /**
     * Clears the first-stage values and their errors. It is separate from resetExpandedValues, so
     * callers can clear either stage alone.
     */
    public void resetNonExpandedValues() {
        setDeviceID(null);
        setDeviceIDErrorMessage(null);
        setUsername(null);
        setUsernameErrorMessage(null);
        setPassword(null);
        setPasswordErrorMessage(null);
    }

    /**
     * Each setter stores its value first and then calls notifyPropertyChanged with that property's
     * id, so a bound view reading the getter sees the new value. Each setter's id must stay
     * matched to its own getter, or the wrong view refreshes.
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        notifyPropertyChanged(5);
    }

    /**
     * Set to null by resetNonExpandedValues, which removes the error shown on the device ID field.
     */
    public void setDeviceIDErrorMessage(String deviceIDErrorMessage) {
        this.deviceIDErrorMessage = deviceIDErrorMessage;
        notifyPropertyChanged(6);
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(7);
    }

    public void setEmailErrorMessage(String emailErrorMessage) {
        this.emailErrorMessage = emailErrorMessage;
        notifyPropertyChanged(8);
    }

    public void setForename(String forename) {
        this.forename = forename;
        notifyPropertyChanged(13);
    }

    public void setForenameErrorMessage(String forenameErrorMessage) {
        this.forenameErrorMessage = forenameErrorMessage;
        notifyPropertyChanged(14);
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
        notifyPropertyChanged(22);
    }

    public void setJobTitleErrorMessage(String jobTitleErrorMessage) {
        this.jobTitleErrorMessage = jobTitleErrorMessage;
        notifyPropertyChanged(23);
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(33);
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
        notifyPropertyChanged(34);
    }

    public void setPasswordConfirmationErrorMessage(String passwordConfirmationErrorMessage) {
        this.passwordConfirmationErrorMessage = passwordConfirmationErrorMessage;
        notifyPropertyChanged(35);
    }

    public void setPasswordErrorMessage(String passwordErrorMessage) {
        this.passwordErrorMessage = passwordErrorMessage;
        notifyPropertyChanged(36);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        notifyPropertyChanged(37);
    }

    public void setPhoneNumberErrorMessage(String phoneNumberErrorMessage) {
        this.phoneNumberErrorMessage = phoneNumberErrorMessage;
        notifyPropertyChanged(38);
    }

    public void setSurname(String surname) {
        this.surname = surname;
        notifyPropertyChanged(43);
    }

    public void setSurnameErrorMessage(String surnameErrorMessage) {
        this.surnameErrorMessage = surnameErrorMessage;
        notifyPropertyChanged(44);
    }

    /**
     * The fragment reads the username both here, through the observable, and straight from the
     * edit text in onNextClicked.
     */
    public void setUsername(String username) {
        this.username = username;
        notifyPropertyChanged(48);
    }

    public void setUsernameErrorMessage(String usernameErrorMessage) {
        this.usernameErrorMessage = usernameErrorMessage;
        notifyPropertyChanged(49);
    }
}
