/*
 * Lists the three sources a task can come from.
 */
package com.lanlevia.visits.entities.task;

public enum TaskOrigin {
    External, Server, Client
}
