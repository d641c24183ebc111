/*
 * Lists model classes for tables, with a hook run after creation.
 */
package com.lanlevia.core.data;

import java.util.List;

public interface IDbSchema {
    void afterCreateTableForType(IDatabase database, Class<?> type);

    List<Class<?>> getClasses();
}
