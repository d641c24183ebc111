package com.lanlevia.common;

import java.io.Serializable;

/**
 * A link from an address option to its full details, relative to the address service's base
 * address.
 */
public class AddressDetailLink implements Serializable {
    private String href;

    public String getHref() {
        return href;
    }
}
