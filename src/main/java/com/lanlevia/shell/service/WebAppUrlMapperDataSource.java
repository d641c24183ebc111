/*
 * Resolves "ref" placeholders by searching property stores for the attribute name. The stores come
 * from the user's attributes and from every context in the ContextRegistry that is a
 * PropertyStore. It returns the value of the first store that has the property, and null for other
 * keys, missing services or no match.
 */
package com.lanlevia.shell.service;

import di.ServiceLocator;

import com.lanlevia.common.ContextItem;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.PropertyDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebAppUrlMapperDataSource extends UrlMapperDataSource {
    @Override
    public String internalGetValue(String dataSourceKey, String attributeName) {
        // The comparison ignores case, so "REF" also matches. A null key throws a
        // NullPointerException here.
        if (!dataSourceKey.equalsIgnoreCase("ref")) {
            return null;
        }

        ContextRegistry registry = ServiceLocator.getDefault().getInstance(ContextRegistry.class);

        IUserService userService = ServiceLocator.getDefault().getInstance(IUserService.class);

        if (userService == null || registry == null)
            return null;

        LinkedHashMap<MappingType, ContextItem> contexts = registry.getContexts();

        // LinkedHashMap fixes the search order: these three keys first, then new context keys in
        // registry order. A context stored under an existing key replaces that store but keeps its
        // place in the order.
        LinkedHashMap<MappingType, PropertyStore> source = new LinkedHashMap<>();

        // placeholders without a store; skipped in the lookup below
        source.put(MappingType.TaskAdditionalProperty, null);
        source.put(MappingType.VisitAdditionalProperty, null);
        source.put(MappingType.UserAttribute, userService.getUserAttributes());

        // Contexts that are not PropertyStores are ignored.
        for (Map.Entry<MappingType, ContextItem> entry : contexts.entrySet()) {
            if (entry.getValue() instanceof PropertyStore) {
                source.put(entry.getKey(), (PropertyStore) entry.getValue());
            }
        }

        // The first store that contains the property wins. For example, a user attribute shadows a
        // property of the same name in a context added later.
        for (Map.Entry<MappingType, PropertyStore> entry : source.entrySet()) {
            PropertyStore store = entry.getValue();
            if (store == null) {
                continue;
            }

            MutableHolder<PropertyDefinition> val = new MutableHolder<PropertyDefinition>();

            boolean found = store.getPropertyValue(attributeName, val);

            if (found) {
                // Assumes every stored property definition is a ValuedPropertyDefinition; any
                // other type makes this cast throw.
                return ((ValuedPropertyDefinition) val.getValue()).getValue();
            }
        }

        return null;
    }
}
