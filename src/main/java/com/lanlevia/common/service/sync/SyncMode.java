/*
 * Direction or kind of a synchronisation run, recorded in results and errors.
 */
package com.lanlevia.common.service.sync;

public enum SyncMode
{
    Both,
    Up,
    Down,
    Online,
    None
}
