package stubserver;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper for the stand-in server (see StubServer): starts it in-process on a free port of
 * 127.0.0.1 with the data of stubs/server/data, and stops it on close.
 *
 * <p>The app builds its server URLs from three values typed on the activation screen, as
 * ServiceEndpoint does: {@code http(s)://<host>/<instance>/}. For this server use
 * host = {@link #host()} ("127.0.0.1:<port>"), instance = {@link #INSTANCE} ("tm") and HTTPS off;
 * {@code new ServiceEndpoint(server.host(), LocalServer.INSTANCE, false)} then points every
 * client here, and {@link #rootUrl()} equals its getRootUrl(). Users, passwords and rows are in
 * the data folder (users.json: alice / alice123, bob / bob123).
 *
 * <pre>
 * try (LocalServer server = LocalServer.start()) {
 *     ServiceEndpoint endpoint = new ServiceEndpoint(server.host(), LocalServer.INSTANCE, false);
 *     ...
 *     server.store().messages   // what the app sent
 * }
 * </pre>
 */
public final class LocalServer implements AutoCloseable {
    public static final String INSTANCE = "tm";
    private final StubServer server;

    private LocalServer(StubServer server) {
        this.server = server;
    }

    public static LocalServer start() throws IOException {
        System.setProperty("stubserver.quiet", "true");
        return new LocalServer(new StubServer(dataDir()).start(0));
    }

    /** stubs/server/data, found from the working directory (Maven runs tests in the checkout root). */
    static Path dataDir() {
        Path p = Paths.get("").toAbsolutePath();
        while (p != null && !p.resolve("stubs/server/data/server.json").toFile().exists()) p = p.getParent();
        if (p == null) throw new IllegalStateException("stubs/server/data not found");
        return p.resolve("stubs/server/data");
    }

    public int port() {
        return server.port();
    }

    /** What to type as host on the activation screen. */
    public String host() {
        return "127.0.0.1:" + server.port();
    }

    /** http://127.0.0.1:port/tm/ - the app's getRootUrl() for host() and INSTANCE. */
    public String rootUrl() {
        return "http://" + host() + "/" + INSTANCE + "/";
    }

    /** The server's data: users, activations, rows, and what the app sent. */
    public Store store() {
        return server.store();
    }

    @Override
    public void close() {
        server.stop();
    }
}
