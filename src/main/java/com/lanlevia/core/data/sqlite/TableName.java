/*
 * Runtime-retained class annotation whose value TableMapping uses as the table name; an empty
 * value falls back to the class's simple name.
 */
package com.lanlevia.core.data.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
public @interface TableName {
	String value();
}
