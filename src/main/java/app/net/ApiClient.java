package app.net;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import xb.B_2;
import xb.D_2;
import xb.F_2;
import xb.e_2;
import xb.t_2;
import xb.y_2;

public class ApiClient {
    private final B_2 httpClient;

    public ApiClient() {
        httpClient = createHttpClient();
    }

    /**
     * One client for all calls, sharing the WebView cookie jar through WebCookieManager.
     */
    private B_2 createHttpClient() {
        B_2 client = new B_2().z()
                .c(new WebCookieManager(null, CookiePolicy.ACCEPT_ALL))
                .a(chain -> {
                    // Every request through this client gets a fixed Referer and a form-encoded
                    // Content-Type, GET requests included.
                    D_2 request = chain.n()
                            .i()
                            .a("Referer", "https://www.app.example/")
                            .a("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                            .b();

                    return chain.a(request);
                })
                .b();

        return client;
    }

    /**
     * Completes with the response or with the IOException. The response is handed over open, so
     * the caller must close it.
     */
    public CompletableFuture fetchAsync(String url) {
        D_2 request = new D_2.a_2()
                .o(url)
                .b();

        e_2 call = httpClient.A(request);
        ResponseFuture callback = new ResponseFuture();
        FirebasePerfOkHttpClient.enqueue(call, callback);
        return callback.result;
    }

    /**
     * Runs the call on a new single-thread executor, but future.get() blocks the caller until it
     * ends. Returns null on an IO failure, a JSON parse error or interruption.
     */
    public JSONObject getJson(String url, HashMap params) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future future = executor.submit(new Callable() {
            @Override
            public JSONObject call() throws JSONException {
                y_2.a_2 urlBuilder = y_2.k(url).i();
                // With null params the URL is used as given; otherwise each entry is added as a
                // query parameter.
                if (params != null) {
                    for (Map.Entry<String, String> entry : (Set<Map.Entry>) params.entrySet()) {
                        urlBuilder.a(entry.getKey(), entry.getValue());
                    }
                }

                D_2 request = new D_2.a_2().p(urlBuilder.b()).b();

                JSONObject result = null;
                try {
                    F_2 response = FirebasePerfOkHttpClient.execute(httpClient.A(request));

                    try {
                        // A failing status is only reported. The body is still parsed, so a JSON
                        // error body is returned like any other.
                        if (!response.L() && !response.J()) {
                            FirebaseCrashlytics.getInstance().d("BHFetch: Unsuccessful GET request HTTP response code" + response.q());
                        }

                        if (response.k() != null) {
                            result = new JSONObject(response.k().p());
                        }
                    } catch (Throwable th) {
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    response.close();
                } catch (IOException exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
                return result;
            }
        });

        try {
            return (JSONObject) future.get();
        } catch (ExecutionException | InterruptedException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return null;
        }
    }

    /**
     * Sends params as form fields. A null map makes the method return null. Unlike getJson, an IO
     * failure returns an empty JSONObject, while parse errors and interruption return null.
     */
    public JSONObject postJson(String url, HashMap params) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future future = executor.submit(new Callable() {
            @Override
            public JSONObject call() throws JSONException {
                JSONObject result = new JSONObject();

                t_2.a_2 requestBody = new t_2.a_2();
                for (Map.Entry<String, String> param : (Set<Map.Entry>) params.entrySet()) {
                    requestBody.a(param.getKey(), param.getValue());
                }

                t_2 formBody = requestBody.b();

                D_2 request = new D_2.a_2()
                        .o(url)
                        .m(formBody)
                        .b();

                try {
                    F_2 response = FirebasePerfOkHttpClient.execute(httpClient.A(request));

                    try {
                        // As in getJson, the status is only logged and the body is still parsed.
                        if (!response.L() && !response.J()) {
                            Log.e("BHFetch: ", "Unsuccessful POST request");
                            FirebaseCrashlytics.getInstance().d("BHFetch: Unsuccessful POST request HTTP response code" + response.q());
                        }

                        if (response.k() != null) {
                            result = new JSONObject(response.k().p());
                        }
                    } catch (Throwable th) {
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    response.close();
                } catch (IOException exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
                return result;
            }
        });
        try {
            return (JSONObject) future.get();
        } catch (ExecutionException | InterruptedException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return null;
        }
    }
}
