/*
 * Static holder for one process-wide TextProvider; setFormatter must run before any format call.
 * formatFull and formatShort only fix the arguments, differing in includeLanguages.
 */
package com.lanlevia.core;

public class FormatterHolder {
    private static TextProvider formatter;

    public static TextProvider getFormatter() {
        return formatter;
    }

    public static String formatFull() {
        return formatter.format(true, true);
    }

    public static String format(boolean includeLanguages, boolean resolveLocalizeMacros) {
        return formatter.format(includeLanguages, resolveLocalizeMacros);
    }

    public static String formatShort() {
        return formatter.format(false, true);
    }

    public static void setFormatter(TextProvider formatter) {
        FormatterHolder.formatter = formatter;
    }


}
