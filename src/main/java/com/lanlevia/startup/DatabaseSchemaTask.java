/*
 * Prepares the local database at startup. initialiseOnce registers the sync and shell schemas with
 * the service registry. The background work adds the value converters to the database, then builds
 * every IDbSchema the locator returns, so schemas registered elsewhere are built as well.
 */
package com.lanlevia.startup;

import android.os.AsyncTask;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IDbSchema;
import com.lanlevia.core.data.SchemaBuilder;
import com.lanlevia.core.data.sqlite.ActivityFrequencyEnumToStringConverter;
import com.lanlevia.core.data.sqlite.BooleanToStringConverter;
import com.lanlevia.core.data.sqlite.EnumToStringConverter;
import com.lanlevia.core.data.sqlite.PrimitiveBooleanToStringConverter;
import com.lanlevia.core.data.sqlite.StatusActionEnumToStringConverter;
import com.lanlevia.core.data.sqlite.TaskTypeEnumToStringConverter;
import com.lanlevia.core.data.sqlite.UUIDToStringConverter;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.shell.ShellSchema;
import com.lanlevia.syncrouter.SyncSchema;

import java.util.List;

import di.ServiceLocator;
import di.ServiceRegistry;

/**
 * Registers the value converters and builds every registered {@link IDbSchema}.
 */
public class DatabaseSchemaTask extends AsyncStartupStep {
    public DatabaseSchemaTask(StartupActivity activity) {
        super(activity);
    }

    @Override
    protected void initialiseOnce() {
        (ServiceLocator.getDefault().getInstance(ServiceRegistry.class))
                .register(SyncSchema.class);
        // The shell's own tables (solutions, applications, user attributes) have no module to
        // register them, so they are registered with the sync schema.
        (ServiceLocator.getDefault().getInstance(ServiceRegistry.class))
                .register(ShellSchema.class);
    }

    @Override
    protected void runInBackground(AsyncTask task) {
        // The converters are added to the database's list before any schema is built, so
        // SchemaBuilder works with the full set; each run of this method adds a fresh instance of
        // each of the seven.
        IDatabase database = ServiceLocator.getDefault().getInstance(IDatabase.class);
        database.getConverters().add(new StatusActionEnumToStringConverter());
        database.getConverters().add(new TaskTypeEnumToStringConverter());
        database.getConverters().add(new ActivityFrequencyEnumToStringConverter());
        database.getConverters().add(new BooleanToStringConverter());
        database.getConverters().add(new PrimitiveBooleanToStringConverter());
        database.getConverters().add(new EnumToStringConverter());
        database.getConverters().add(new UUIDToStringConverter());

        // The count is logged before building, so an empty list shows as "Schemas count = 0" and
        // the loop then builds nothing.
        List<IDbSchema> schemas = ServiceLocator.getDefault().getAll(IDbSchema.class);
        LoggerFactory.getLogger(getClass()).info("Schemas count = %1$s", schemas.size());
        SchemaBuilder builder = new SchemaBuilder(database);

        // Schemas are built one at a time in the order getAll returns them; an exception from
        // build stops the remaining ones.
        for (IDbSchema schema : schemas) {
            builder.build(schema);
        }
    }
}
