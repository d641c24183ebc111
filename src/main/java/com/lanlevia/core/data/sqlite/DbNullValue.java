/*
 * Text a setter receives in place of a database null; Column parses it according to the column
 * type.
 */
package com.lanlevia.core.data.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface DbNullValue {
    String value();
}
