/*
 * Lists the two persisted entity classes, activities and per-user activity records, by appending
 * them to the list the base schema collects.
 */
package com.lanlevia.requiresattention;

import com.lanlevia.core.data.DbSchema;
import com.lanlevia.requiresattention.entities.ActivityData;
import com.lanlevia.requiresattention.entities.ActivityUserData;

import java.util.List;

public class RequiresAttentionSchema extends DbSchema {

    @Override
    protected void internalGetClasses(List<Class<?>> classList) {
        classList.add(ActivityData.class);
        classList.add(ActivityUserData.class);
    }
}
