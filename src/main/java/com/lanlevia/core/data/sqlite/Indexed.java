/*
 * Marks a setter whose column Column reports as indexed through isIndexed.
 */
package com.lanlevia.core.data.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Indexed {
}
