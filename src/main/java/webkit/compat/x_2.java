package webkit.compat;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

public abstract class x_2 {
    /** The package of the current WebView provider (API 26 and above). */
    public static PackageInfo a() {
        return WebView.getCurrentWebViewPackage();
    }
}
