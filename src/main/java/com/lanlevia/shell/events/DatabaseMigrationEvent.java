package com.lanlevia.shell.events;

/**
 * Notifies that the database migration has completed.
 */
public class DatabaseMigrationEvent
{
}
