package com.lanlevia.syncrouter;

import java.util.UUID;

/// <summary>
/// Generates a unique key from a random UUID
/// </summary>
public class UniqueIdentifier implements IUniqueIdentifier {

    /// <summary>
    /// Generates a unique key
    /// </summary>
    @Override
    public String getUniqueIdentifier() {
        // Each call gives a new random UUID in its 36-character hyphenated text form.
        return UUID.randomUUID().toString();
    }
}
