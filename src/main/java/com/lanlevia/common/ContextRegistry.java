package com.lanlevia.common;

import com.lanlevia.forms.core.MappingType;

import java.util.LinkedHashMap;

/**
 * Holds the registered contexts, keyed by mapping type.
 */
public interface ContextRegistry {
    void addContext(MappingType mappingType, ContextItem context);
    void removeContext(MappingType mappingType);
    void clearContexts();
    /**
     * Being a map, this holds at most one context per mapping type; LinkedHashMap keeps insertion
     * order.
     */
    LinkedHashMap<MappingType, ContextItem> getContexts();
}
