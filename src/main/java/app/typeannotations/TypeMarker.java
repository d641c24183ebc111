/*
 * Declares a documented, runtime-retained type-use annotation with no elements. Its f0_2 list is
 * empty, which ends the chain that starts at LowerBound.
 */
package app.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import w4.f0_2;
import w4.q_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2({})
@w4.h_2
@q_2
public @interface TypeMarker {
}
