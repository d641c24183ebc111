package com.lanlevia.syncrouter;

/**
 * Implemented by objects that can produce a string identifying themselves uniquely.
 */
public interface IUniqueIdentifier {
    /**
     * Generate the unique identifier for the object.
     * @return String
     */
    String getUniqueIdentifier();
}
