/*
 * Test backend for code that calls fixed https hosts. The constructor makes one certificate for
 * all the hosts and starts a MockWebServer that serves it behind a CONNECT tunnel. It then makes
 * the JVM trust that certificate and sends all traffic through the server as a proxy. Requests
 * land in received and are checked with sent, while answer and delayMs shape the replies and may
 * change mid-test. close shuts the server and restores the original proxy selector.
 */
package testing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Answers for the https hosts that the code names, leaving its URLs as written: the JVM's default
 * proxy points at a local MockWebServer that tunnels each CONNECT into TLS with a certificate for
 * those hosts, which the JVM's trust store then holds.
 */
public final class FixedHost {
    /**
     * Captured once when the class loads, before any proxyTo, so reset always brings back the
     * selector the JVM had at that time.
     */
    private static final ProxySelector ORIGINAL = ProxySelector.getDefault();
    public final MockWebServer server = new MockWebServer();
    /** Each request's path and body, one line a request. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The body that the next requests get. */
    public volatile String answer = "{}";
    /** How long the server waits before it answers, in ms. */
    public volatile long delayMs;

    /** A backend that keeps what it receives and answers with {@link #answer}. */
    public FixedHost(String... hosts) throws Exception {
        HeldCertificate.Builder builder = new HeldCertificate.Builder();
        // Every host goes into the one certificate's alternative names, so the hostname check
        // passes for each.
        for (String host : hosts) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate certificate = builder.build();
        // true makes the server expect a proxy CONNECT before the TLS handshake.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("CONNECT".equals(request.getMethod())) {
                    // CONNECT is answered but not recorded, so received holds only the tunnelled
                    // requests.
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                // Stored as the path, a space and the body, which is the form that sent matches
                // against.
                received.add(request.getPath() + " " + request.getBody().readUtf8());
                return new MockResponse().setBody(answer).setHeadersDelay(delayMs, java.util.concurrent.TimeUnit.MILLISECONDS);
            }

            @Override
            public MockResponse peek() {
                // MockWebServer reads the tunnel's policy from here before each CONNECT
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        // The server must be started before its port is read, and it is trusted before any traffic
        // is sent to it.
        server.start();
        trust(certificate);
        proxyTo(new InetSocketAddress("localhost", server.getPort()));
    }

    /** Sends every connection to an address where nothing listens. */
    public static void unreachable() throws IOException {
        // Port 0 yields a free port; closing the socket leaves nothing listening there, so proxied
        // connections are refused.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        proxyTo(new InetSocketAddress("localhost", port));
    }

    public static void reset() {
        ProxySelector.setDefault(ORIGINAL);
    }

    public void close() throws IOException {
        server.shutdown();
        reset();
    }

    /** Whether a request to the path carried all the fields. */
    public boolean sent(String path, String... fields) {
        // True for the first request whose line starts with path and contains each field as a
        // substring, e.g. "/api/video_room/ action=leave_app&join_id=j1" matches field join_id=j1;
        // with no fields any request to the path counts, and with nothing received the result is
        // false.
        for (String request : received) {
            boolean all = request.startsWith(path);
            for (String field : fields) {
                all &= request.contains(field);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper in steps of 100 ms until the condition holds, for 15 s at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so one that already holds returns at once; on
        // timeout the method returns without failing, and the 20 ms real sleep gives the server
        // threads time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void proxyTo(SocketAddress address) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes through the one HTTP proxy whatever its host, and connection
                // failures are ignored.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private static void trust(HeldCertificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("fixed-host", certificate.certificate());
        // Written to a temporary file because the trust store property takes a path; the password
        // set below must match the one the store was written with.
        File file = File.createTempFile("trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }
}
