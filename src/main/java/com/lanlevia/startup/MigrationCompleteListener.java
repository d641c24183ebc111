/*
 * Callback with a single no-argument method, onMigrationComplete, that returns nothing.
 */
package com.lanlevia.startup;

public interface MigrationCompleteListener {
    void onMigrationComplete();
}
