package com.lanlevia.shell.events;

/**
 * 
 * A lifecycle event for a fragment
 * 
 */
public class FragmentLifecycleEvent
{

    public enum State
    {
        /**
         * The fragment is hidden or paused
         */
        PAUSED,

        /**
         * The fragment is shown or has resumed
         */
        RESUMED,

        /**
         * The fragment has been destroyed
         */
        DESTROYED
    }

    private State state;

    /**
     * The state is fixed at construction and has no setter.
     */
    public FragmentLifecycleEvent(State state)
    {
        this.state = state;
    }

    /**
     * The state of the fragment lifecycle event
     * 
     * @return the fragment state
     */
    public State getState()
    {
        return this.state;
    }

}
