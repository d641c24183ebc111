/*
 * Holds one candidate address from an address search: eight text fields, coordinates, detail
 * links, alternative postcodes and two flags set by callers. getDisplayText and
 * getAdvancedSearchAddress turn the text fields into single strings, one for a results list and
 * one for a follow-up search. isEmpty checks the text fields and the equals overload compares
 * them. Coordinates, links, postcode options and the flags play no part in equality or emptiness,
 * and clone gives a shallow copy.
 */
package com.lanlevia.common;

import com.lanlevia.core.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Represents an address option returned from an address search.
 */
public class AddressOption implements Serializable, Cloneable {
    private String apartment;
    private String propertyName;
    private String addressLine1;
    private String addressLine2;
    private String adminDistrict1;
    private String adminDistrict2;
    private String country;
    private String postCode;
    private Double latitude;
    private Double longitude;
    /**
     * The setters store both lists as given and the getters return them as they are, so callers
     * share the same list objects.
     */
    private List<AddressDetailLink> links;
    private List<String> postCodeOptions;

    /**
     * Neither flag is read by equals or isEmpty, so two options that differ only here count as
     * equal.
     */
    private boolean isCurrentAnswer;
    private boolean isManualEdit;

    public boolean equals(AddressOption op) {
        return op != null &&
                StringUtils.equalsNullSafe(this.apartment, op.getApartment()) &&
                StringUtils.equalsNullSafe(this.propertyName, op.getPropertyName()) &&
                StringUtils.equalsOrBothEmpty(this.addressLine1, op.getAddressLine1()) &&
                StringUtils.equalsNullSafe(this.addressLine2, op.getAddressLine2()) &&
                StringUtils.equalsNullSafe(this.adminDistrict1, op.getAdminDistrict1()) &&
                StringUtils.equalsNullSafe(this.adminDistrict2, op.getAdminDistrict2()) &&
                StringUtils.equalsNullSafe(this.country, op.getCountry()) &&
                StringUtils.equalsNullSafe(this.postCode, op.getPostcode());
    }

    public boolean isManualEdit() {
        return isManualEdit;
    }

    public boolean isCurrentAnswer() {
        return isCurrentAnswer;
    }

    public String getApartment() {
        return apartment;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAdminDistrict1() {
        return adminDistrict1;
    }

    public String getAdminDistrict2() {
        return adminDistrict2;
    }

    public String getCountry() { return country; }

    public List<AddressDetailLink> getLinks() { return links; }

    public String getPostcode() {
        return postCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public List<String> getPostCodeOptions() {
        return postCodeOptions;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setAdminDistrict1(String adminDistrict1) {
        this.adminDistrict1 = adminDistrict1;
    }

    public void setAdminDistrict2(String adminDistrict2) {
        this.adminDistrict2 = adminDistrict2;
    }

    public void setCountry(String country) { this.country = country; }

    public void setLinks(List<AddressDetailLink> links) { this.links = links; }

    public void setPostcode(String postcode) {
        this.postCode = postcode;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPostCodeOptions(List<String> postCodeOptions) {
        this.postCodeOptions = postCodeOptions;
    }

    public void setManualEdit(boolean value) {
        isManualEdit = value;
    }

    public void setCurrentAnswer(boolean value) {
        isCurrentAnswer = value;
    }


    /**
     * Gets the address text that will be shown as part of the address search results.
     */
    public String getDisplayText() {
        String apartmentName = getApartment();
        String propertyName = getPropertyName();
        String firstLine = getAddressLine1();
        String town = getAdminDistrict2();
        String country = getCountry();
        String postcode = getPostcode();
        String partialDisplayText = StringUtils.joinNonEmpty(", ", apartmentName, propertyName, firstLine, town, postcode);
        if (!StringUtils.isEmpty(partialDisplayText)) {
            return partialDisplayText;
        }

        String secondLine = getAddressLine2();
        String county = getAdminDistrict1();
        String fullDisplayText = StringUtils.joinNonEmpty(", ", apartmentName, propertyName, firstLine, secondLine, town, county, country, postcode);
        return fullDisplayText;
    }

    public String getAdvancedSearchAddress() {
        // Five fields are joined with single spaces in a fixed order. trim only removes spaces at
        // the ends, so empty middle fields leave runs of spaces inside the result.
        return String.format("%s %s %s %s %s", StringUtils.toStringOrEmpty(addressLine1, false), StringUtils.toStringOrEmpty(addressLine2, false),
                StringUtils.toStringOrEmpty(adminDistrict1, false), StringUtils.toStringOrEmpty(adminDistrict2, false), StringUtils.toStringOrEmpty(postCode, false)).trim();
    }

    public boolean isEmpty() {
        // Only the eight text fields are checked, so an option with coordinates or links but no
        // text still counts as empty.
        return StringUtils.isEmpty(apartment) && StringUtils.isEmpty(propertyName)
                && StringUtils.isEmpty(addressLine1) && StringUtils.isEmpty(addressLine2)
                && StringUtils.isEmpty(adminDistrict1) && StringUtils.isEmpty(adminDistrict2)
                && StringUtils.isEmpty(country) && StringUtils.isEmpty(postCode);
    }

    public Object clone() {
        // Object.clone copies fields shallowly, so the clone shares the links and postCodeOptions
        // lists with this object. Give a copy new lists before changing either copy's lists.
        Object o = null;
        try {
            // "super.clone()" copies primitives, Strings, and other immutable objects by reference.
            o = super.clone();
        }
        catch(CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; if it did, the
            // method would return null.
            e.printStackTrace();
        }
        return(o);
    }
}
