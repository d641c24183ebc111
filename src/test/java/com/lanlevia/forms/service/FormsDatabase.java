/*
 * Opens the app's SQLite database through Robolectric's application and registers string
 * converters for Boolean, boolean, enum and UUID values. It then builds the forms schema, so
 * tables and rows can hold those types as text. Tests in this package call open in their @Before
 * step.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.SQLiteDatabase;
import com.lanlevia.core.data.SchemaBuilder;
import com.lanlevia.core.data.sqlite.BooleanToStringConverter;
import com.lanlevia.core.data.sqlite.EnumToStringConverter;
import com.lanlevia.core.data.sqlite.PrimitiveBooleanToStringConverter;
import com.lanlevia.core.data.sqlite.SQLiteAdapter;
import com.lanlevia.core.data.sqlite.UUIDToStringConverter;
import com.lanlevia.forms.FormSchema;

import org.robolectric.RuntimeEnvironment;

/** The app's database with the forms tables, built the way the start's schema step builds it. */
final class FormsDatabase {
    /**
     * Holds only the static open and is never instantiated.
     */
    private FormsDatabase() {
    }

    static IDatabase open() {
        IDatabase db = new SQLiteDatabase(new SQLiteAdapter(RuntimeEnvironment.getApplication()));
        // Converters are added before the schema is built, so they are in place for the forms
        // tables and for every later insert and read.
        db.getConverters().add(new BooleanToStringConverter());
        db.getConverters().add(new PrimitiveBooleanToStringConverter());
        db.getConverters().add(new EnumToStringConverter());
        db.getConverters().add(new UUIDToStringConverter());
        // Builds the forms schema on the database just opened.
        new SchemaBuilder(db).build(new FormSchema());
        return db;
    }
}
