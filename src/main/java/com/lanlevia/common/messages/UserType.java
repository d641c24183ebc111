/*
 * User record carried in messages, with a name, a device identifier, an attribute list and a
 * numeric ID whose presence is tracked separately.
 */
package com.lanlevia.common.messages;

import java.util.List;

public class UserType
{
    private String deviceID;

    private String name;

    private List<NameValuePairType> userAttributes;

    private Integer iD;

    private boolean iDSpecified;

    public String getDeviceID()
    {
        return this.deviceID;
    }

    public String getName()
    {
        return this.name;
    }

    public List<NameValuePairType> getUserAttributes()
    {
        return this.userAttributes;
    }

    /**
     * Returns 0 when no ID is held, instead of failing on unboxing null.
     */
    public int getiD()
    {
        return this.iD != null ? this.iD : 0;
    }

    public boolean isiDSpecified()
    {
        return this.iDSpecified;
    }

    public void setDeviceID(String value)
    {
        this.deviceID = value;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public void setUserAttributes(List<NameValuePairType> value)
    {
        this.userAttributes = value;
    }

    /**
     * Marks the ID as specified on every call, even for null, so after setiD(null) isiDSpecified
     * is true while getiD returns 0.
     */
    public void setiD(Integer value)
    {
        this.iD = value;
        this.iDSpecified = true;
    }
}
