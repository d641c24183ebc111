/*
 * Member-less runtime type-use annotation that references TypeQualifierG through w_2 rather than
 * f0_2, unlike most siblings.
 */
package type.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import w4.w_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@w_2(TypeQualifierG.class)
public @interface TypeQualifierI {
}
