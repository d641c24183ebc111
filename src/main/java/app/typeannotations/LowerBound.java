/*
 * Declares a documented, runtime-retained type-use annotation with no elements. It carries the
 * LOWER_BOUND constant and lists SupportedTypeKinds in f0_2.
 */
package app.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import w4.f0_2;
import w4.i0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@w4.e_2(i0_2.LOWER_BOUND)
@f0_2({SupportedTypeKinds.class})
public @interface LowerBound {
}
