/*
 * Base schema that asks the subclass once, on the first getClasses call, to fill the list of model
 * classes, then returns that cached list; the post-creation hook does nothing by default.
 */
package com.lanlevia.core.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DbSchema implements IDbSchema {

    private List<Class<?>> classes;

    protected abstract void internalGetClasses(List<Class<?>> classes);

    @Override
    public void afterCreateTableForType(IDatabase database, Class<?> type) {
    }

    @Override
    public List<Class<?>> getClasses() {
        if (classes == null) {
            classes = new ArrayList<Class<?>>();
            internalGetClasses(classes);
        }
        return classes;
    }

}
