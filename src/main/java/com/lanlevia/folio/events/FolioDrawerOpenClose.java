/*
 * Immutable event telling listeners whether the folio drawer is opening (true) or closing (false).
 */
package com.lanlevia.folio.events;

public class FolioDrawerOpenClose {
    private final boolean opening;

    public boolean isOpening() {
        return opening;
    }

    public FolioDrawerOpenClose(boolean opening) {
        this.opening = opening;
    }
}
