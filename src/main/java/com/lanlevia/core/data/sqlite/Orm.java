/*
 * Builds SQLite column declarations from Column metadata. getSqlType maps the column type after
 * any converter to a SQL type name, and getSqlDeclaration wraps it with the quoted name and
 * primary-key, autoincrement, not-null and collate clauses.
 */
package com.lanlevia.core.data.sqlite;

import java.util.Date;
import java.util.UUID;

public class Orm {
    public static String getSqlDeclaration(Column column) {
        // A nullable string column named Title gives "\"Title\" varchar(140) collate NOCASE ",
        // with a trailing space after each clause.
        String decl = String.format("\"%s\" %s ", column.getName(), getSqlType(column));

        if (column.isPk()) {
            decl += "primary key ";
        }
        if (column.isAutoInc()) {
            decl += "autoincrement ";
        }
        if (!column.isNullable()) {
            decl += "not null ";
        }
        if (column.getCollation() != null && column.getCollation().length() != 0) {
            decl += String.format("collate %s ", column.getCollation());
        }

        return decl;
    }

    public static String getSqlType(Column column) {
        Class<?> clrType = column.getColumnType();

        if (clrType.equals(Boolean.class) || clrType.equals(boolean.class)) {
            return "integer";
        } else if (clrType.equals(Integer.class) || clrType.equals(int.class)) {
            return "integer";
        } else if (clrType.equals(Short.class) || clrType.equals(short.class)) {
            return "integer";
        } else if (clrType.isEnum()) {
            return "integer";
        }
        else if (isLongAutoIncrement(clrType, column)) {
            return "integer";
        }
        else if (clrType.equals(Long.class) || clrType.equals(long.class)) {
            return "bigint";
        } else if (clrType.equals(Double.class) || clrType.equals(double.class)) {
            return "float";
        } else if (clrType.equals(String.class)) {
            return String.format("varchar(%s)", column.getMaxStringLength());
        }
        else if (clrType.equals(UUID.class)) {
            // UUIDs use the same varchar length as strings, 140 by default.
            return String.format("varchar(%s)", column.getMaxStringLength());
        } else if (clrType.equals(Date.class)) {
            return "datetime";
        } else if (clrType.equals(Byte[].class) || clrType.equals(byte[].class)) {
            return "blob";
        } else {
            throw new UnsupportedOperationException(String.format("Don't know about %s", clrType));
        }
    }

    private static boolean isLongAutoIncrement(Class<?> clrType, Column column) {
        return column.isAutoInc() && (clrType.equals(Long.class) || clrType.equals(long.class));
    }
}
