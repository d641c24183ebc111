/*
 * Three mode values, 0, 1 and 2, with MODE_OFF taking Java's default 0; none is final, so any code
 * may reassign them.
 */
package com.lanlevia.shared.core;

public class Flags {
    public static int MODE_OFF;
    public static int MODE_ENTRY = 1;
    public static int MODE_BYTES = 2;
}
