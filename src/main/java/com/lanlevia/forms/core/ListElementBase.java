/*
 * Describes a form input whose answer comes from a list, holding a barcode flag, a default answer
 * and the settings that say how to find the list. The reference settings (type, reference, prefix,
 * suffix) go to ListReferenceResolver, which produces the concrete list reference for one
 * response. A non-empty default is written into each new response's answer.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.scoring.IScoreable;

public class ListElementBase extends InputElement implements IScoreable, IListReference {
    private boolean barcode;
    private String defaultValue;
    private String listReference;

    private String prefix;
    private String suffix;
    /**
     * Defaults to List, so unless changed the list reference is used verbatim and prefix and
     * suffix are ignored.
     */
    private ListReferenceType listReferenceType = ListReferenceType.List;

    @Override
    public ElementResponse createResponse() {
        ElementResponse elementResponse = super.createResponse();
        // A null or empty default leaves the answer exactly as the base class created it.
        if (StringUtils.isEmpty(getDefaultValue())) {
            return elementResponse;
        }
        elementResponse.getAnswer().setAsString(getDefaultValue());
        // Clears the dirty state after the default is written, so a fresh response starts out
        // unmodified.
        elementResponse.getAnswer().resetDirty();
        return elementResponse;
    }

    @Override
    public String getActualListReference(ElementResponse response) {
        // The response's context is only needed when the reference type is Element.
        return ListReferenceResolver.getActualListReference(this, response.getContext());
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getListReference() {
        return listReference;
    }

    @Override
    public String getListReferencePrefix() { return prefix; }

    @Override
    public String getListReferenceSuffix() {
        return suffix;
    }

    @Override
    public ListReferenceType getListReferenceType() { return listReferenceType; }

    @Override
    public String getReference() {
        return getIdentity().getReference();
    }

    public boolean hasBarcode() {
        return barcode;
    }

    public void setBarcode(boolean barcode) {
        this.barcode = barcode;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setListReference(String listReference) {
        this.listReference = listReference;
    }

    public void setListReferencePrefix(String value) {
        prefix = value;
    }

    public void setListReferenceSuffix(String value) {
        suffix = value;
    }

    public void setListReferenceType(ListReferenceType value) {
        listReferenceType = value;
    }
}
