package app.net;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import xb.F_2;
import xb.e_2;
import xb.f_2;

/**
 * Turns the callback pair into result: a() completes it with the response, b() fails it with the
 * IOException.
 */
public class ResponseFuture implements f_2 {
    public final CompletableFuture result = new CompletableFuture();

    @Override
    public void a(e_2 call, F_2 response) {
        this.result.complete(response);
    }

    @Override
    public void b(e_2 call, IOException e) {
        this.result.completeExceptionally(e);
    }
}
