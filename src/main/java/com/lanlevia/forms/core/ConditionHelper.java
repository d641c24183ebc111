package com.lanlevia.forms.core;

import com.lanlevia.core.DateUtils;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class ConditionHelper{
	
	//removes the portion of the value that the display type does not use
	public static void sanitizeDate(Calendar targetValue, DateTimeType displayType) 
	{
		// DateTime and any other display type leave the value unchanged.
		if (displayType == DateTimeType.Date) {
			//don't want to test against the time, just the date portion
			DateUtils.clearTime(targetValue);
		}
		else if (displayType == DateTimeType.Time) {
			//don't want to test against the date, just the active time portion
			setDateMatchingDateConditionParser(targetValue);
		}
	}
	
	/**
	 * Keeps the time fields and replaces the date with the one the parser gives a bare time. This
	 * lets time-only values compare equal whatever their day.
	 */
	public static void setDateMatchingDateConditionParser(Calendar targetValue)
	{
		MutableHolder<Calendar> holder = new MutableHolder<Calendar>();
		//parse a time-only value to obtain the date the parser assigns to it
		DateUtils.tryParseAllFormats("00:00", holder);
		Calendar cal = holder.getValue();
		targetValue.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		targetValue.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		targetValue.set(Calendar.DATE, cal.get(Calendar.DATE));
	}
	
	public static boolean tryConvertToCalendar(Object value, MutableHolder<Calendar>out) 
	{
		try {
			boolean valid = true;
			// ref starts true; a false value after the call means the expression could not be
			// applied.
			MutableHolder<Boolean> ref = new InitialisedRef<Boolean>(Boolean.TRUE);
			//evaluate the value as a date expression relative to the epoch
			Date date = DateUtils.shiftDateByExpression(new Date(0), StringUtils.toStringTrimmed(value), ref);
			if (!ref.getValue()) {
				return false;
			}
			Calendar cal = Calendar.getInstance();				
			cal.setTime(date);								
			out.setValue(cal);
			return valid;
		} catch (Exception ignored) {
			
		}
		
		return false;
	}
	
	/**
	 * Both values must parse, or false is returned and both outputs are set to 0. For example,
	 * "3.5" with "abc" gives false and 0.0 twice. A null input also ends here.
	 */
	public static boolean tryConvertToNumeric(Object targetSource, Object value, MutableHolder<Double> outDblTargetSource, MutableHolder<Double>outDblValue) {
		
		try {
			outDblTargetSource.setValue(Double.parseDouble(targetSource.toString()));						
			outDblValue.setValue(Double.parseDouble(value.toString()));			
			return true;
		}
		catch (Exception ex2) {
			
			outDblTargetSource.setValue(0d);
			outDblValue.setValue(0d);
		}
		
		return false;
	}
}
