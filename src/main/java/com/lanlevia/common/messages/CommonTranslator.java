package com.lanlevia.common.messages;

import com.lanlevia.common.service.UserProfile;
import com.lanlevia.core.device.Location;
import com.lanlevia.shell.data.UserAttributeData;
import com.lanlevia.shell.entities.UserAttributeCollection;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A set of helper functions which translate common data structures.
 * 
 */
public class CommonTranslator implements ICommonTranslator
{
    /**
     * Translates a UserProfile and UserAttributeData collection into a UserType.
     * 
     * @param user
     *            the user profile to translate
     * @param userData
     *            the user's shell data which contains their attributes
     * @return the translated UserType
     */
    @Override
    public UserType translate(UserProfile user, UserAttributeCollection userData)
    {
        UserType dataAreaUser = new UserType();
        dataAreaUser.setiD(user.getUserID());
        dataAreaUser.setName(user.getCredentials().getUsername());
        dataAreaUser.setDeviceID(user.getDeviceName());
        dataAreaUser.setUserAttributes(translate(userData));
        return dataAreaUser;
    }

    /**
     * Translates a UserAttributeCollection into a List<NameValuePairType>.
     * 
     * @param userData
     *            the user data shell object containing user attributes
     * @return the translated List basic structure, or null when there are no attributes
     */
    @Override
    public java.util.List<NameValuePairType> translate(UserAttributeCollection userData)
    {
        List<NameValuePairType> userAttributeList = null;

        if (userData != null && userData.size() != 0)
        {
            userAttributeList = new ArrayList<NameValuePairType>();

            UserAttributeData userAttributeData;
            for (Iterator<UserAttributeData> iterator = userData.iterator(); iterator.hasNext();)
            {
                userAttributeData = iterator.next();
                userAttributeList.add(new NameValuePairType(userAttributeData.getAttributeName(), userAttributeData
                    .getValue()));

            }
        }
        return userAttributeList;
    }

    /**
     * Converts basic location object into LocationInfoType .
     * 
     * @param loc
     *            the location object to translate
     * @return the translated LocationInfoType
     */
    @Override
    public LocationInfoType translate(Location loc)
    {
        if (loc == null)
        {
            return null;
        }

        LocationInfoType li = new LocationInfoType();

        li.setProvider(loc.getProvider());
        li.setLatitude(loc.getLatitude());
        li.setLongitude(loc.getLongitude());
        li.setAltitude(loc.getAltitude());
        li.setAccuracy(loc.getAccuracy());
        li.setTime(loc.getTime());

        return li;
    }

    /**
     * Converts two dates into a DateTimeRangeType.
     * 
     * @param start
     *            the start date
     * @param end
     *            the end date
     * @return the translated DateTimeRangeType
     */
    @Override
    public DateTimeRangeType translate(java.util.Date start, java.util.Date end)
    {
        return (start != null && end != null) ? new DateTimeRangeType(start, end) : null;
    }
}
