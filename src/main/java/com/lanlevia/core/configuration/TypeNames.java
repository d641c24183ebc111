/*
 * Keeps a static two-way registry between Java classes and the type-name strings stored with each
 * setting. Four wrapper types and DiaryPermissions are registered up front, and register adds or
 * replaces entries at runtime. getTypeName serves writes, while getType and isKnownTypeName serve
 * reads.
 */
package com.lanlevia.core.configuration;

import com.lanlevia.visits.diary.utils.DiaryPermissions;

import java.util.Hashtable;
import java.util.Map;

public class TypeNames {
	private static Hashtable<Class<?>, String> typeNames = new Hashtable<Class<?>, String>();

	static {
		typeNames.put(Boolean.class, "System.Boolean, mscorlib");
		typeNames.put(Integer.class, "System.Int32, mscorlib");
		typeNames.put(String.class, "System.String, mscorlib");
		typeNames.put(Double.class, "System.Double, mscorlib");
		typeNames.put(DiaryPermissions.class, "LanleVia.Diary.DiaryPermissions");
	}

	public static boolean isKnownTypeName(String typeName) {
		// Hashtable.contains searches the values, so this checks the name strings rather than the
		// classes.
		return TypeNames.typeNames.contains(typeName);
	}

	public static boolean isKnownType(Class<?> type) {
		return typeNames.containsKey(type);
	}

	public static String getTypeName(Class<?> type) {
		return typeNames.get(type);
	}

	public static Class<?> getType(String typeName) {
		// Linear scan of the registry; if two classes share one name, whichever the table yields
		// first is returned.
		for (Map.Entry<Class<?>, String> value : typeNames.entrySet()) {
			if (value.getValue().equals(typeName)) {
				return value.getKey();
			}
		}
		return null;
	}

	public static void register(Class<?> type, String typeName) {
		// Registering a class again replaces its name.
		typeNames.put(type, typeName);
	}
}
