package auth;

import android.app.Activity;

import com.lanlevia.core.MessageHandler;

/**
 * Published when back is pressed on a screen that asked to be told. A subscriber that deals with
 * it marks it handled; it may also say whether going back is allowed now, or that the screen is
 * busy. The back action, when there is one, is the screen's default back navigation.
 */
public class CanGoBackEvent {
    private final MessageHandler<Void> backAction;
    private final Activity sender;
    private boolean handled;
    private boolean busy;
    private boolean canGoBack;

    public CanGoBackEvent(MessageHandler<Void> backAction, Activity sender) {
        this.backAction = backAction;
        this.sender = sender;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean canGoBack() {
        return canGoBack;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }
}
