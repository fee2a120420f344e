/*
 * Performs HTTP calls through one OkHttp client whose cookies live in the WebView cookie store and
 * whose requests all get a fixed Referer and a form Content-Type header. fetchAsync enqueues a GET
 * and returns a future that ResponseFuture settles with the raw Response. getJson and postJson
 * each run one blocking call on a single-thread executor, parse the body as a JSONObject and wait
 * for the result. Failures are sent to Crashlytics instead of being thrown, so callers get null or
 * an empty object rather than an exception.
 */
package app.net;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {
    /**
     * Built once per ApiClient and used by all three request methods, so they share one cookie
     * jar, interceptor and connection pool.
     */
    private final OkHttpClient httpClient;

    public ApiClient() {
        httpClient = createHttpClient();
    }

    private OkHttpClient createHttpClient() {
        return new OkHttpClient().newBuilder()
                .cookieJar(new WebCookieManager(null, CookiePolicy.ACCEPT_ALL))
                .addInterceptor(chain -> {
                    // Runs for every request from fetchAsync, getJson and postJson, GETs included,
                    // so each one carries both headers.
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader("Referer", "https://www.app.example/")
                            .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                            .build();

                    return chain.proceed(request);
                })
                .build();
    }

    /**
     * Returns at once. The future completes with the Response for any HTTP status, error codes
     * included, or fails with the IOException passed to onFailure. Nothing here closes the
     * Response, so whoever takes it from the future has to close it.
     */
    public CompletableFuture fetchAsync(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = httpClient.newCall(request);
        ResponseFuture callback = new ResponseFuture();
        // The Firebase Performance wrapper records the call and then enqueues it, so the callback
        // fires on an OkHttp dispatcher thread.
        FirebasePerfOkHttpClient.enqueue(call, callback);
        return callback.result;
    }

    /**
     * Blocks the calling thread until the GET finishes. Returns null when the body is missing, the
     * request throws IOException, the body is not valid JSON or the wait is interrupted. A 404 or
     * 500 with a JSON body still returns the parsed body.
     */
    public JSONObject getJson(String url, Map<String, String> params) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<JSONObject> future = executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws JSONException {
                // HttpUrl.get throws IllegalArgumentException for a malformed URL. Inside the
                // task, that reaches future.get as an ExecutionException, and the method returns
                // null.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Parameters are percent-encoded by the builder and appended in the map's
                        // iteration order.
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }

                Request request = new Request.Builder().url(urlBuilder.build()).build();

                // Stays null unless a body is parsed, and that null is what an IOException leaves
                // to be returned.
                JSONObject result = null;
                try {
                    Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

                    try {
                        // Only logs. Codes that are neither 2xx nor a redirect are recorded, and
                        // the body below is still parsed.
                        if (!response.isSuccessful() && !response.isRedirect()) {
                            FirebaseCrashlytics.getInstance().log("BHFetch: Unsuccessful GET request HTTP response code" + response.code());
                        }

                        if (response.body() != null) {
                            // string() reads the whole body into memory. A non-JSON body, such as
                            // an HTML error page, throws JSONException, which the catch below
                            // rethrows after closing the response.
                            result = new JSONObject(response.body().string());
                        }
                    } catch (Throwable error) {
                        // Closes the response before rethrowing, so a parse failure doesn't leave
                        // the connection open. A failure in close is attached as suppressed and
                        // doesn't hide the original error.
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }
                        throw error;
                    }
                    response.close();
                } catch (IOException exception) {
                    // Only IOException is handled here. JSONException and runtime errors leave
                    // call() and surface at future.get.
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
                return result;
            }
        });

        // The thread ends once this call is done.
        executor.shutdown();
        try {
            // Waits for the task. Whatever call() threw arrives wrapped in ExecutionException, and
            // both that and an interrupt give a null return.
            return future.get();
        } catch (ExecutionException | InterruptedException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return null;
        }
    }

    /**
     * Uses the same blocking pattern as getJson but sends params as a URL-encoded form body. Here
     * result starts as an empty JSONObject, so a missing body or an IOException returns {} rather
     * than null. A parse failure or an interrupt still returns null. params must be non-null: a
     * null map makes the loop throw, which ends in a null return.
     */
    public JSONObject postJson(String url, Map<String, String> params) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<JSONObject> future = executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws JSONException {
                JSONObject result = new JSONObject();

                FormBody.Builder requestBody = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    requestBody.add(param.getKey(), param.getValue());
                }

                FormBody formBody = requestBody.build();

                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();

                try {
                    Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

                    try {
                        if (!response.isSuccessful() && !response.isRedirect()) {
                            // The status code goes only to the Crashlytics log; logcat gets the
                            // bare message.
                            Log.e("BHFetch: ", "Unsuccessful POST request");
                            FirebaseCrashlytics.getInstance().log("BHFetch: Unsuccessful POST request HTTP response code" + response.code());
                        }

                        if (response.body() != null) {
                            result = new JSONObject(response.body().string());
                        }
                    } catch (Throwable error) {
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }
                        throw error;
                    }
                    response.close();
                } catch (IOException exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
                return result;
            }
        });
        // The thread ends once this call is done.
        executor.shutdown();
        try {
            return future.get();
        } catch (ExecutionException | InterruptedException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return null;
        }
    }
}
