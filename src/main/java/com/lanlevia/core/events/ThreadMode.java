package com.lanlevia.core.events;

/**
 * Chosen per subscription and fixed at the first add of a handler.
 */
public enum ThreadMode
{
    /// <summary>
    /// Indicates that messages should be delivered on the same thread the was used when the message was published.
    /// Typically this will have the best performance and should be relied upon an optimistic default.
    /// </summary>
    PublisherThread,
    /// <summary>
    /// Indicates that messages should be delivered on the UI thread (if any).
    /// </summary>
    UIThread
};
