/*
 * Splitting and substring helpers used by the date parser. The char-based split drops empty tokens
 * and returns null for null or empty input, while the string-based split keeps empty tokens. Both
 * can trim each piece, and the public split overloads trim unless told otherwise.
 */
package com.lanlevia.shared.core.common;

import java.util.Vector;

public class StringUtils {
    public static final String EMPTY_STRING = "";

    /**
     * Scans once, starting a token after each separator and emitting it at the next separator or
     * at the end, so runs of separators give no empty tokens: "a,,b," gives ["a", "b"].
     */
    private static String[] splitOnChar(String str, char splitChar, boolean trimStrings) {
        if (str == null) {
            return null;
        } else {
            int len = str.length();
            if (len == 0) {
                return null;
            } else {
                Vector list = new Vector();
                int sizePlus1 = 1;
                int i = 0;
                int start = 0;
                boolean match = false;

                while(i < len) {
                    if (str.charAt(i) == splitChar) {
                        if (match) {
                            list.addElement(str.substring(start, i));
                            match = false;
                        }

                        ++i;
                        start = i;
                    } else {
                        ++i;
                        match = true;
                    }
                }

                if (match) {
                    list.addElement(str.substring(start, i));
                }

                // Trimming happens after splitting, so a whitespace-only token remains as an empty
                // string.
                if (trimStrings) {
                    while(sizePlus1 <= list.size()) {
                        list.setElementAt(((String)list.elementAt(sizePlus1 - 1)).trim(), sizePlus1 - 1);
                        ++sizePlus1;
                    }
                }

                String[] arr = new String[list.size()];
                list.copyInto(arr);
                return arr;
            }
        }
    }

    /**
     * Keeps empty tokens: "a::b" on ":" gives ["a", "", "b"], and a trailing separator adds a
     * final "". str must not be null.
     */
    private static String[] splitOnString(String str, String splitStr, boolean trimStrings) {
        Vector list = new Vector();
        // Without the separator, the whole string is the single element, and it is not trimmed.
        if (!contains(str, splitStr)) {
            list.addElement(str);
        } else {
            // After each token, str advances past the first separator; when none remains, the rest
            // becomes the last token and the loop ends.
            for(boolean more = true; more; str = more ? substringFrom(str, str.indexOf(splitStr) + splitStr.length()) : str) {
                String current;
                if (contains(str, splitStr)) {
                    current = substringOf(str, 0, str.indexOf(splitStr));
                } else {
                    current = str;
                    more = false;
                }

                if (trimStrings) {
                    current = current.trim();
                }

                list.addElement(current);
            }
        }

        String[] arr = new String[list.size()];
        list.copyInto(arr);
        return arr;
    }

    /**
     * True for null or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }

    public static boolean contains(String str, String searchStr) {
        return str.indexOf(searchStr) != -1;
    }

    public static final String[] split(String str, char splitChar) {
        return splitOnChar(str, splitChar, true);
    }

    public static final String[] split(String str, char splitChar, boolean trimStrings) {
        return splitOnChar(str, splitChar, trimStrings);
    }

    public static final String[] split(String str, String splitStr) {
        return splitOnString(str, splitStr, true);
    }

    public static final String[] split(String str, String splitStr, boolean trimStrings) {
        return splitOnString(str, splitStr, trimStrings);
    }

    public static String substringFrom(String source, int startIndex) {
        String fromStarToEndOfString = source.substring(startIndex, source.length());
        return fromStarToEndOfString;
    }

    /**
     * The third argument is a length, not an end index: substringOf("abcdef", 2, 3) gives "cde".
     */
    public static String substringOf(String source, int startIndex, int length) {
        String nCharactersStartingFromAnIndex = source.substring(startIndex, length + startIndex);
        return nCharactersStartingFromAnIndex;
    }
}
