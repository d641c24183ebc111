/*
 * Stores a primitive boolean as "Y" or "N", and reads back true only for "Y" in any case.
 */
package com.lanlevia.core.data.sqlite;

public class PrimitiveBooleanToStringConverter implements IValueConverter{

    @Override
    public Class<?> getSourceType() {
        return boolean.class;
    }

    @Override
    public Class<?> getTargetType() {
        return String.class;
    }

    @Override
    public boolean shouldConvert(Class<?> dataItemType) {
        // A primitive class is assignable only from itself, so this matches boolean.class but not
        // Boolean.class.
        return dataItemType.isAssignableFrom(getSourceType());
    }

    @Override
    public Object to(Object value, Class<?> dataItemType) {
        // A null or any text other than "Y" reads as false.
        return value != null && value.toString().equalsIgnoreCase("Y");
    }

    @Override
    public Object from(Object value, Class<?> dataItemType) {
        return (boolean)value ? "Y" : "N";
    }
}
