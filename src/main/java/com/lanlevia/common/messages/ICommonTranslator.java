package com.lanlevia.common.messages;

import com.lanlevia.common.service.UserProfile;
import com.lanlevia.core.device.Location;
import com.lanlevia.shell.entities.UserAttributeCollection;

import java.util.Date;
import java.util.List;

public interface ICommonTranslator
{

    UserType translate(UserProfile user, UserAttributeCollection userData);

    List<NameValuePairType> translate(UserAttributeCollection userData);

    LocationInfoType translate(Location loc);

    /**
     * Converts two dates into a DateTimeRangeType.
     * 
     * @param start
     *            the start date
     * @param end
     *            the end date
     * @return the translated DateTimeRangeType
     */
    public DateTimeRangeType translate(Date start, Date end);
    
}
