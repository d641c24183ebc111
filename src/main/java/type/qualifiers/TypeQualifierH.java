/*
 * With an empty Target, it cannot be written on any declaration or type in source; it carries e_2,
 * f0_2 naming TypeQualifierG, and h_2.
 */
package type.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import w4.f0_2;
import w4.i0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@w4.e_2(i0_2.EXCEPTION_PARAMETER)
@f0_2(TypeQualifierG.class)
@w4.h_2
public @interface TypeQualifierH {
}
