/*
 * Request message describing one form activity: the activity itself, the form id and identity, the
 * form result UUID, a metadata list and the user. Every field is a plain mutable property with no
 * checks, so unset references stay null and formId stays zero.
 */
package com.lanlevia.forms.messages;

import com.lanlevia.core.configuration.TypeNames;

import com.lanlevia.common.messages.NameValuePairType;
import com.lanlevia.common.messages.UserType;

import java.util.List;
import java.util.UUID;

public class SubmitFormActivityRequest {
    private FormActivityType activity;
    private int formId;
    private FormIdentityType formIdentity;
    private UUID formResultGuid;
    private java.util.List<NameValuePairType> metadata;
    private UserType user;

    static {
        // Runs once at class initialisation and registers this class under an external type name
        // string.
        TypeNames.register(SubmitFormActivityRequest.class,
                "Consilium.TASKMobile.Forms.Messages.SubmitFormActivityRequest, Consilium.TASKMobile.Forms.Messages");
    }

    public FormActivityType getActivity() {
        return this.activity;
    }

    public int getFormId() {
        return this.formId;
    }

    public FormIdentityType getFormIdentity() {
        return this.formIdentity;
    }

    public UUID getFormResultGuid() {
        return this.formResultGuid;
    }

    public java.util.List<NameValuePairType> getMetadata() {
        return this.metadata;
    }

    public UserType getUser() {
        return this.user;
    }

    public void setActivity(FormActivityType newValue) {
        this.activity = newValue;
    }

    public void setFormId(int newValue) {
        this.formId = newValue;
    }

    public void setFormIdentity(FormIdentityType newValue) {
        this.formIdentity = newValue;
    }

    public void setFormResultGuid(UUID newValue) {
        this.formResultGuid = newValue;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller show through
     * getMetadata.
     */
    public void setMetadata(java.util.List<NameValuePairType> newValue) {
        this.metadata = newValue;
    }

    public void setUser(UserType newValue) {
        this.user = newValue;
    }
}
