package com.lanlevia.forms.events;

/**
 * Fired to indicate whether the user has confirmed that they wish to discard changes or not.
 */
public class DiscardDocumentConfirmationEvent {

    private final boolean shouldDiscard;
    /**
     * position is stored as given, with no range check, so the receiver must check it against its
     * own list.
     */
    private final int position;

    public DiscardDocumentConfirmationEvent(boolean discard, int position) {
        this.shouldDiscard = discard;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Gets whether the discard changes option has been chosen.
     *
     * @return {@code true} if the discard changes option has been chosen, {@code false} otherwise.
     */
    public boolean getShouldDiscard() {
        return shouldDiscard;
    }
}
