/*
 * Event holding an integer type; the constructor does not check it against the two constants
 * TYPE_SAVE_ACTION (1) and TYPE_NO_ACTION (0).
 */
package com.lanlevia.forms.events;

public class AddressLookupValidated {

    public static final int TYPE_SAVE_ACTION = 1;
    public static final int TYPE_NO_ACTION = 0;
    private int type;

    public AddressLookupValidated(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
