/*
 * Converter contract: shouldConvert chooses by type, from maps toward getTargetType when writing,
 * and to maps back when reading.
 */
package com.lanlevia.core.data.sqlite;

public interface IValueConverter {
    Class<?> getSourceType();
    Class<?> getTargetType();
    boolean shouldConvert(Class<?> dataItemType);

    Object to(Object value, Class<?> dataItemType);
    Object from(Object value, Class<?> dataItemType);
}
