package com.lanlevia.visits.events;

/**
 * Tells whether the jump-to-date button should be disabled.
 */
public class DisableJumpToDateButton {

    /**
     * Fixed at construction. Subscribers read it through getShouldDisableButton.
     */
    private boolean shouldDisableButton;

    public DisableJumpToDateButton(boolean shouldDisableButton) {
        this.shouldDisableButton = shouldDisableButton;
    }

    public boolean getShouldDisableButton() {
        return shouldDisableButton;
    }
}
