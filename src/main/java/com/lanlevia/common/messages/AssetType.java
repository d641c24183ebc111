/*
 * Data holder describing one asset by a reference, a reference to its definition, a description
 * and a list of detail entries. It is filled either through setters or through the four-argument
 * constructor.
 */
package com.lanlevia.common.messages;

import java.util.List;

public class AssetType
{
    private String definitionReference;

    private String description;

    private List<AssetDetailType> details;

    private String reference;

    public AssetType()
    {
    }

    public String getDefinitionReference()
    {
        return this.definitionReference;
    }

    public String getDescription()
    {
        return this.description;
    }

    public List<AssetDetailType> getDetails()
    {
        return this.details;
    }

    public String getReference()
    {
        return this.reference;
    }

    public void setDefinitionReference(String value)
    {
        this.definitionReference = value;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * The list is kept by reference, not copied, and null is accepted and returned as is by
     * getDetails.
     */
    public void setDetails(List<AssetDetailType> value)
    {
        this.details = value;
    }

    public void setReference(String value)
    {
        this.reference = value;
    }

    /**
     * Parameter order differs from field order, with reference coming after definitionReference,
     * so positional calls must follow this signature.
     */
    public AssetType(String definitionReference, String reference, String description, List<AssetDetailType> details)
    {
        this.definitionReference = definitionReference;
        this.reference = reference;
        this.description = description;
        this.details = details;
    }
}
