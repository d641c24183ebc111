/*
 * Runtime-retained marker for type uses and type parameters; f0_2 links it to TypeQualifierG, and
 * it declares no members.
 */
package type.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import w4.f0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2(TypeQualifierG.class)
public @interface TypeQualifierQ {
}
