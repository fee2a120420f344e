/*
 * Exposes the Wallet Api definition, its options and the factory methods for a WalletClient. API
 * pairs clientKey with a WalletApiBuilder. WalletOptions can only be made through its Builder,
 * which supplies defaults and a random session id. createClient hands the options to a new
 * WalletClient.
 */
package app.wallet.model;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;

import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public abstract class Wallet {

    public static final Api.ClientKey<WalletClient> clientKey = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<WalletClient, WalletOptions> callbacks = new WalletApiBuilder();
    /**
     * Must stay below clientKey and callbacks: static fields initialize in textual order, so if
     * API were declared first it would receive nulls.
     */
    public static final Api<WalletOptions> API = new Api<>(
            "Wallet.API", callbacks, clientKey);

    public static final class WalletOptions implements Api.ApiOptions.HasAccountOptions {
        public final int environment;
        public final int theme;
        final boolean allowCustom;
        public final Account account;
        private final String sessionId;

        private WalletOptions(Builder builder) {
            this.environment = builder.getEnvironment();
            this.theme = builder.getTheme();
            this.allowCustom = builder.isAllowCustom();
            // account is always null here, and getAccount() returns null as well.
            this.account = null;
            this.sessionId = builder.getSessionId();
        }

        @Override
        public Account getAccount() {
            return null;
        }

        public final String getSessionId() {
            return this.sessionId;
        }


        public static final class Builder {
            /**
             * Defaults are environment 3, theme 1 and allowCustom true. Of these, only environment
             * has a setter.
             */
            private int environment = 3;
            private int theme = 1;
            private boolean allowCustom = true;
            /**
             * Fixed when the Builder is created, so every build() from one Builder shares one
             * session id.
             */
            private final String sessionId = UUID.randomUUID().toString();

            public WalletOptions build() {
                return new WalletOptions(this);
            }

            public Builder setEnvironment(int environment) {
                // Accepts 0, 1, 2, 3 and 23. For example, 5 throws with "Invalid environment value
                // 5".
                if (environment != 0 && !(environment == 2||environment == 1 ||environment == 23||environment == 3)) {
                    throw new IllegalArgumentException(String.format(Locale.US, "Invalid environment value %d", environment));
                }
                this.environment = environment;
                return this;
            }

            final int getEnvironment() {
                return this.environment;
            }

            final int getTheme() {
                return this.theme;
            }
            final boolean isAllowCustom() {
                return this.allowCustom;
            }

            final String getSessionId() {
                return this.sessionId;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof WalletOptions)) {
                return false;
            }
            WalletOptions walletOptions = (WalletOptions) obj;
            // Compares only environment, theme and allowCustom. Options from two Builders with
            // equal settings are therefore equal despite different session ids.
            if (Objects.equals(this.environment, walletOptions.environment)
                    && Objects.equals(this.theme, walletOptions.theme)
                    && Objects.equals(this.allowCustom, walletOptions.allowCustom)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields plus a null, so options that are equal get equal
            // hashes.
            return Objects.hash(this.environment, Integer.valueOf(this.theme), null, Boolean.valueOf(this.allowCustom));
        }
    }

    public static WalletClient createClient(
            Activity activity, WalletOptions options) {
        return new WalletClient(activity, options);
    }

    /**
     * Overload for a plain Context. An argument whose static type is Activity selects the overload
     * above.
     */
    public static WalletClient createClient(Context context, WalletOptions options) {
        return new WalletClient(context, options);
    }

}
