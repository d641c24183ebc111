/*
 * Carries a new value for one element of a saved form result, identified by the result's guid and
 * the element's id. The guid is required; the value may be null and is written as given.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class SaveExternalAppFormResponseRequest extends Request
{
  private UUID formResultGuid;
  private int elementId;
  private String value;

  public SaveExternalAppFormResponseRequest(UUID formResultGuid, int elementId, String value)
  {
    if (formResultGuid == null) throw new IllegalArgumentException("formResultGuid");
    this.formResultGuid = formResultGuid;
    this.elementId = elementId;
    this.value = value;
  }

  public int getElementId()
  {
    return elementId;
  }

  public UUID getFormResultGuid()
  {
    return formResultGuid;
  }

  public String  getValue()
  {
    return value;
  }
}
