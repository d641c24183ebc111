package com.lanlevia.forms.core;

/**
 * Defines direction of mapping.
 */
public enum MappingDirection {
    /**
     * In is the default direction given to a new MapProperty.
     */
    In,
    Out,
    Both
}
