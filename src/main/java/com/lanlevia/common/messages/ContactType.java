/*
 * Contact record combining identity fields (name, title, reference, GUID, parent reference), phone
 * numbers and email, an AddressType, a list of AssetType entries, and a ContactExtensionType of
 * personal details. Nested objects and the asset list are held by reference, so changes made
 * through the getters' results reach this contact. Only the implicit no-argument constructor
 * exists. An instance initializer presets the type field, so every new contact starts with that
 * type until setType replaces it.
 */
package com.lanlevia.common.messages;

import java.util.List;
import java.util.UUID;

public class ContactType
{
    private AddressType address;

    private List<AssetType> assets;

    private String email;

    private ContactExtensionType extendedProperties;

    private java.util.UUID guid;

    private String mobilePhone;

    private String name;

    /**
     * Holds another contact's reference as a plain string, and no lookup or check against existing
     * contacts is done here.
     */
    private String parentReference;

    private String phone;

    private String reference;

    private String title;

    /**
     * Has no initializer of its own but is overwritten by the instance initializer below on every
     * construction.
     */
    private String type;

    private String url;

    private String workPhone;

    public AddressType getAddress()
    {
        return this.address;
    }

    public List<AssetType> getAssets()
    {
        return this.assets;
    }

    public String getEmail()
    {
        return this.email;
    }

    public ContactExtensionType getExtendedProperties()
    {
        return this.extendedProperties;
    }

    public java.util.UUID getGuid()
    {
        return this.guid;
    }

    public String getMobilePhone()
    {
        return this.mobilePhone;
    }

    public String getName()
    {
        return this.name;
    }

    public String getParentReference()
    {
        return this.parentReference;
    }

    public String getPhone()
    {
        return this.phone;
    }

    public String getReference()
    {
        return this.reference;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getType()
    {
        return this.type;
    }

    public String getUrl()
    {
        return this.url;
    }

    public String getWorkPhone()
    {
        return this.workPhone;
    }

    public void setAddress(AddressType value)
    {
        this.address = value;
    }

    public void setAssets(List<AssetType> value)
    {
        this.assets = value;
    }

    public void setEmail(String value)
    {
        this.email = value;
    }

    public void setExtendedProperties(ContactExtensionType value)
    {
        this.extendedProperties = value;
    }

    public void setGuid(java.util.UUID value)
    {
        this.guid = value;
    }

    public void setMobilePhone(String value)
    {
        this.mobilePhone = value;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public void setParentReference(String value)
    {
        this.parentReference = value;
    }

    public void setPhone(String value)
    {
        this.phone = value;
    }

    public void setReference(String value)
    {
        this.reference = value;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public void setType(String value)
    {
        this.type = value;
    }

    public void setUrl(String value)
    {
        this.url = value;
    }

    public void setWorkPhone(String value)
    {
        this.workPhone = value;
    }

    {
        // Runs for every new instance, so getType returns this fixed string on a fresh object, and
        // setType can later replace it or clear it with null.
        this.type = "JM_PROPERTY";
    }
}
