package com.lanlevia.syncrouter.storage;

/** What to do with an inbound change that failed to apply. */
public enum ResolutionResult {
    Ignore,
    Retry,
    Throw
}
