/*
 * A mutable bean for one bulletin, with a getter and setter per field and no logic of its own.
 * Java serialization writes every field, so each field type, the payload collection included, must
 * itself be serializable or writing a Bulletin throws NotSerializableException.
 */
package com.lanlevia.bulletins.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * A bulletin as the screens show it: the stored TM_INBOX row (BulletinData, through
 * RequiresAttentionTranslator), whether it has a body, and its parsed payload.
 */
public class Bulletin implements Serializable {
    /**
     * Fixed at 1, so after a field is added or removed, older serialized copies still read, with
     * missing fields left at their defaults, instead of failing with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private UUID guid;
    private String reference;
    private String subject;
    private String category;
    /**
     * The getter hands out this same Date object, so a caller that changes it changes the
     * bulletin's date too.
     */
    private Date date;
    private String body;
    /**
     * Stored apart from body and not touched by setBody, so the flag and the text can disagree
     * unless callers set both.
     */
    private boolean bodyExists;
    private String action;
    private String actionText;
    private boolean read;
    private boolean completed;
    /**
     * Likewise independent of payload: setting one leaves the other unchanged.
     */
    private boolean payloadExists;
    private BulletinPayloadItemCollection payload;

    public UUID getGuid() {
        return guid;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isBodyExists() {
        return bodyExists;
    }

    public void setBodyExists(boolean bodyExists) {
        this.bodyExists = bodyExists;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isPayloadExists() {
        return payloadExists;
    }

    public void setPayloadExists(boolean payloadExists) {
        this.payloadExists = payloadExists;
    }

    public BulletinPayloadItemCollection getPayload() {
        return payload;
    }

    public void setPayload(BulletinPayloadItemCollection payload) {
        this.payload = payload;
    }
}
