package com.lanlevia.forms.core;

/**
 * Defines additional property mapping type.
 */
public enum MappingType {
    /**
     * VisitAdditionalProperty is the default type given to a new Map.
     */
    VisitAdditionalProperty,
    UserAttribute,
    TaskAdditionalProperty,
    ParentTaskAdditionalProperty
}
