/*
 * Lets an implementer resize itself, with a flag asking for its large size.
 */
package com.lanlevia.visits.ui;

public interface IAdjustHeight {
    void resize(boolean large);
}
