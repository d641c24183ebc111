/*
 * Names the three ways a value can be handled: as a string, a number or a date-time.
 */
package com.lanlevia.forms.core;

public enum TreatAs { String, Numeric, DateTime }
