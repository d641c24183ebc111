/*
 * Converts setting values to and from the text form kept in storage, choosing the conversion by a
 * type-name string.
 */
package com.lanlevia.core.configuration;

import com.lanlevia.core.GsonFactory;

public class ValueConverter {

	public static Object parseValue(String typeName, String value) {
		// Both the bare name and the ", mscorlib" form are accepted for each built-in type.
		if (typeName.equals("System.Boolean") || typeName.equals("System.Boolean, mscorlib")) {
			return Boolean.parseBoolean(value);
		} else if (typeName.equals("System.Int32") || typeName.equals("System.Int32, mscorlib")) {
			return Integer.parseInt(value);
		} else if (typeName.equals("System.String") || typeName.equals("System.String, mscorlib")) {
			return value;
		} else if (typeName.equals("System.Double") || typeName.equals("System.Double, mscorlib") ||
				typeName.equals("System.Decimal") || typeName.equals("System.Decimal, mscorlib")) {
			// Decimal names are also read back as Double.
			return Double.parseDouble(value);
		} else if (TypeNames.isKnownTypeName(typeName)) {
			// Other registered names are decoded from JSON into the class that TypeNames maps them
			// to.
			return GsonFactory.fromJson(TypeNames.getType(typeName), value);
		} else {
			// Unknown names yield null rather than an error.
			return null;
		}

	}

	public static String toValueString(Object value) {

		if (value == null)
			return null;

		Class<?> type = value.getClass();
		// Boolean and String values are written as plain text; every other value, Integer and
		// Double included, is encoded with GsonFactory.toJson.
		if (type == Number.class || type == Boolean.class || type == String.class) {
			return value.toString();
		} else {
			return GsonFactory.toJson(value);
		}

	}
}
