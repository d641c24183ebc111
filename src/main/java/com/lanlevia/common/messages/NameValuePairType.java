package com.lanlevia.common.messages;

/**
 * A name and a value, as the server's messages carry them (metadata, user attributes, additional
 * properties).
 */
public class NameValuePairType
{
    private String name;

    private String value;

    public NameValuePairType()
    {
    }

    public NameValuePairType(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
