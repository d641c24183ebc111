package auth;

import android.app.Activity;

import com.lanlevia.core.MessageHandler;

/**
 * Published when back is pressed, so that a subscriber that handles back itself (closing a panel,
 * asking to discard) can mark the event handled and stop the default back action. A busy
 * subscriber holds back off the same way.
 */
public class CanGoBackEvent {

    private final MessageHandler<Void> goBack;
    private final Activity activity;
    private boolean handled;
    private boolean busy;
    private boolean canGoBack;

    public CanGoBackEvent(MessageHandler<Void> goBack, Activity activity) {
        this.goBack = goBack;
        this.activity = activity;
    }

    public boolean isHandled() {
        return handled || busy;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    /** True when a subscriber said it can go back, or went back itself by handling the event. */
    public boolean canGoBack() {
        return canGoBack || handled;
    }

    public Activity getActivity() {
        return activity;
    }
}
