/*
 * Stores any enum as the first letter of its constant name. Reading returns the first constant, in
 * declaration order, whose name starts with the stored text, so constants that share a first
 * letter read back as the earlier one.
 */
package com.lanlevia.core.data.sqlite;

public class EnumToStringConverter extends ValueConverter<Enum, String> {

    public EnumToStringConverter() {
        super(Enum.class, String.class);
    }

    @Override
    public boolean shouldConvert(Class<?> dataItemType) {
        return dataItemType.isEnum();
    }

    @Override
    protected String internalFrom(Enum value, Class<?> dataItemType) {
        return value.name().substring(0, 1);
    }

    @Override
    protected Enum internalTo(String value, Class<?> dataItemType) {
        for (Object enumConstant : dataItemType.getEnumConstants()) {
            Enum e = (Enum) enumConstant;
            // startsWith is case-sensitive; text that matches no constant returns null.
            if (e.name().startsWith(value)) {
                return e;
            }
        }
        return null;
    }
}
