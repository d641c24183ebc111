/*
 * Migrates the database to SQLCipher version 4 when needed. onStepChanged registers two observers
 * on the activity: progressSignal shows a progress dialog, and migrationDone hides it and advances
 * the wizard. If migration is needed, the step signals progress, subscribes to
 * DatabaseMigrationEvent and starts DatabaseMigrationService. The event handler stops the service
 * and posts migrationDone. Otherwise version 4 is recorded and the wizard advances at once.
 */
package com.lanlevia.startup;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.lanlevia.R;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.KeyValueStore;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SingleLiveEvent;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.events.DatabaseMigrationEvent;
import com.lanlevia.shell.service.DatabaseMigrationService;

import di.ServiceLocator;

public class SqlCipherMigrationStep extends BaseStartupStep {
    private static final int SQL_CIPHER_VERSION = 4;
    private static final String SQL_CIPHER_VERSION_KEY = "sqlCipherVersion";
    private static final String SQL_CIPHER_STORE_KEY = "SQLCipher";

    private SingleLiveEvent<Void> migrationDone = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> progressSignal = new SingleLiveEvent<>();
    private Context context;
    private Intent migrationIntent;
    private EventAggregator eventBus;

    public SqlCipherMigrationStep(Context context) {
        this.context = context;
    }

    /**
     * True only when a database version is recorded and the stored SQLCipher version is below 4.
     * Example: database version 7 with no SQLCipher entry reads as 0, so the result is true; with
     * no database version recorded the result is false.
     */
    private static boolean needsSqlCipherMigration(KeyValueStore store) {
        int version = -1;

        if (store.open(DatabaseVersionUpgradeTask.STORE_KEY)) {
            try {
                version = Integer.parseInt(store.getValue(DatabaseVersionUpgradeTask.KEY));
            } finally {
                store.close();
            }
        }

        if (version == -1) {
            // No database version recorded yet, so there is nothing to migrate
            return false;
        }

        int sqlCipherVersion = 0;

        if (store.open(SQL_CIPHER_STORE_KEY)) {
            try {
                String sqlCipherVersionStr = store.getValue(SQL_CIPHER_VERSION_KEY);
                if (sqlCipherVersionStr != null) {
                    sqlCipherVersion = Integer.parseInt(sqlCipherVersionStr);
                }
            } finally {
                store.close();
            }
        }

        return sqlCipherVersion < SQL_CIPHER_VERSION;
    }

    /**
     * Records SQL_CIPHER_VERSION as a string, and does nothing when createStore returns false.
     */
    public static void markSqlCipherVersion(KeyValueStore sharedPreferences) {
        if (!sharedPreferences.createStore(SQL_CIPHER_STORE_KEY)) {
            return;
        }

        try {
            sharedPreferences.putValue(SQL_CIPHER_VERSION_KEY, String.valueOf(SQL_CIPHER_VERSION));
        } finally {
            sharedPreferences.close();
        }
    }

    /**
     * postValue hands completion to migrationDone from whatever thread publishes the event; the
     * handler then removes its own subscription.
     */
    private MessageHandler<DatabaseMigrationEvent> migrationFinishedListener = new MessageHandler<DatabaseMigrationEvent>() {
        @Override
        public void perform(DatabaseMigrationEvent message) {
            context.stopService(migrationIntent);
            migrationDone.postValue(null);
            eventBus.unsubscribe(DatabaseMigrationEvent.class, this);
        }
    };

    @Override
    public void onStepChanged(final FormWizard wizard, Direction direction) {
        KeyValueStore sharedPreferences = ServiceLocator.getDefault().getInstance(KeyValueStore.class);

        // The context must be a FragmentActivity, since it is cast to act as lifecycle owner for
        // both observers and for the dialog helpers.
        migrationDone.observe((FragmentActivity) context, new Observer<Void>() {
            @Override public void onChanged(Void aVoid) {
                UIUtils.dismissProgressDialogFragment((FragmentActivity) context);
                wizard.next();
            }
        });

        progressSignal.observe((FragmentActivity) context, new Observer<Void>() {
            @Override public void onChanged(Void aVoid) {
                UIUtils.showProgressDialogFragment((FragmentActivity) context, R.string.shell_sqlcipher_migration);
            }
        });

        // The listener is subscribed before the service starts, so a completion event from the
        // service cannot arrive unheard.
        if (needsSqlCipherMigration(sharedPreferences)) {

            progressSignal.setValue(null);
            migrationIntent = new Intent(context, DatabaseMigrationService.class);

            eventBus = ServiceLocator.getDefault().getInstance(EventAggregator.class);
            eventBus.subscribeDefault(DatabaseMigrationEvent.class, migrationFinishedListener);
            context.startService(migrationIntent);

        } else {

            // Recording version 4 here makes later starts read it as already at target and skip
            // migration.
            markSqlCipherVersion(sharedPreferences);
            wizard.next();
        }
    }
}
