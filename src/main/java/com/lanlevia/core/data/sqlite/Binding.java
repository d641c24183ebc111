/*
 * Copies values between entity objects and SQLite using Column metadata. One bind reads a Cursor
 * cell into an entity setter, another writes an entity getter's value into ContentValues, and a
 * third turns a lone value into text. All three encode types the same way: booleans as 1 or 0,
 * dates as ISO text, UUIDs as text and enums as their ordinal index, so what one writes the other
 * reads back. The type they switch on is Column's column type after any converter, and Column's
 * getValue and setValue apply the converter around these methods.
 */
package com.lanlevia.core.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanlevia.core.DateUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Binding {
    /**
     * Reads the cell at columnIndex, decodes it by the column type, and hands it to
     * Column.setValue, which may swap a null for the DbNullValue and run the converter before
     * calling the setter.
     */
    public static void bind(Object object, Column column, Cursor cursor, int columnIndex) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        if (object == null) {
            throw new IllegalArgumentException("object cannot be null");
        } else if (column == null) {
            throw new IllegalArgumentException("column cannot be null");
        } else if (cursor == null) {
            throw new IllegalArgumentException("cursor cannot be null");
        } else if (columnIndex < 0 || columnIndex >= cursor.getColumnCount()) {
            throw new IndexOutOfBoundsException("index was out of bounds");
        }

        Object value;
        Class<?> type = column.getColumnType();
        // A database null goes through getNullValue, so primitive setters are not handed null,
        // unless the column has a DbNullValue, which Column.setValue then puts in its place.
        if (cursor.isNull(columnIndex)) {
            value = column.dbNullValue != null ? null : getNullValue(type);
        } else if (type.equals(UUID.class)) {
            // UUIDs are stored as their string form; text that is not a valid UUID makes
            // UUID.fromString throw IllegalArgumentException.
            value = UUID.fromString(cursor.getString(columnIndex));
        } else if (type.equals(String.class)) {
            value = cursor.getString(columnIndex);
        } else if (type.equals(Integer.class) || type.equals(int.class)) {
            value = cursor.getInt(columnIndex);
        } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
            // Only the integer 1 reads as true, so 0, 2 or -1 all read as false.
            value = cursor.getInt(columnIndex) == 1;
        } else if (type.equals(Date.class)) {
            String dateString = cursor.getString(columnIndex);
            // Dates are stored as text, the same form formatIsoDateTime writes in the
            // ContentValues bind.
            value = DateUtils.parseDateTime(dateString);
        } else if (type.equals(Double.class) || type.equals(double.class)) {
            value = cursor.getDouble(columnIndex);
        } else if (type.equals(Byte[].class) || type.equals(byte[].class)) {
            value = cursor.getBlob(columnIndex);
        } else if (type.equals(Short.class) || type.equals(short.class)) {
            value = cursor.getShort(columnIndex);
        } else if (type.equals(Long.class) || type.equals(long.class)) {
            value = cursor.getLong(columnIndex);
        } else if (type.isEnum()) {
            // The stored integer is the constant's position in declaration order, so 2 gives the
            // third constant. An index past the end throws ArrayIndexOutOfBoundsException.
            value = type.getEnumConstants()[cursor.getInt(columnIndex)];
        } else {
            throw new UnsupportedOperationException(String.format("Unsupported Type %s", type));
        }
        // Unsupported types have already thrown, so a setter is reached only with a decoded value
        // or a null substitute.
        column.setValue(object, value);
    }

    /**
     * Picks a default for a database null so that primitive setters get a value they accept.
     * Wrapper, String, Date, UUID and array types get null.
     */
    private static Object getNullValue(Class<?> type) {
        if (type.equals(int.class) || type.equals(double.class) || type.equals(long.class)) {
            // The boxed Integer 0 also serves double and long setters, because reflective
            // invocation unboxes it and widens the int to the parameter type.
            return 0;
        }

        if (type.equals(short.class)) {
            return (short) 0;
        }

        if (type.equals(boolean.class)) {
            return false;
        }

        if (type.isEnum()) {
            // An enum column with a null cell reads as its first declared constant; an enum with
            // no constants would throw here.
            return type.getEnumConstants()[0];
        }
        return null;
    }

    /**
     * Writes one column of the entity into contentValues under the column name. The value comes
     * from Column.getValue, so it has already been through the converter and MaxLength truncation.
     */
    public static void bind(Object object, Column column, ContentValues contentValues) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        if (object == null) {
            throw new IllegalArgumentException("object cannot be null");
        } else if (column == null) {
            throw new IllegalArgumentException("column cannot be null");
        } else if (contentValues == null) {
            throw new IllegalArgumentException("values cannot be null");
        }

        Class<?> type = column.getColumnType();
        String name = column.getName();
        Object value = column.getValue(object);

        if (value == null) {
            // A null from the getter always becomes SQL NULL, whatever the column type.
            contentValues.putNull(name);
        } else if (type.equals(UUID.class)) {
            contentValues.put(name, ((UUID) value).toString());
        } else if (type.equals(String.class)) {
            contentValues.put(name, (String) value);
        } else if (type.equals(Integer.class) || type.equals(int.class)) {
            contentValues.put(name, (Integer) value);
        } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
            // Booleans are written as 1 or 0, which the Cursor bind reads back, since only 1 reads
            // as true.
            contentValues.put(name, ((Boolean) value) ? 1 : 0);
        } else if (type.equals(Date.class)) {
            contentValues.put(name, DateUtils.formatIsoDateTime((java.util.Date) value));
        } else if (type.equals(Double.class) || type.equals(double.class)) {
            contentValues.put(name, (Double) value);
        } else if (type.equals(Byte[].class) || type.equals(byte[].class)) {
            contentValues.put(name, (byte[]) value);
        } else if (type.equals(Short.class) || type.equals(short.class)) {
            contentValues.put(name, (Short) value);
        } else if (type.equals(Long.class) || type.equals(long.class)) {
            contentValues.put(name, (Long) value);
        } else if (type.isEnum()) {
            Object[] enumArray = type.getEnumConstants();
            for (int i = 0; i < enumArray.length; i++) {
                if (enumArray[i].equals(value)) {
                    contentValues.put(name, i);
                    return;
                }
            }
        } else {
            throw new UnsupportedOperationException(String.format("Unsupported Type %s", type));
        }
    }

    /**
     * Turns a single value into text with the same encoding as stored columns, applying the first
     * converter whose shouldConvert accepts the value's runtime class; null in gives null out.
     */
    public static String bind(Object object, List<IValueConverter> converters) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        if (object == null) {
            return null;
        }

        if (converters != null) {
            for (IValueConverter converter : converters) {
                // Only the first matching converter runs, so the order of the list decides which
                // conversion applies.
                if (converter.shouldConvert(object.getClass())) {
                    object = converter.from(object, object.getClass());
                    break;
                }
            }
        }

        if (object.getClass().equals(Boolean.class) || object.getClass().equals(boolean.class)) {
            return ((Boolean) object) ? "1" : "0";
        } else if (object.getClass().equals(Date.class)) {
            return DateUtils.formatIsoDateTime((java.util.Date) object);
        } else if (object.getClass().isEnum()) {
            Object[] enumArray = object.getClass().getEnumConstants();
            for (int i = 0; i < enumArray.length; i++) {
                if (enumArray[i].equals(object)) {
                    return String.valueOf(i);
                }
            }
        }

        // Numbers, strings, UUIDs and converter output fall through to toString.
        return object.toString();
    }
}
