/*
 * Enumerates nine named status actions, with no fields or behaviour of their own.
 */
package com.lanlevia.visits;

public enum StatusAction
{
    NotAssigned,
    None,
    Started,
    NotStarted,
    Held,
    Complete,
    Cancelled,
    Travelling,
    CompleteWithOmit,
}
