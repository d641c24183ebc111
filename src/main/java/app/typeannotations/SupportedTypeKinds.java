/*
 * Declares a documented, runtime-retained type-use annotation with no elements. Its
 * meta-annotations list the eight primitive type kinds, the PRIMITIVE and STRING constants, and
 * TypeMarker in f0_2.
 */
package app.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import w4.b0_2;
import w4.f0_2;
import w4.h0_2;
import w4.s_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@b0_2({s_2.PRIMITIVE, s_2.STRING})
@w4.e_2(typeKinds = {h0_2.BOOLEAN, h0_2.BYTE, h0_2.CHAR, h0_2.DOUBLE, h0_2.FLOAT, h0_2.INT, h0_2.LONG, h0_2.SHORT})
@f0_2({TypeMarker.class})
public @interface SupportedTypeKinds {
}
