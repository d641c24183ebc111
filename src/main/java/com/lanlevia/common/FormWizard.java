package com.lanlevia.common;

import com.lanlevia.core.MessageHandler;

/**
 * An interface that defines the methods required for subscribing to {@link FormWizard} events
 */
public interface FormWizard {
    /**
     * Listeners receive the wizard itself as the message.
     */
    void setOnFailure(MessageHandler<FormWizard> listener);
    void setOnSuccess(MessageHandler<FormWizard> listener);

    void next();
    void previous();
    void cancel();
}
