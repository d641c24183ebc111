/*
 * Enum of three values: None, Created and Migrated.
 */
package com.lanlevia.core.data.sqlite;

public enum CreateTableResult {
    None,
    Created,
    Migrated
}
