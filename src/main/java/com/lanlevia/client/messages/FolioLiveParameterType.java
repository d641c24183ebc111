package com.lanlevia.client.messages;

/**
 * Value kind of a FolioLiveParameter. getType returns null until it is set.
 */
public enum FolioLiveParameterType {

    /**
     * A boolean (True or False).
     */
    Boolean,
    /**
     * A date and time.
     */
    DateTime,
    /**
     * An integer value.
     */
    Integer,
    /**
     * A floating point number.
     */
    Float,
    /**
     * A string of characters.
     */
    String
}
