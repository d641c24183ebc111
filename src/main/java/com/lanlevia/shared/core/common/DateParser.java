/*
 * Parses date, date-time and time strings by matching them against fixed pattern lists rather than
 * a formatter. parseDate picks a route from where ':', '/' and '-' occur: time-only text goes to
 * parseTime, and text that starts with a date goes to parseDateWithSeparator. Those helpers choose
 * a pattern whose piece count and piece lengths agree with the input, then buildDate and buildTime
 * check ranges and fill a Calendar. Any exception along the way is caught in parseDate, which then
 * returns null.
 */
package com.lanlevia.shared.core.common;

import java.util.Calendar;
import java.util.Date;

public class DateParser {
    /**
     * Tried in order, using only formats that contain the input's separator; piece lengths must
     * match, so two-digit and one-digit day and month forms are told apart by length.
     */
    private static final String[] DATE_FORMATS = new String[]{"yyyy-MM-dd", "yyyy/MM/dd", "yyyy/M/d", "yyyy-M-d", "dd/MM/yyyy", "dd-MM-yyyy", "d-M-yyyy", "d/M/yyyy"};
    /**
     * A format is tried only when it agrees with the input on offset (Z), milliseconds (.) and
     * meridian (a).
     */
    private static final String[] TIME_FORMATS = new String[]{"HH:mm:ss.SSSZ", "HH:mm:ss", "HH:mm:ss.SSS", "HH:mm:ssa", "HH:mm", "HH:mma", "H:mma"};

    /**
     * Returns 0 for a month outside 1 to 12. Gregorian leap rule: 2024 and 2000 give February 29
     * days, and 1900 gives 28.
     */
    public static int daysInMonth(int month, int year) {
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                days = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
        }

