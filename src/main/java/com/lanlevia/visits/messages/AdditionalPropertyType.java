/*
 * A name/value pair, through NameValuePairType, that can hold further pairs of the same type, so
 * one property can form a tree of any depth.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.common.messages.NameValuePairType;

import java.util.List;

public class AdditionalPropertyType extends NameValuePairType {
    //region Fields
    private List<AdditionalPropertyType> additionalProperties;

    //endregion

    //region Constructors

    public AdditionalPropertyType() {
    }

    /**
     * The child list is stored as given and may be null, which is also what the no-argument
     * constructor leaves it as.
     */
    public AdditionalPropertyType(String name, String value, List<AdditionalPropertyType> additionalProperties) {
        super(name, value);
        this.additionalProperties = additionalProperties;
    }

    //endregion

    //region Getters/Setters
    public List<AdditionalPropertyType> getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(List<AdditionalPropertyType> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
    //endregion
}
