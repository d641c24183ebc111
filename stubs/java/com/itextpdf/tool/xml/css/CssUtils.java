/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.css;

import java.util.Locale;

/** CSS length conversion. */
public class CssUtils {
    private static final CssUtils INSTANCE = new CssUtils();

    public static CssUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Converts a CSS length (px, in, cm, mm, pc, pt; a bare number is px) into points; an empty,
     * missing or unreadable value gives 0.
     */
    public float parsePxInCmMmPcToPt(String value) {
        if (value == null) {
            return 0f;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        float factor = 0.75f;
        String[][] units = {{"px", "0.75"}, {"in", "72"}, {"cm", "28.346457"}, {"mm", "2.8346457"}, {"pc", "12"}, {"pt", "1"}};
        for (String[] unit : units) {
            if (v.endsWith(unit[0])) {
                v = v.substring(0, v.length() - 2).trim();
                factor = Float.parseFloat(unit[1]);
                break;
            }
        }
        try {
            return Float.parseFloat(v) * factor;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
