/*
 * Unchecked exception for expression errors, with constructors for a message and cause, a message
 * alone, or nothing.
 */
package com.lanlevia.forms.core.scoring;

public class ExpressionException  extends RuntimeException
{
  public ExpressionException(String message, Exception innerException)
  {
    super(message, innerException);
  }
  
  public ExpressionException(String message)
  {
    super(message);
  }
  
  public ExpressionException() {}
}
