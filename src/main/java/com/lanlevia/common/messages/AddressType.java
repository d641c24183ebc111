/*
 * Plain data holder for an address: a display name, free-form lines, house number, postcode, a
 * link and a pair of coordinates. Each coordinate has its own boolean flag recording whether it
 * was supplied. Setting a coordinate never touches its flag, so callers must set both. Objects are
 * built either empty and filled through setters, or in one step through the nine-argument
 * constructor.
 */
package com.lanlevia.common.messages;

import java.util.List;

public class AddressType
{
    private Double geoX;

    /**
     * Kept apart from geoX, so a null geoX with this flag true, or a value with it false, can both
     * occur, and nothing here reconciles them.
     */
    private boolean geoXSpecified;

    private Double geoY;

    private boolean geoYSpecified;

    private String houseNo;

    private List<String> lines;

    private String name;

    private String postcode;

    private String url;

    public AddressType()
    {
    }

    public Double getGeoX()
    {
        return this.geoX;
    }

    public Double getGeoY()
    {
        return this.geoY;
    }

    public String getHouseNo()
    {
        return this.houseNo;
    }

    public List<String> getLines()
    {
        return this.lines;
    }

    public String getName()
    {
        return this.name;
    }

    public String getPostcode()
    {
        return this.postcode;
    }

    public String getUrl()
    {
        return this.url;
    }

    public boolean isGeoXSpecified()
    {
        return this.geoXSpecified;
    }

    public void setGeoX(Double value)
    {
        this.geoX = value;
    }

    public void setGeoXSpecified(boolean value)
    {
        this.geoXSpecified = value;
    }

    public void setGeoY(Double value)
    {
        this.geoY = value;
    }

    public void setGeoYSpecified(boolean value)
    {
        this.geoYSpecified = value;
    }

    public void setHouseNo(String value)
    {
        this.houseNo = value;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getLines.
     */
    public void setLines(List<String> value)
    {
        this.lines = value;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public void setPostcode(String value)
    {
        this.postcode = value;
    }

    public void setUrl(String value)
    {
        this.url = value;
    }

    public boolean isGeoYSpecified()
    {
        return this.geoYSpecified;
    }

    /**
     * Assigns every field directly with no checks, so null values and flags that disagree with
     * their coordinates are stored as given.
     */
    public AddressType(String name, List<String> lines, String houseNo, String postcode, Double geoX,
        boolean geoXSpecified, Double geoY, boolean geoYSpecified, String url)
    {
        this.name = name;
        this.lines = lines;
        this.houseNo = houseNo;
        this.postcode = postcode;
        this.geoX = geoX;
        this.geoXSpecified = geoXSpecified;
        this.geoY = geoY;
        this.geoYSpecified = geoYSpecified;
        this.url = url;
    }
}
