package webkit.compat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface WebViewProviderCreator {
    /**
     * Returns WebkitToCompatConverterBoundaryInterface
     */
    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();

    /**
     * Creates {@link WebViewProviderBoundaryInterface} object based on a provided
     * {@link android.webkit.WebView} object
     */
    WebViewProviderBoundaryInterface createWebView(WebView webView);

    /**
     * Returns the names of the features this provider reports as supported.
     */
    String[] getSupportedFeatures();
}
