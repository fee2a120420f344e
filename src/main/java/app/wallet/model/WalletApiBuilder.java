/*
 * Lets the Play services Api machinery create a WalletClient from the context and the options
 * given when the API is used.
 */
package app.wallet.model;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/**
 * Builds Wallet.API's clients.
 */
class WalletApiBuilder extends Api.AbstractClientBuilder<WalletClient, Wallet.WalletOptions> {
    @Override
    public WalletClient buildClient(Context context, Wallet.WalletOptions options) {
        return new WalletClient(context, options);
    }
}
