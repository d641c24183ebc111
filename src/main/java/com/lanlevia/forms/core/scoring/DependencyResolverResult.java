/*
 * Two public flags reporting dependency resolution: all resolved, and a null value found.
 */
package com.lanlevia.forms.core.scoring;

public class DependencyResolverResult
{
  public boolean allDependenciesResolved;
  public boolean nullValueFound;
}
