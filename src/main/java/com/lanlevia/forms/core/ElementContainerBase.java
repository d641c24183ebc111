/*
 * An element that also holds child elements. add gives the child an order from the last child
 * already held and then appends it to a collection bound to this container; it returns this so
 * calls can be chained.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public class ElementContainerBase extends Element implements com.lanlevia.forms.core.IElementContainer {
    private ElementCollection elements = new ElementCollection(this);

    @Override
    public IElementContainer add(Element e) {
        ElementOrderGenerator.updateOrder(getElements(), e);
        getElements().add(e);
        return this;
    }

    @Override
    public ElementCollection getElements() {
        return elements;
    }

    private UUID themeGuid;

    public UUID getThemeGuid() {
        return themeGuid;
    }

    public void setThemeGuid(UUID themeGuid) {
        this.themeGuid = themeGuid;
    }
}
