/*
 * Most qualifiers in this package name this annotation through f0_2, while its own f0_2 list is
 * empty; e_2 lists the local and resource variable constants, and g0_2 lists both explicit-bound
 * constants.
 */
package type.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import w4.f0_2;
import w4.g0_2;
import w4.i0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@w4.e_2({i0_2.LOCAL_VARIABLE, i0_2.RESOURCE_VARIABLE})
@f0_2({})
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
public @interface TypeQualifierG {
}
