/*
 * Loads the SQLCipher native libraries with the stored context, then advances the wizard.
 */
package com.lanlevia.startup;

import android.content.Context;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;

import net.sqlcipher.database.SQLiteDatabase;

public class SqlCipherLibraryLoadStep extends BaseStartupStep {
    private final Context context;

    public SqlCipherLibraryLoadStep(Context context) {
        this.context = context;
    }

    @Override
    public void onStepChanged(FormWizard wizard, Direction direction) {
        super.onStepChanged(wizard, direction);

        // SQLCipher needs its libraries loaded before any of its databases is opened, so this call
        // comes before next.
        SQLiteDatabase.loadLibs(context);
        wizard.next();
    }
}
