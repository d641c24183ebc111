/*
 * Holds design data for a form: a GUID, the form header, header and footer images with their own
 * GUIDs, and a form id. All fields are set and read through plain accessors with no checks.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public class Design {
    private UUID guid;
    private FormHeader formHeader;
    private DesignImage headerImage;
    private DesignImage footerImage;
    private UUID footerGuid;

    public UUID getFooterGuid() {
        return footerGuid;
    }

    public DesignImage getFooterImage() {
        return footerImage;
    }

    public FormHeader getFormHeader() {
        return formHeader;
    }

    /**
     * -1 until setFormId is called.
     */
    private int formId = -1;

    public int getFormId() {
        return formId;
    }

    public UUID getGuid() {
        return guid;
    }

    /**
     * The header and footer GUIDs are stored apart from the DesignImage objects, and no setter
     * ties one to the other.
     */
    public UUID getHeaderGuid() {
        return headerGuid;
    }

    public DesignImage getHeaderImage() {
        return headerImage;
    }

    public void setFooterGuid(UUID footerImagePartId) {
        this.footerGuid = footerImagePartId;
    }

    public void setFooterImage(DesignImage footerImage) {
        this.footerImage = footerImage;
    }

    public void setFormHeader(FormHeader header) {
        this.formHeader = header;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public void setHeaderGuid(UUID headerImagePartId) {
        this.headerGuid = headerImagePartId;
    }

    public void setHeaderImage(DesignImage headerImage) {
        this.headerImage = headerImage;
    }

    private UUID headerGuid;
}
