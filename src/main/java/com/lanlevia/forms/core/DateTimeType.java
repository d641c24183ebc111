/*
 * Display modes for DateTimeElement: date only, time only, or both.
 */
package com.lanlevia.forms.core;

public enum DateTimeType 
{
	Date,
	Time,
	DateTime
}
