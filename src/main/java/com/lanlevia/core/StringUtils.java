package com.lanlevia.core;

import android.content.res.Resources;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Static string helpers. Methods that normalise case use String.toLowerCase() with the default
 * locale, so case-insensitive matching follows the device locale.
 */
public class StringUtils {

    public static final String EMPTY_STRING = "";

    /**
     * Both sides are trimmed and lower-cased before comparing, so " Foo" matches "foo". A null
     * compareValue matches only a null entry. A null or empty list gives false.
     */
    public static boolean containsIgnoreCase(List<String> list, String compareValue) {
        if (list == null || list.size() == 0)
            return false;
        if (compareValue != null)
            compareValue = compareValue.trim().toLowerCase();
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String listValue = iterator.next();
            if (listValue == null) {
                if (compareValue == null)
                    return true;
            } else if (listValue.trim().toLowerCase().equals(compareValue)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsNullSafe(String first, String second) {
        if (first == null || second == null) {
            return (first == null && second == null);
        }
        return first.equals(second);
    }

    /**
     * Treats null and "" as equal, so (null, "") is true, but (null, " ") is false because nothing
     * is trimmed.
     */
    public static boolean equalsOrBothEmpty(String first, String second) {
        if (first == null) {
            return second == null || second.isEmpty();
        }
        if (second == null)
            return first.isEmpty();
        return first.equals(second);
    }

    /**
     * Reads the value with the device locale's number symbols and writes it back with UK symbols.
     * With a German default locale, "1,5" becomes "1.5". Returns null for null, empty or
     * unparseable input.
     */
    public static String normalizeDecimal(int decimalPlaces, String value) {
        if (isEmpty(value))
            return null;
        DecimalFormat defaultFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
        defaultFormatter.setMaximumFractionDigits(decimalPlaces);
        // The pattern has no grouping and a bare "0" integer part, so output has no thousands
        // separators and at least one integer digit.
        defaultFormatter.applyPattern("0.##################");

        DecimalFormat normalizedFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.UK);
        normalizedFormatter.applyPattern("0.##################");
        normalizedFormatter.setMaximumFractionDigits(decimalPlaces);

        try {
            // DecimalFormat.parse(String) reads from the start and may stop early, so "12abc"
            // parses as 12.
            Number parsed = defaultFormatter.parse(value);
            return normalizedFormatter.format(parsed.doubleValue());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Splits a string delimited by commas but respecting fields quoted with "
     * this is implemented by matching only commas not enclosed within ". It uses a lookahead
     * which checks that an even number of " follows the comma.
     */
    public static ArrayList<String> splitCsv(String data) {
        ArrayList<String> csvFields = new ArrayList<>();
        if (isEmpty(data))
            return csvFields;
        // Limit -1 keeps trailing empty fields through the split, but the loop below drops every
        // empty field anyway. So "a,,b," gives [a, b], and `a,"b,c"` gives [a, b,c].
        String[] items = data.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)", -1);
        for (String current : items) {
            String currentField = current.trim();
            currentField = unquoteCsvField(currentField);
            // Fields that are empty after trimming and unquoting are never added. Field positions
            // are therefore not preserved.
            if (!isEmpty(currentField))
                csvFields.add(currentField);
        }
        return csvFields;
    }

    /**
     * Finds a string case-insensitively within a list
     *
     * @param stringList       A list with strings to search through
     * @param stringToBeMacthed The string value to be found
     * @return The matched and found list value or null
     * @throws IllegalArgumentException If the list is null or empty
     * @throws Resources.NotFoundException     If the value to find was not found in the list
     */
    public static String findIgnoreCase(List<String> stringList, String stringToBeMacthed) {
        if (stringList == null || stringList.size() == 0)
            throw new IllegalArgumentException("List can't be null or empty");
        if (stringToBeMacthed != null)
            stringToBeMacthed = stringToBeMacthed.trim().toLowerCase();
        Iterator<String> iterator = stringList.iterator();
        while (iterator.hasNext()) {
            String listValue = iterator.next();
            // A null search value matches a null entry and returns null. That looks the same as
            // the value found being null.
            if (listValue == null) {
                if (stringToBeMacthed == null)
                    return null;
            } else if (listValue.trim().toLowerCase().equals(stringToBeMacthed)) {
                return listValue;
            }
        }
        throw new Resources.NotFoundException(stringToBeMacthed + " not found in list");
    }

    /**
     * Joins together non-empty strings with a seperator specified. Empty or null values are skipped
     * EG. "a", null, "b"
     * the function will not add another seperator so will create the string a, b
     *
     * @param seperator The string value used to seperate the string values
     * @param rawValues The strings to join together
     * @return The complete joined up string
     */
    public static String joinNonEmpty(String seperator, String... rawValues) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < rawValues.length; i++) {
            if (!isEmpty(rawValues[i])) {
                builder.append(rawValues[i]);
                builder.append(seperator);
            }
        }
        // Cuts off the separator appended after the last kept value. With ", " and ("a", null,
        // "b"), "a, b, " becomes "a, b". If every value is empty, the result is "".
        return builder.toString().length() != 0 ? builder.toString().substring(0, builder.toString().length() - seperator.length()) : EMPTY_STRING;
    }

