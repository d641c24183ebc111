/*
 * Records one scoring dependency: the reference of the element it relies on and a
 * repeatable-operation flag. It holds only plain getter and setter pairs.
 */
package com.lanlevia.forms.core.scoring;

public class ScoreDependency
{
  private String ElementReference;
  private boolean repeatableOperation;
  
  public String getElementReference()
  {
    return this.ElementReference;
  }
  
  public boolean isRepeatableOperation()
  {
    return this.repeatableOperation;
  }
  
  public void setElementReference(String elementReference)
  {
    this.ElementReference = elementReference;
  }
  
  public void setRepeatableOperation(boolean repeatableOperation)
  {
    this.repeatableOperation = repeatableOperation;
  }
}
