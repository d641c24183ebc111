/*
 * Unchecked exception that wraps the exception which caused it, with an optional message.
 */
package com.lanlevia.common.service.sync;

public class SyncException extends RuntimeException
{
    public SyncException(Exception inner)
    {
        super(inner);
    }

    public SyncException(String message, Exception inner) { super(message, inner); }
}
