/*
 * Pairs a catalogue row with the numeric value entered for it; the catalogue selection view model
 * publishes one whenever a row's quantity changes.
 */
package com.lanlevia.forms.ui.viewmodels;

import com.lanlevia.forms.core.ListItemOption;

public class CatalogueQuantityUpdated {
    private ListItemOption option;
    private Object value;

    public CatalogueQuantityUpdated(ListItemOption option, Object value) {

        this.option = option;
        this.value = value;
    }

    public ListItemOption getOption() {
        return option;
    }

    public Object getValue() {
        return value;
    }
}
