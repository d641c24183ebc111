package dispatch;

/**
 * Runs callbacks on the main thread; core/events/MainThreadDispatcher implements it.
 */
public interface ConfigProvider {
    void post(Runnable runnable);

    /** The delay is in milliseconds. */
    void postDelayed(Runnable runnable, int delay);
}
