/*
 * Serializable holder for address text parts, optional coordinates and a manual-edit flag.
 * getHasValue is true when any text part is non-empty; it ignores the coordinates and the flag.
 * getDisplayValue builds multi-line text from those parts, preferring a short form and falling
 * back to every part. The getters and setters do no checking.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.StringUtils;

import java.io.Serializable;

public class AddressLookupAnswerValue implements Serializable {

    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String addressLine4;
    private String apartment;
    private String country;
    /**
     * Boxed so that a missing coordinate is null; getHasLatLong needs both to be set.
     */
    private Double latitude;
    private Double longitude;
    private boolean manualEdit;
    private String postcode;
    private String propertyName;

	public String getAddressLine1()
	{
		return addressLine1;
	}
	
	public String getAddressLine2()
	{
		return addressLine2;
	}

	public String getAddressLine3()
	{
		return addressLine3;
	}

	public String getAddressLine4()
	{
		return addressLine4;
	}

	public String getApartment()
	{
		return apartment;
	}
	public String getCountry()
	{
		return country;
	}
	
	public String getDisplayValue()
	{
		if (!getHasValue())
		{
			return "";
		}
		String s = StringUtils.joinNonEmpty(",\n", StringUtils.joinNonEmpty(", ", getApartment(), getPropertyName(), getAddressLine1()), getAddressLine3(), getPostcode());
		if (!StringUtils.isEmpty(s))
		{
			return sanitiseAddress(s);
		}
		s = StringUtils.joinNonEmpty(",\n", getApartment(), getPropertyName(),
			getAddressLine1(), getAddressLine2(), getAddressLine3(), getAddressLine4(), getCountry(), getPostcode());
		return sanitiseAddress(s);	
	}
	
	public boolean getHasLatLong()
	{
		return latitude != null && longitude != null;
	}
	
	public boolean getHasValue()
	{
		// Latitude, longitude and the manual-edit flag do not count, so an address with only
		// coordinates has no value and displays as empty.
		return !(
				StringUtils.isEmpty(getApartment()) && 
				StringUtils.isEmpty(getPropertyName()) && 
				StringUtils.isEmpty(getAddressLine1()) && 
				StringUtils.isEmpty(getAddressLine2()) &&
				StringUtils.isEmpty(getAddressLine3()) && 
				StringUtils.isEmpty(getAddressLine4()) && 
				StringUtils.isEmpty(getCountry()) && 
				StringUtils.isEmpty(getPostcode()));
	}
	
	public Double getLatitude()
	{
		return latitude;
	}
	
	public Double getLongitude()
	{
		return longitude;
	}
	
	public String getPostcode()
	{
		return postcode;
	}
	
	public String getPropertyName()
	{
		return propertyName;
	}
	
	public boolean isManualEdit()
	{
		return manualEdit;
	}
	
	/**
	 * Collapses doubled commas, so 'a,,b' becomes 'a,b'; a single pass turns a triple comma into a
	 * double one.
	 */
	private static String sanitiseAddress(String input)
	{
		String output = input.replace(",,", ",");
		return output;
	}
	
	public void setAddressLine1(String addressLine1)
	{
		this.addressLine1 = addressLine1;
	}
	
	public void setAddressLine2(String addressLine2)
	{
		this.addressLine2 = addressLine2;
	}
	
	public void setAddressLine3(String addressLine3)
	{
		this.addressLine3 = addressLine3;
	}
	
	public void setAddressLine4(String addressLine4)
	{
		this.addressLine4 = addressLine4;
	}

	public void setApartment(String apartment)
	{
		this.apartment = apartment;
	}
	
	public void setCountry(String country)
	{
		this.country = country;
	}
	
	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}
	
	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}
	
	public void setManualEdit(boolean manualEdit)
	{
		this.manualEdit = manualEdit;
	}
	
	public void setPostcode(String postcode)
	{
		this.postcode = postcode;
	}
	
	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}
}
