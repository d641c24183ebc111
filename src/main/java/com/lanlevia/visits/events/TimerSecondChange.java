package com.lanlevia.visits.events;

/**
 * Event carrying a timer's second count as a long.
 */
public class TimerSecondChange {
    
    //region Fields

    private long seconds;
    
    //endregion
    
    //region Constructors

    public TimerSecondChange(long seconds) {
        this.seconds = seconds;
    }
    
    //endregion
    
    //region Properties

    public long getSeconds() {
        return seconds;
    }
    
    //endregion
    
}
