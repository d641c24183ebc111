/*
 * Marks a setter's column as the primary key; Column also makes such a column not nullable.
 */
package com.lanlevia.core.data.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PrimaryKey {
}
