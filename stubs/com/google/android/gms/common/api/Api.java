// Stand-in for Google Play services' Api type (the host that the com.google.android.gms SDKs bind to
// is not on this machine): names an API, its client key and the builder of its clients.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.content.Context;

public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        interface HasAccountOptions extends ApiOptions {
            Account getAccount();
        }
    }

    public static final class ClientKey<C> {
    }

    public abstract static class AbstractClientBuilder<C, O extends ApiOptions> {
        public abstract C buildClient(Context context, O options);
    }

    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;

    public <C> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }
}
