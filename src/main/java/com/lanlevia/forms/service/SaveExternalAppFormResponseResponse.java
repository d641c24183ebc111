/*
 * Result of saving an external app value: true only when exactly one detail row was found and
 * updated.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class SaveExternalAppFormResponseResponse extends Response
{
  private boolean isUpdated;

  public SaveExternalAppFormResponseResponse(boolean isUpdated)
  {
    this.isUpdated = isUpdated;
  }

  public boolean isUpdated()
  {
    return isUpdated;
  }
}
