/*
 * Opens an IDatabase on SQLite for the Robolectric application and registers four value
 * converters, for booleans, primitive booleans, enums and UUIDs. It then builds each schema passed
 * in, in argument order, through a single SchemaBuilder on that database.
 */
package com.lanlevia.folio;

import com.lanlevia.core.data.DbSchema;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.SQLiteDatabase;
import com.lanlevia.core.data.SchemaBuilder;
import com.lanlevia.core.data.sqlite.BooleanToStringConverter;
import com.lanlevia.core.data.sqlite.EnumToStringConverter;
import com.lanlevia.core.data.sqlite.PrimitiveBooleanToStringConverter;
import com.lanlevia.core.data.sqlite.SQLiteAdapter;
import com.lanlevia.core.data.sqlite.UUIDToStringConverter;

import org.robolectric.RuntimeEnvironment;

/** The app's database with the given schemas, built the way the start's schema step builds it. */
public final class TestDatabase {
    /**
     * Only the static open method is meant to be used, so no instance is created.
     */
    private TestDatabase() {
    }

    /**
     * Called with no schemas, this returns the database with its converters registered and no
     * schema built.
     */
    public static IDatabase open(DbSchema... schemas) {
        IDatabase db = new SQLiteDatabase(new SQLiteAdapter(RuntimeEnvironment.getApplication()));
        db.getConverters().add(new BooleanToStringConverter());
        db.getConverters().add(new PrimitiveBooleanToStringConverter());
        db.getConverters().add(new EnumToStringConverter());
        db.getConverters().add(new UUIDToStringConverter());
        SchemaBuilder builder = new SchemaBuilder(db);
        // Each schema is built in turn with the same builder, in the order the caller gives them.
        for (DbSchema schema : schemas) builder.build(schema);
        return db;
    }
}
