/*
 * Describes a free-text form input and its settings: length, input mask with an example, default
 * value, auto-reference prefix, suffix and length, barcode and multi-line flags, and a list
 * reference with prefix, suffix and type. It builds its own TextAnswer and, through
 * createResponse, a response prefilled with the default value. List lookups are resolved by
 * ListReferenceResolver against the response context. Nearly all other members are plain accessors
 * that store values as given.
 */
package com.lanlevia.forms.core;

import com.lanlevia.shared.core.common.StringUtils;

public class TextElement
        extends InputElement
        implements IListReference, IBarcodeElement {
    private String autoRefPrefix;
    private String autoRefSuffix;
    private int autoRefLength;
    private boolean autoRef;
    private String maskExample;
    private String mask;
    private String defaultValue;
    private int length;
    private String listReference;
    private boolean barcode;
    private boolean isMultiLine;
    private String listPrefix;
    private String listSuffix;
    /**
     * Starts as ListReferenceType.List, so an element whose type is never set still reports a list
     * type rather than null.
     */
    private ListReferenceType listType = ListReferenceType.List;

    @Override
    public IAnswer createAnswer(ElementResponse response) {
        return new TextAnswer(this);
    }

    @Override
    public com.lanlevia.forms.core.ElementResponse createResponse() {
        // The base response is built first and the default is copied into its answer afterward, so
        // an element whose default is blank by StringUtils.isBlank gets the superclass response
        // unchanged.
        ElementResponse response = super.createResponse();
        if (StringUtils.isBlank(getDefaultValue())) {
            return response;
        }
        response.getAnswer().setAsString(getDefaultValue());
        // The dirty flag is reset right after the default is written, so the prefill itself is not
        // left marked as a change on a new response.
        response.getAnswer().resetDirty();
        return response;
    }

    @Override
    public String getActualListReference(ElementResponse response) {
        // Passes this element together with the response's context to ListReferenceResolver,
        // rather than returning the raw listReference field.
        return ListReferenceResolver.getActualListReference(this, response.getContext());
    }

    public int getAutoRefLength() {
        return autoRefLength;
    }

    public String getAutoRefPrefix() {
        return autoRefPrefix;
    }

    public String getAutoRefSuffix() {
        return autoRefSuffix;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String getListReference() {
        return listReference;
    }

    @Override
    public String getListReferencePrefix() {
        return listPrefix;
    }

    @Override
    public String getListReferenceSuffix() {
        return listSuffix;
    }

    @Override
    public ListReferenceType getListReferenceType() {
        return listType;
    }

    public String getMask() {
        return mask;
    }

    public String getMaskExample() {
        return maskExample;
    }

    @Override
    public boolean hasBarcode() {
        return barcode;
    }

    public boolean hasListReference() {
        // Only the reference itself is tested, so a prefix, suffix or type set without a reference
        // still gives false.
        return !StringUtils.isBlank(getListReference());
    }

    public boolean isAutoRef() {
        return autoRef;
    }

    public boolean isMultiLine() {
        return isMultiLine;
    }

    public void setAutoRef(boolean autoRef) {
        this.autoRef = autoRef;
    }

    public void setAutoRefLength(int autoRefLength) {
        this.autoRefLength = autoRefLength;
    }

    public void setAutoRefPrefix(String autoRefPrefix) {
        this.autoRefPrefix = autoRefPrefix;
    }

    public void setAutoRefSuffix(String autoRefSuffix) {
        this.autoRefSuffix = autoRefSuffix;
    }

    public void setBarcode(boolean barcode) {
        this.barcode = barcode;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setListReference(String listReference) {
        this.listReference = listReference;
    }

    public void setListReferencePrefix(String listPrefix) {
        this.listPrefix = listPrefix;
    }

    public void setListReferenceSuffix(String listSuffix) {
        this.listSuffix = listSuffix;
    }

    public void setListReferenceType(ListReferenceType listType) {
        this.listType = listType;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMaskExample(String maskExample) {
        this.maskExample = maskExample;
    }

    public void setMultiLine(boolean isMultiLine) {
        this.isMultiLine = isMultiLine;
    }
}
