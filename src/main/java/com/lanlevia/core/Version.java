/*
 * Holds a four-number version with an optional text qualifier, built either from parts or by
 * parsing dotted text, and compares, checks and prints it. Both constructors end with validate(),
 * so every instance has non-negative parts and a non-null qualifier of allowed characters. parse
 * wraps the string constructor and maps null or blank text to ZERO, and isValid builds on parse.
 * toString writes the dotted form the string constructor reads, which gives the same version back
 * unless the qualifier itself contains a dot.
 */
package com.lanlevia.core;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Four-part version, major.majorRevision.minor.minorRevision, with an optional qualifier. Each
 * number is never negative.
 */
public class Version {
    public static final Version ZERO = new Version(0, 0, 0, 0);
    private static final String SEPARATOR = ".";
    private final int major;
    private final int majorRevision;
    private final int minor;
    private final int minorRevision;
    private final String qualifier;

    public Version(int major, int majorRevision, int minor, int minorRevision) {
        this(major, majorRevision, minor, minorRevision, null);
    }

    /**
     * A null qualifier becomes "", so equals, compareTo and toString can call methods on it
     * without null checks.
     */
    public Version(int major, int majorRevision, int minor, int minorRevision, String qualifier) {
        if (qualifier == null) {
            qualifier = "";
        }

        this.major = major;
        this.majorRevision = majorRevision;
        this.minor = minor;
        this.minorRevision = minorRevision;
        this.qualifier = qualifier;

        validate();
    }

    /**
     * Missing parts default to 0, so "3.1" is 3.1.0.0. Parts after the qualifier are ignored, so
     * "1.2.3.4.a.b" has qualifier "a". A non-numeric part throws NumberFormatException, which is
     * an IllegalArgumentException.
     */
    public Version(String version) {
        int major = 0;
        int majorRevision = 0;
        int minor = 0;
        int minorRevision = 0;
        String qualifier = "";

        try {
            // returnDelims is true, so each pass reads one value and then skips the "." after it.
            // "1..2" then tries to parse "." as a number and throws.
            StringTokenizer tok = new StringTokenizer(version, SEPARATOR, true);
            // Counts values read; from the sixth value on no case matches, so leftover tokens are
            // consumed without effect.
            int token = 0;
            while (tok.hasMoreTokens()) {
                switch (token) {
                    case 0:
                        major = Integer.parseInt(tok.nextToken());
                        break;

                    case 1:
                        // majorRevision
                        majorRevision = Integer.parseInt(tok.nextToken());
                        break;

                    case 2:
                        minor = Integer.parseInt(tok.nextToken());
                        break;

                    case 3:
                        minorRevision = Integer.parseInt(tok.nextToken());
                        break;

                    case 4:
                        qualifier = tok.nextToken();
                        break;
                }

                if (tok.hasMoreTokens())
                    tok.nextToken(); // skip delimiters

                token++;
            }
        } catch (NoSuchElementException ex) {
            throw new IllegalArgumentException("invalid format");
        }

        this.major = major;
        this.majorRevision = majorRevision;
        this.minor = minor;
        this.minorRevision = minorRevision;
        this.qualifier = qualifier;

        validate();
    }

    /**
     * Null or blank input gives the shared ZERO instance instead of throwing.
     */
    public static Version parse(String version) {
        if (version == null) {
            return ZERO;
        }

        // Trimming happens only here; the string constructor does not trim, and Integer.parseInt
        // rejects " 1", so new Version(" 1.2") throws while parse(" 1.2") gives 1.2.0.0.
        version = version.trim();
        if (version.length() == 0) {
            return ZERO;
        }

        return new Version(version);
    }

    /**
     * Runs after every field is set. Integer.parseInt accepts a leading '-', so "-1.0" gets
     * through parsing and is rejected here as a negative major.
     */
    private void validate() {
        if (major < 0) {
            throw new IllegalArgumentException("negative major");
        }
        if (majorRevision < 0) {
            throw new IllegalArgumentException("negative major revision");
        }
        if (minor < 0) {
            throw new IllegalArgumentException("negative minor");
        }
        if (minorRevision < 0) {
            throw new IllegalArgumentException("negative minor revision");
        }

        // The qualifier may use only ASCII letters, digits, '_', '-' and '.'.
        int len = qualifier.length();
        for (int i = 0; i < len; i++) {
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-.".indexOf(qualifier
                    .charAt(i)) == -1) {
                throw new IllegalArgumentException("invalid qualifier");
            }
        }
    }

    public int compareTo(Object obj) {
        Version other = (Version) obj;
        // validate() makes every part non-negative, so these subtractions cannot overflow. Numbers
        // compare numerically, so 1.10 sorts after 1.9. The qualifier compares as text.
        int result = major - other.major;
        if (result != 0) {
            return result;
        }

        result = majorRevision - other.majorRevision;
        if (result != 0) {
            return result;
        }

        result = minor - other.minor;
        if (result != 0) {
            return result;
        }

        result = minorRevision - other.minorRevision;
        if (result != 0) {
            return result;
        }

        return qualifier.compareTo(other.qualifier);
    }

    public int getMajor() {
        return major;
    }

    public int getMajorRevision() {
        return majorRevision;
    }

    public int getMinor() {
        return minor;
    }

    public int getMinorRevision() {
        return minorRevision;
    }

    /**
     * Compares all four numbers and the qualifier exactly, case included, so it is true exactly
     * when compareTo returns 0.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Version)) {
            return false;
        }
        Version other = (Version) o;
        return major == other.major && majorRevision == other.majorRevision && minor == other.minor
                && minorRevision == other.minorRevision
                && qualifier.equals(other.qualifier);
    }

    public String getQualifier() {
        return qualifier;
    }

    public boolean isValid(String version) {
        try {
            Version parsedVersion = Version.parse(version);

            return !parsedVersion.equals(ZERO);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public String toString() {
        String s = major + SEPARATOR + majorRevision + SEPARATOR + minor
                + SEPARATOR + minorRevision;
        if (qualifier.length() == 0) {
            return s;
        } else {
            return s + SEPARATOR + qualifier;
        }
    }
}