    /**
     * Implementation of TextUtils.isEmpty: true if the sequence is null or has no characters.
     */
    public static boolean isEmpty(final CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Similar to TextUtils's isEmpty() but with a whitespace check as well.
     */
    public static boolean isBlank(final CharSequence str) {
        // String.trim() removes every character up to U+0020, so control characters also count as
        // blank.
        return (str == null || str.toString().trim().length() == 0);
    }

    /**
     * A null or empty list gives "". A null element is written as the text "null" by
     * StringBuilder.append.
     */
    public static String join(String delimiter, List<String> list) {
        String result = EMPTY_STRING;
        if (list != null && list.size() > 0) {
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                value.append(list.get(i));
                if (i != list.size() - 1) {
                    value.append(delimiter);
                }
            }
            result = value.toString();
        }
        return result;
    }

    /**
     * Converts a list of strings to a single comma delimited String.
     */
    public static String listToString(List<String> list) {
        // The list must not be null. Elements are separated by ", " (comma and space), and an
        // empty list gives null, not "".
        return arrayContentsToString(list.toArray());
    }


    /**
     * @param data the object array to convert
     * @return a comma delimited string version of the object array
     */
    private static String arrayContentsToString(Object[] data) {
        if (data == null)
            return null;
        if (data.length == 0)
            return null;
        // Arrays.toString gives "[a, b]". Removing the first and last characters leaves "a, b".
        String arrayContentsString = Arrays.toString(data);
        if (arrayContentsString.length() < 2)
            return null;
        return arrayContentsString.substring(1, arrayContentsString.length() - 1);
    }

    public static String toStringTrimmed(Object value){
        return toStringOrEmpty(value, true);
    }

    /**
     * Null and empty both give "". Trimming happens only after the emptiness check, so "  " with
     * trimmed=true gives "".
     */
    public static String toStringOrEmpty(Object value, boolean trimmed) {
        if (value == null) {
            return EMPTY_STRING;
        }
        String stringValue = value.toString();
        if (isEmpty(stringValue)) {
            return EMPTY_STRING;
        }
        if (trimmed) {
            return stringValue.trim();
        }
        return stringValue;
    }


    /**
     * Reverses quoteCsvField: removes the opening quote, removes the closing quote if there is
     * one, then turns doubled quotes into single ones. `"a ""b"""` becomes `a "b"`.
     */
    private static String unquoteCsvField(String csvField) {
        if (csvField.startsWith("\"")) {
            csvField = csvField.substring(1, csvField.length());
            if (csvField.endsWith("\""))
                csvField = csvField.substring(0, csvField.length() - 1);
            csvField = csvField.replace("\"\"", "\"");
        }
        return csvField;

    }

    /**
     * Quotes only fields that contain a comma, quote, CR or LF, and doubles embedded quotes. `a"b`
     * becomes `"a""b"`. The field must not be null.
     */
    private static String quoteCsvField(String csvField) {
        boolean needsQuotes = csvField.contains(",") || csvField.contains("\"") || csvField.contains("\r") || csvField.contains("\n");
        if (!needsQuotes)
            return csvField;
        csvField = csvField.replace("\"", "\"\"");
        csvField = "\"" + csvField + "\"";
        return csvField;

    }

    /**
     * @return the part of string from index to index + length
     */
    public static String substringByLength(String string, int index, int length) {
        // Throws StringIndexOutOfBoundsException if index + length goes past the end or either
        // value is negative.
        return string.substring(index, index + length);
    }

    /**
     * Fields end up separated by ", " through listToString. splitCsv trims each field, so it reads
     * this output back, except that empty fields are dropped.
     */
    public static String toCsvLine(List<String> fields) {
        if (fields == null || fields.size() == 0)
            return EMPTY_STRING;
        List<String> out = new ArrayList<>();
        Iterator<String> i = fields.iterator();
        while (i.hasNext())
            out.add(quoteCsvField(i.next()));
        return listToString(out);
    }

    /**
     * Returns the whole string when it is shorter than length. A negative length throws.
     */
    public static String truncate(String value,int length){
        return value.substring(0, Math.min(value.length(), length));
    }
}
