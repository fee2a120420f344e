/*
 * Runs ApiClient against a local mock HTTP server under Robolectric, which supplies Android
 * classes such as CookieManager. Each test queues its responses, makes the call, and then reads
 * the recorded request to check method, query, body, headers and cookies. Failure cases shut the
 * server down first so the connection fails. A fresh server is started before each test and shut
 * down after it.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getJsonSendsQueryAndHeadersAndReturnsBodyOfFailingStatus() throws Exception {
        // A 500 status still has its body parsed and returned, so the caller sees the server's
        // error JSON instead of null.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"error\":\"busy\"}"));
        Map<String, String> params = new HashMap<>();
        // The space checks that a query value is encoded and comes back intact on the server side.
        params.put("id", "7 a");

        JSONObject result = new ApiClient().getJson(server.url("/api/x").toString(), params);

        assertEquals("busy", result.getString("error"));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("7 a", request.getRequestUrl().queryParameter("id"));
        assertEquals("https://www.app.example/", request.getHeader("Referer"));
        // startsWith allows a charset suffix on the header.
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void postJsonSendsFormFields() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        Map<String, String> params = new HashMap<>();
        params.put("csrf_token", "t1");

        JSONObject result = new ApiClient().postJson(server.url("/api/y").toString(), params);

        assertTrue(result.getBoolean("ok"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // With a single entry, the HashMap's field order cannot change the encoded body.
        assertEquals("csrf_token=t1", request.getBody().readUtf8());
        assertEquals("https://www.app.example/", request.getHeader("Referer"));
    }

    @Test
    public void ioFailureGivesNullForGetAndEmptyObjectForPost() throws Exception {
        String url = server.url("/gone").toString();
        // Shutting down before the call makes it fail. getJson must then give null even with a
        // null params map, and postJson must give an empty object.
        server.shutdown();

        assertNull(new ApiClient().getJson(url, null));
        assertEquals(0, new ApiClient().postJson(url, new HashMap<>()).length());
    }

    @Test
    public void fetchAsyncCompletesWithResponseOrFails() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        // The future is raw, so its value is cast to Response. Try-with-resources closes the
        // response afterwards.
        CompletableFuture future = new ApiClient().fetchAsync(server.url("/a").toString());
        try (Response response = (Response) future.get(10, TimeUnit.SECONDS)) {
            assertEquals("hello", response.body().string());
        }

        String url = server.url("/b").toString();
        server.shutdown();
        CompletableFuture failed = new ApiClient().fetchAsync(url);
        try {
            failed.get(10, TimeUnit.SECONDS);
            // Reached only if get returned normally, which would mean the failure was not
            // reported.
            throw new AssertionError("expected a failure");
        } catch (ExecutionException expected) {
            // The I/O error reaches the caller wrapped in ExecutionException, with the IOException
            // as its cause.
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
    }

    @Test
    public void cookiesAreSharedWithTheWebView() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        String url = server.url("/").toString();
        // A cookie set by a response must land in the WebView's CookieManager, and one set there
        // must go out on the next request, so both sides share one store.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/").setBody("{}"));
        new ApiClient().getJson(server.url("/login").toString(), null);
        server.takeRequest();
        assertTrue(cookies.getCookie(url).contains("sid=abc"));

        cookies.setCookie(url, "pref_language=es");
        server.enqueue(new MockResponse().setBody("{}"));
        new ApiClient().getJson(server.url("/next").toString(), null);
        assertTrue(server.takeRequest().getHeader("Cookie").contains("pref_language=es"));

        // getCookieValue picks one name out of the stored cookie string. It returns null when the
        // name is absent and an empty string when the name is present with no value.
        assertEquals("es", WebCookieManager.getCookieValue(url, "pref_language"));
        assertNull(WebCookieManager.getCookieValue(url, "missing"));
        cookies.setCookie(url, "theme=");
        assertEquals("", WebCookieManager.getCookieValue(url, "theme"));
    }
}
