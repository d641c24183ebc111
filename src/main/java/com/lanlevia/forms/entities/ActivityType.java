/*
 * Lists six activity kinds: Start, Stop, Discard, Complete, EndClean and Delete.
 */
package com.lanlevia.forms.entities;

public enum ActivityType
{
    Start,
    Stop,
    Discard,
    Complete,
    EndClean,
    Delete
}
