/*
 * Checks three helpers in AppUtils and LocaleHelper: salted MD5 digests, reading a cookie value by
 * its exact name, and fetching strings in the language last set. Each test drives the static
 * helpers directly inside a Robolectric application, so CookieManager and resources work without a
 * device.
 */
package app.obtafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import org.robolectric.RuntimeEnvironment;

import com.galmetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void md5PutsTheSaltBeforeTheInput() {
        // Input "c" and salt "ab" are chosen so that only one order of joining them gives this
        // fixed digest; the second line ties plain md5 to md5WithSalt under the SALT_PLACEHOLDER
        // salt.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5WithSalt("c", "ab"));
        assertEquals(AppUtils.md5WithSalt("x", "SALT_PLACEHOLDER"), AppUtils.md5("x"));
    }

    @Test
    public void cookieValueMatchesTheWholeName() {
        // The decoy cookie is set first and contains the wanted name inside its own, so a
        // substring match would return "de" instead of "es".
        CookieManager.getInstance().setCookie("www.service.example", "xpref_language=de");
        CookieManager.getInstance().setCookie("www.service.example", "pref_language=es");
        assertEquals("es", AppUtils.getCookieValue("pref_language"));
        assertNull(AppUtils.getCookieValue("pref"));
    }

    @Test
    public void localeHelperGivesStringsInTheLanguageSet() {
        // init must come before getString; until setLanguage is called the English text is
        // expected.
        LocaleHelper.init(RuntimeEnvironment.getApplication());
        assertEquals("Something went wrong", LocaleHelper.getString(R.string.action_failure));
        LocaleHelper.setLanguage("es");
        assertEquals("Algo salió mal", LocaleHelper.getString(R.string.action_failure));
    }
}
