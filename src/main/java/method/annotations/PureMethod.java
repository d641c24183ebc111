/*
 * Method annotation kept in class files but not visible through runtime reflection. It has a pure
 * flag defaulting to false and an optional string value.
 */
package method.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PureMethod {
    boolean pure() default false;
    String value() default "";
}
