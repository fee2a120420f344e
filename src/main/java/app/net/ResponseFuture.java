package app.net;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns the callback pair into result: onResponse completes it with the response, onFailure fails it with the
 * IOException.
 */
public class ResponseFuture implements Callback {
    public final CompletableFuture result = new CompletableFuture();

    @Override
    public void onResponse(Call call, Response response) {
        this.result.complete(response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.result.completeExceptionally(e);
    }
}
