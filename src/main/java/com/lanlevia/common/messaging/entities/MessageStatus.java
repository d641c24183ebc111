/*
 * States stored for queued messages and for their status history entries.
 */
package com.lanlevia.common.messaging.entities;

public enum MessageStatus {
    New,
    WIP,
    Processed,
    Error
}
