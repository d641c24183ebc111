package com.lanlevia.visits.events;

/**
 * Marker event without fields; receivers react to its type alone.
 */
public class UndoSelected {
    
    //region Constructors

    public UndoSelected() { }
    
    //endregion
    
}