        return days;
    }

    /**
     * Compares lengths only, not digits; non-numeric pieces fail later in Integer.parseInt.
     * checkPieces must be at least as long as patternPieces, which callers ensure by comparing
     * lengths first.
     */
    private static boolean matchesPattern(String[] patternPieces, String[] checkPieces) {
        for(int i = 0; i < patternPieces.length; ++i) {
            String pattern = patternPieces[i];
            // Drops the meridian letter so "ssa" or "mma" is compared as two characters, since the
            // am/pm text has already been split off the input.
            if (pattern.indexOf("a") != -1) {
                pattern = StringUtils.split(pattern, "a")[0];
            }

            String check = checkPieces[i];
            if (pattern.length() != check.length()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null for a blank part, a month outside 1 to 12, or a day past the month's end, such
     * as 2023-02-29. dateStr is the full input and sep its date-time separator, used to cut out
     * the time text.
     */
    private static Date buildDate(String y, String m, String d, boolean timeAvailable, String dateStr, String sep) {
        if (!StringUtils.isBlank(y) && !StringUtils.isBlank(m) && !StringUtils.isBlank(d)) {
            int year = Integer.parseInt(y);
            int month = Integer.parseInt(m);
            int day = Integer.parseInt(d);
            if (month <= 12 && month >= 1) {
                if (day > daysInMonth(month, year)) {
                    return null;
                } else {
                    // The Calendar fields set are YEAR, MONTH (zero-based, hence month - 1) and
                    // DAY_OF_MONTH, and then hour, minute, second and millisecond are cleared, so
                    // a date-only input gives local midnight.
                    Calendar cal = Calendar.getInstance();
                    cal.set(1, year);
                    cal.set(2, month - 1);
                    cal.set(5, day);
                    cal.set(11, 0);
                    cal.set(12, 0);
                    cal.set(13, 0);
                    cal.set(14, 0);
                    if (timeAvailable) {
                        // Everything after the first separator is the time, for example "14:30:00"
                        // from "2021-03-05 14:30:00"; a time that no format accepts makes the
                        // whole input unsupported.
                        String timeStr = StringUtils.substringFrom(dateStr, dateStr.indexOf(sep) + 1);
                        Date timeDate = parseTime(timeStr);
                        if (timeDate == null) {
                            throw new DateFormatException("Date Format Not Supported: " + dateStr + " " + timeStr);
                        }

                        Calendar timeCal = Calendar.getInstance();
                        timeCal.setTime(timeDate);
                        // Only the four time-of-day fields are copied; the date fields of timeDate
                        // hold today's date and are ignored.
                        cal.set(11, timeCal.get(11));
                        cal.set(12, timeCal.get(12));
                        cal.set(13, timeCal.get(13));
                        cal.set(14, timeCal.get(14));
                    }

                    return cal.getTime();
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a time on today's date from string parts. The offset is applied by adding its hours
     * and minutes to the parsed ones, and the lenient default Calendar carries any overflow: 10:50
     * with offset 00:30 sets minute 80, which becomes 11:20.
     */
    private static Date buildTime(String h, String m, String s, String ms, boolean twelveHour, boolean utc, String offset, boolean am) {
        int hours = Integer.parseInt(h);
        int minutes = Integer.parseInt(m);
        int millis = !StringUtils.isBlank(ms) ? Integer.parseInt(ms) : 0;
        int seconds = !StringUtils.isBlank(s) ? Integer.parseInt(s) : 0;
        // Twelve-hour input accepts hours 1 to 12, and other input accepts 0 to 23.
        int maxHours = twelveHour ? 12 : 23;
        int offsetHours = 0;
        int offsetMins = 0;
        // offset must have the form "hh:mm", with a leading '-' when negative; its parts are
        // added to hours and minutes.
        if (utc) {
            String[] offsetPieces = StringUtils.split(offset, ":");
            offsetHours = Integer.parseInt(offsetPieces[0]);
            offsetMins = Integer.parseInt(offsetPieces[1]);
            // parseInt already keeps the sign of the hour piece, but the minute piece has none, so
            // it is negated here: "-02:30" gives -2 hours and -30 minutes.
            if (offsetPieces[0].startsWith("-")) {
                offsetMins = -offsetMins;
            }
        }

        if (hours <= maxHours && hours >= (twelveHour ? 1 : 0) && minutes < 60 && minutes >= 0 && seconds < 60 && seconds >= 0) {
            Calendar cal = Calendar.getInstance();
            cal.set(12, minutes + offsetMins);
            cal.set(13, seconds);
            cal.set(14, millis);
            if (twelveHour) {
                // AM_PM is set to 0 or 1 and HOUR takes hours % 12, so "12:30 pm" gives HOUR 0
                // with PM, which is 12:30 in the afternoon.
                cal.set(9, am ? 0 : 1);
                cal.set(10, hours % 12 + offsetHours);
            } else {
                cal.set(11, hours + offsetHours);
            }

            return cal.getTime();
        } else {
            throw new DateFormatException("Date Format Not Supported");
        }
    }

    /**
     * Tries each date format that uses the given separator. Example: "05/03/2021" fails yyyy/MM/dd
     * and yyyy/M/d on length and then matches dd/MM/yyyy, giving day 5 and month 3.
     */
    private static Date parseDateWithSeparator(String str, String separator) {
        for(int i = 0; i < DATE_FORMATS.length; ++i) {
            String parsedFormat = DATE_FORMATS[i];
            // A 'T' or ':' means a time follows; the time is split off at 'T' when present, and
            // otherwise at a space.
            boolean hasTime = str.indexOf('T') != -1 || str.indexOf(':') != -1;
            String sep = hasTime && str.indexOf('T') == -1 ? " " : "T";
            String date = hasTime ? StringUtils.split(str, sep)[0] : str;
            if (parsedFormat.indexOf(separator) != -1) {
                String[] patternPieces = StringUtils.split(parsedFormat, separator);
                String[] dateParts = StringUtils.split(date, separator);
                if (patternPieces.length == dateParts.length && matchesPattern(patternPieces, dateParts)) {
                    String y = "";
                    String m = "";
                    String d = "";

                    // Parts are assigned by their pattern letter, so the field order in the format
                    // decides which piece is the year, month or day.
                    for(int j = 0; j < patternPieces.length; ++j) {
                        String pattern = patternPieces[j];
                        String dat = dateParts[j];
                        if (pattern.startsWith("y")) {
                            y = dat;
                        }

                        if (pattern.startsWith("M")) {
                            m = dat;
                        }

                        if (pattern.startsWith("d")) {
                            d = dat;
                        }
                    }

                    return buildDate(y, m, d, hasTime, str, sep);
                }
            }
        }

        throw new DateFormatException("Date Format Not Supported: " + str);
    }

    /**
     * Example: "10:15:00.000+02:00" has '+' and '.' but no 'm', so only HH:mm:ss.SSSZ qualifies.
     * The offset "02:00" is split off, the millisecond piece "000" is cut from the seconds, and
     * the result is 12:15 on today's date.
     */
    private static Date parseTime(String str) {
        for(int i = 0; i < TIME_FORMATS.length; ++i) {
            String parsedFormat = TIME_FORMATS[i];
            boolean additiveUTC = str.indexOf("+") != -1;
            boolean subtractiveUTC = str.indexOf("-") != -1;
            boolean hasUTC = additiveUTC || subtractiveUTC;
            boolean hasMillis = str.indexOf(".") != -1;
            // A lowercase 'm' in the input, as in "am" or "pm", marks twelve-hour text; the marker
            // must follow a space, because the split below uses a space.
            boolean meridianSpecified = str.indexOf("m") != -1;
            boolean localeUTC = parsedFormat.indexOf("Z") != -1;
            boolean localeMillis = parsedFormat.indexOf(".") != -1;
            boolean localeMeridian = parsedFormat.indexOf("a") != -1;
            if (hasUTC == localeUTC && hasMillis == localeMillis && meridianSpecified == localeMeridian) {
                String[] patternPieces = StringUtils.split(parsedFormat, ":");
                String utc = "";
                String ms = "";
                if (hasUTC) {
                    // A '-' offset keeps its sign by having '-' put back in front of the split-off
                    // part.
                    String[] utcSplit = StringUtils.split(str, str.indexOf("+") != -1 ? "+" : "-");
                    str = utcSplit[0];
                    utc = additiveUTC ? utcSplit[1] : "-" + utcSplit[1];
                }

                String[] timeParts = StringUtils.split(str, ":");
                String[] msPieces = null;
                int j;
                if (hasMillis) {
                    String[] patternMillis = StringUtils.split(patternPieces[patternPieces.length - 1], ".");
                    msPieces = StringUtils.split(timeParts[timeParts.length - 1], ".");
                    patternPieces[patternPieces.length - 1] = patternMillis[0];
                    timeParts[timeParts.length - 1] = msPieces[0];
                }

                // Example: "9:15 am" fails HH:mma on the length of "9" and then matches H:mma.
                if (patternPieces.length == timeParts.length) {
                    boolean am = false;
                    if (meridianSpecified) {
                        String[] meridianSplit = StringUtils.split(timeParts[timeParts.length - 1], " ");
                        timeParts[timeParts.length - 1] = meridianSplit[0];
                        am = meridianSplit[1].equalsIgnoreCase("am");
                    }

                    if (matchesPattern(patternPieces, timeParts)) {
                        String h = "";
                        String m = "";
                        String s = "";

                        for(j = 0; j < patternPieces.length; ++j) {
                            String pattern = patternPieces[j];
                            String time = timeParts[j];
                            if (pattern.startsWith("H")) {
                                h = time;
                            }

                            if (pattern.startsWith("m")) {
                                m = time;
                            }

                            if (pattern.startsWith("s")) {
                                s = time;
                            }
                        }

                        if (hasMillis) {
                            ms = msPieces[1];
                        }

                        // Hours and minutes are required; seconds and milliseconds default to 0 in
                        // buildTime.
                        if (!StringUtils.isBlank(h) && !StringUtils.isBlank(m)) {
                            return buildTime(h, m, s, ms, meridianSpecified, hasUTC, utc, am);
                        }
                    }
                }
            }
        }

        throw new DateFormatException("Date Format Not Supported: " + str);
    }

    /**
     * Returns null for blank input, for text that fits neither route, and for any exception,
     * including DateFormatException, so callers never see it throw.
     */
    public static Date parseDate(String dateStr) {
        if (StringUtils.isBlank(dateStr)) {
            return null;
        } else {
            try {
                int timeIndex = dateStr.indexOf(":");
                int slashIndex = dateStr.indexOf('/');
                int dashIndex = dateStr.indexOf('-');
                // A colon at index 1 or 2 with no '/' or '-' is a bare time, such as "9:15 am" or
                // "14:30".
                if ((timeIndex == 1 || timeIndex == 2) && dashIndex == -1 && slashIndex == -1) {
                    return parseTime(dateStr);
                } else if ((slashIndex != -1 || dashIndex != -1) && (timeIndex != -1 && (slashIndex != -1 ? slashIndex : dashIndex) < timeIndex || timeIndex == -1)) {
                    // a date part comes before any time part
                    String separator = "";
                    // '/' is chosen whenever it appears, even if '-' also occurs, for example in a
                    // negative time offset.
                    if (slashIndex != -1) {
                        separator = "/";
                    } else {
                        separator = "-";
                    }

                    // Example: "2021-03-05 14:30:00" has '-' at 4, before ':' at 13, so it is
                    // parsed with '-' as the separator.
                    return parseDateWithSeparator(dateStr, separator);
                }
            } catch (Exception logException) {
                return null;
            }
            return null;
        }
    }
}
