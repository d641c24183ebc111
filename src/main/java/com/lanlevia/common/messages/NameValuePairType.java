package com.lanlevia.common.messages;

/**
 * A named value as sent to the server, such as a user attribute or a metadata entry.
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
