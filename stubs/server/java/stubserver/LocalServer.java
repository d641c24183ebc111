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
    private final String scheme;

    private LocalServer(StubServer server, String scheme) {
        this.server = server;
        this.scheme = scheme;
    }

    public static LocalServer start() throws IOException {
        System.setProperty("stubserver.quiet", "true");
        return new LocalServer(new StubServer(dataDir()).start(0), "http");
    }

    /**
     * ... over HTTPS (what AppAuth's identity calls need), with a certificate for 127.0.0.1 made
     * here by the JDK's keytool, which this JVM's HTTPS clients are then set to trust.
     */
    public static LocalServer startHttps() throws Exception {
        System.setProperty("stubserver.quiet", "true");
        java.io.File file = java.io.File.createTempFile("stubserver", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "stubserver",
                "-alias", "stubserver", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            keys.load(in, "stubserver".toCharArray());
        }
        javax.net.ssl.KeyManagerFactory km = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, "stubserver".toCharArray());
        javax.net.ssl.TrustManagerFactory tm = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        tm.init(keys);
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Trust managers made from here on (the app's OkHttp clients) read the trust store settings.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
        return new LocalServer(new StubServer(dataDir()).start(0, tls), "https");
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

    /** http(s)://127.0.0.1:port/tm/ - the app's getRootUrl() for host() and INSTANCE. */
    public String rootUrl() {
        return scheme + "://" + host() + "/" + INSTANCE + "/";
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
