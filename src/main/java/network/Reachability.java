package network;

/**
 * Why a server call could not go out.
 */
public enum Reachability {
    NotReachable
}
