package com.lanlevia.syncrouter;

/** Whether an outbound transaction goes into the batch being built, and whether it fills it. */
public enum IncludeTransaction {
    Yes,
    No,
    Full
}
