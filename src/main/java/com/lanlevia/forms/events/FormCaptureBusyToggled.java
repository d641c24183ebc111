/*
 * Event telling whether form capture is now busy, through one flag set at construction.
 */
package com.lanlevia.forms.events;

public class FormCaptureBusyToggled {

    private boolean isBusy;

    public FormCaptureBusyToggled(boolean isBusy) {
        this.isBusy = isBusy;
    }

    public boolean isBusy() {
        return isBusy;
    }
}
