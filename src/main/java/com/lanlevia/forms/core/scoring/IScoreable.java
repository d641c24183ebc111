/*
 * Contract for items that can be scored, each exposing a reference string.
 */
package com.lanlevia.forms.core.scoring;

public abstract interface IScoreable
{
  public abstract String getReference();
}
