/*
 * Converter for date-time input elements that adds the display type and the minimum, default and
 * maximum date and time fields on top of the input element tags. Values other than the display
 * type are stored as raw strings.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.DateTimeType;

public class DateTimeElementConverter extends InputElementConverter<DateTimeElement> {
    @Override
    protected void internalHandleTag(DateTimeElement element, String tag, String text, FormDeserializer formDeserializer) {
        // Runs the input element tag handling first, so shared tags are set before the date-time
        // ones.
        super.internalHandleTag(element, tag, text, formDeserializer);
        if (tag.equalsIgnoreCase("DisplayType")) {
            // Matched ignoring case; text that is none of Date, Time or DateTime leaves the
            // display type unchanged.
            if (text.equalsIgnoreCase("Date"))
                element.setDisplayType(DateTimeType.Date);
            else if (text.equalsIgnoreCase("Time"))
                element.setDisplayType(DateTimeType.Time);
            else if (text.equalsIgnoreCase("DateTime"))
                element.setDisplayType(DateTimeType.DateTime);
        } else if (tag.equalsIgnoreCase("MinDate")) {
            // Date and time bounds are stored as unparsed text here, with no format check.
            element.setMinDate(text);
        } else if(tag.equalsIgnoreCase("DefaultDate")) {
            element.setDefaultDate(text);
        } else if (tag.equalsIgnoreCase("MaxDate")) {
            element.setMaxDate(text);
        } else if (tag.equalsIgnoreCase("MinTime")) {
            element.setMinTime(text);
        } else if (tag.equalsIgnoreCase("DefaultTime")) {
            element.setDefaultTime(text);
        } else if (tag.equalsIgnoreCase("MaxTime")) {
            element.setMaxTime(text);
        }

    }
}
