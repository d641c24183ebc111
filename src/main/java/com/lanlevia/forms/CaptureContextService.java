/*
 * Keeps context items keyed by MappingType, one per type, in the order types were first added.
 * Adding an existing type replaces its item in place, and add, remove and clear each lock on the
 * map itself.
 */
package com.lanlevia.forms;

import com.lanlevia.common.ContextItem;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.forms.core.MappingType;

import java.util.LinkedHashMap;

public class CaptureContextService implements ContextRegistry
{
    public static final MappingType BULLETIN_TYPE = MappingType.VisitAdditionalProperty;
    public static final MappingType USER_ATTRIBUTE_TYPE = MappingType.UserAttribute;
    private LinkedHashMap<MappingType, ContextItem> contexts = new LinkedHashMap<MappingType, ContextItem>();

    @Override
    public void addContext(MappingType type, ContextItem item)
    {
        synchronized (contexts)
        {
            contexts.put(type, item);
        }
    }

    @Override
    public void clearContexts()
    {
        synchronized (contexts)
        {
            contexts.clear();
        }
    }

    @Override
    public LinkedHashMap<MappingType, ContextItem> getContexts()
    {
        // Returns the map itself, not a copy, so changes made through it act on the registry
        // directly.
        return contexts;
    }

    @Override
    public void removeContext(MappingType type)
    {
        synchronized (contexts)
        {
            contexts.remove(type);
        }
    }
}
