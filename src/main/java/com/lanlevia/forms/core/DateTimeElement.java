/*
 * Input element for dates, times or both; the display type picks the answer class and how defaults
 * apply. createResponse builds a default only when defaultDate or defaultTime is set. It starts at
 * the condition parser's date with the time cleared, replaces the date from defaultDate if given,
 * and takes the hour and minute from defaultTime or else the current clock. The min and max limits
 * are only stored here.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.DateUtils;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeElement extends InputElement {

    private String maxDate;
    private String minDate;
    private String maxTime;
    private String minTime;
    private String defaultDate;
    private String defaultTime;

    private DateTimeType displayType;

    public DateTimeElement() {
        // treatAs is an inherited field; setting it to DateTime makes conditions on this element
        // use date-time evaluation.
        treatAs = TreatAs.DateTime;
        setDisplayType(DateTimeType.Date);
    }

    @Override
    public IAnswer createAnswer(ElementResponse response) {
        // A display type other than Date or Time, including null, yields a DateTimeAnswer.
        if (getDisplayType() == DateTimeType.Date)
            return new DateAnswer();
        if (getDisplayType() == DateTimeType.Time)
            return new TimeAnswer();

        return new DateTimeAnswer();
    }

    @Override
    public ElementResponse createResponse() {
        ElementResponse response = super.createResponse();

        // With neither default set, the response is returned exactly as the base class built it.
        if (StringUtils.isEmpty(getDefaultDate()) && StringUtils.isEmpty(getDefaultTime())) //no defaults specified
            return response;

        Calendar defaultCal = Calendar.getInstance();//now

        DateUtils.clearTime(defaultCal);//strip off the time

        // If defaultDate is empty this parser date is the one kept, which is what a Time element's
        // default carries.
        ConditionHelper.setDateMatchingDateConditionParser(defaultCal);//use the same date as the condition parser

        if (!StringUtils.isEmpty(getDefaultDate())) {

            Calendar temp = Calendar.getInstance();

            String defdate = getDefaultDate();

            MutableHolder<Calendar> out = new MutableHolder<Calendar>();

            //values containing the "T" separator are always evaluated as a shift

            if (defdate.indexOf("T") == -1 && DateUtils.tryParseAllFormats(defdate, out)) {
                temp = out.getValue();//will not need to shift the date
            } else {//try to evaluate it as a shift applied to the default date
                // A shift is applied to defaultCal's current date, already moved to the parser's
                // date with its time cleared.
                Date shiftedDate = DateUtils.shiftDate(defaultCal.getTime(), defdate);
                temp.setTime(shiftedDate);
            }

            // Only year, month and day are copied; temp's time of day is discarded.
            defaultCal.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DATE));//ensure the target date becomes that of the default
        }

        // Holds the current clock time unless defaultTime replaces it, so a Time or DateTime
        // element with only defaultDate gets the current hour and minute.
        Calendar tcal = Calendar.getInstance();


        if (!StringUtils.isEmpty(getDefaultTime())) {

            try {
                // Text that does not parse as "HH:mm" becomes a FormsException with the parse
                // message; only the hour and minute are used below.
                tcal.setTime(new SimpleDateFormat("HH:mm").parse(getDefaultTime()));
            } catch (ParseException e) {
                throw new FormsException(e.getMessage());
            }
        }

        // Example: defaultTime "14:30" gives 00:00 on a Date element but 14:30 on a Time or
        // DateTime element.
        defaultCal.set(Calendar.HOUR_OF_DAY, getDisplayType() == DateTimeType.Date ? 0 : tcal.get(Calendar.HOUR_OF_DAY));//0 out the hour if it's a date
        defaultCal.set(Calendar.MINUTE, getDisplayType() == DateTimeType.Date ? 0 : tcal.get(Calendar.MINUTE));//0 out the minutes if it's a date

        response.getAnswer().setValue(defaultCal);

        // Assigning the default goes through setValue, and the dirty state is reset afterwards so
        // the new response begins clean.
        response.getAnswer().resetDirty();

        return response;
    }

    public String getDefaultDate() {
        return defaultDate;
    }

    public String getDefaultTime() {
        return defaultTime;
    }

    public DateTimeType getDisplayType() {
        return displayType;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public String getMinDate() {
        return minDate;
    }

    public String getMinTime() {
        return minTime;
    }

    public void setDefaultDate(String value) {
        defaultDate = value;
    }

    public void setDefaultTime(String value) {
        defaultTime = value;
    }

    public void setDisplayType(DateTimeType value) {
        displayType = value;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }
}
