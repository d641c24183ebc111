package authentication;

/**
 * How the app signs in to the server: user name and password, or an identity provider's token.
 */
public enum AuthenticationMode {
    Basic,
    Bearer
}
