/*
 * Condition that holds when a value is missing: null for numbers and date-times, and for strings
 * also an empty converted string.
 */
package com.lanlevia.forms.core;

public class UnansweredCondition
  extends Condition
{
  @Override
  protected boolean evaluateString(Object value)
  {
    return (value == null) || (convertToString(value).isEmpty());
  }
  
  @Override
  protected boolean evaluateDateTime(Object value)
  {
    return value == null;
  }
  
  @Override
  protected boolean evaluateNumeric(Object value)
  {
    return value == null;
  }
}
