/*
 * Static helpers used by the screens: edge-to-edge insets padding for an activity's root view, the
 * app's own version code, a cookie lookup for the service host in the WebView cookie store, and a
 * salted MD5 hex digest. The class is abstract and holds no state, and its methods do not depend
 * on one another, except that md5 hands off to md5WithSalt with the default salt.
 */
package app.obtafen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class AppUtils {
    public static void applyEdgeToEdge(Activity activity, View root) {
        Window window = activity.getWindow();
        // Turns off the framework's own fitting so content runs behind the system bars; the
        // listener below then supplies the padding in its place.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            // Cutout insets are merged with the bar insets, so content also clears a notch on any
            // edge.
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());

            // The bottom takes the larger of the system bar and keyboard heights
            int bottomPadding = Math.max(bars.bottom, ime.bottom);

            // Example: a 48 px navigation bar with a 300 px open keyboard gives a bottom padding
            // of 300; with the keyboard closed it falls back to 48.
            v.setPadding(bars.left, bars.top, bars.right, bottomPadding);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads the integer versionCode of this app's own package; a failed lookup is rethrown
            // unchecked, so callers never get a fallback value.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getCookieValue(String cookieName) {
        CookieManager cookieManager = CookieManager.getInstance();
        String domain = "www.service.example";
        // Full cookie string stored for the fixed service host, or null when nothing is stored for
        // it.
        String cookies = cookieManager.getCookie(domain);
        if (cookies != null) {
            // Pairs are split on "; " and the first pair whose name matches up to "=" wins; for
            // "a=1; sid=xy" and name "sid" the result is "xy", "sidx=1" does not match, and a name
            // with no match gives null.
            String[] cookieArray = cookies.split("; ");
            for (String cookie : cookieArray) {
                if (cookie.startsWith(cookieName + "=")) {
                    return cookie.substring(cookieName.length() + 1);
                }
            }
        }
        return null;
    }

    public static String md5(String input) {
        return md5WithSalt(input, null);
    }

    public static String md5WithSalt(String input, String salt) {
        // A null salt falls back to a fixed built-in salt, so md5(x) and md5WithSalt(x, null) give
        // the same digest.
        if (salt == null) {
            salt = "SALT_PLACEHOLDER";
        }
        try {
            // The salt is prepended, not appended, and the joined string is hashed as UTF-8 bytes.
            String toHash = salt + input;
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(toHash.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, for a 32-character
                // result; a byte of -1 prints as ff, not as a signed value.
                String h = String.format("%02x", aMessageDigest);
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm is not available on this system", e);
        }
    }
}
