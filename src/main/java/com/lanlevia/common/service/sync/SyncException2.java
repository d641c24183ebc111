package com.lanlevia.common.service.sync;

/**
 * Unchecked wrapper around another exception, so callers need not declare it.
 */
public class SyncException2 extends RuntimeException
{
    public SyncException2(Exception inner)
    {
        super(inner);
    }

    public SyncException2(String message, Exception inner) { super(message, inner); }
}
