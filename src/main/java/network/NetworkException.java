package network;

/**
 * Thrown when the server cannot be reached; sync status shows it as not connected.
 */
public class NetworkException extends RuntimeException {

    private final Reachability reachability;

    public NetworkException(Reachability reachability) {
        super("Network " + reachability);
        this.reachability = reachability;
    }

    public Reachability getReachability() {
        return reachability;
    }
}
