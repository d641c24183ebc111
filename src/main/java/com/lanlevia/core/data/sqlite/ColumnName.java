/*
 * Overrides a setter's column name; an empty value falls back to the setter name minus its "set"
 * prefix.
 */
package com.lanlevia.core.data.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ColumnName {
    String value();
}
