package com.lanlevia.forms.events;

/**
 * Fired to signal that the form should be saved when invoking external apps from the form.
 */
public class SaveFormWhenInvokingExternalApp {
    /**
     * No fields. Subscribers react to the type alone.
     */
    public SaveFormWhenInvokingExternalApp() {
    }
}
