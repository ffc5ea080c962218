/*
 * Returns the current WebView provider's package through the framework call available from API
 * level 26.
 */
package webkit.compat;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

public abstract class ApiHelperForO {
    /** The package of the current WebView provider (API 26 and above). */
    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }
}
