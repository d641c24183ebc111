/*
 * Repeat schedule of an activity, which decides whether a day-of-week check applies.
 */
package com.lanlevia.requiresattention.entities;

public enum ActivityFrequency {
    Daily, Weekly
}
