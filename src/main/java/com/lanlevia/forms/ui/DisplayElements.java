/*
 * Pairs a list of element responses with the set of positions they occupy; both are stored and
 * returned as given, without copies, so changes made through either reference are shared.
 */
package com.lanlevia.forms.ui;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Position;

import java.util.EnumSet;
import java.util.List;

public class DisplayElements
{
    private List<ElementResponse> elements;

    private EnumSet<Position> position;

  public DisplayElements(List<ElementResponse> elements, EnumSet<Position> position)
  {
       this.elements = elements;
       this.position = position;
  }

    public List<ElementResponse> getElements()
    {
        return elements;
    }

    public EnumSet<Position> getPosition()
    {
        return position;
    }
}
