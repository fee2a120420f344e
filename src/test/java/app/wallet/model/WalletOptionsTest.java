/*
 * Checks Wallet.WalletOptions.Builder: which environment codes it accepts, and that two options
 * objects built from equal settings compare and hash as equal although each gets its own session
 * id.
 */
package app.wallet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class WalletOptionsTest {
    @Test
    public void setEnvironmentAcceptsOnlyKnownValues() {
        // Accepted codes are 0 to 3 and 23; the rejected set probes just below, just above and
        // next to 23.
        for (int environment : new int[]{0, 1, 2, 3, 23}) {
            assertEquals(environment, new Wallet.WalletOptions.Builder().setEnvironment(environment).build().environment);
        }
        for (int environment : new int[]{-1, 4, 22}) {
            // The exception must come from setEnvironment itself, before build is ever called.
            assertThrows(IllegalArgumentException.class, () -> new Wallet.WalletOptions.Builder().setEnvironment(environment));
        }
    }

    @Test
    public void equalSettingsAreEqualWhateverTheSessionId() {
        Wallet.WalletOptions a = new Wallet.WalletOptions.Builder().setEnvironment(1).build();
        Wallet.WalletOptions b = new Wallet.WalletOptions.Builder().setEnvironment(1).build();
        assertNotEquals(a.getSessionId(), b.getSessionId());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new Wallet.WalletOptions.Builder().setEnvironment(3).build());
    }
}
