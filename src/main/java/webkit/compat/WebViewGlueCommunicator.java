/*
 * Supplies the one provider factory every caller gets. It is a fixed instance that lists no
 * features and throws UnsupportedOperationException from getWebkitToCompatConverter and
 * createWebView.
 */
package webkit.compat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Holds the WebView provider's factory. The project loads no provider support library, so the
 * provider is absent: it reports no features and refuses every other call.
 */
public abstract class WebViewGlueCommunicator {
    /**
     * A single instance shared by all callers; its unsupported calls throw rather than return
     * null, so no caller goes on with a missing converter or provider.
     */
    private static final WebViewProviderCreator ABSENT = new WebViewProviderCreator() {
        @Override
        public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }

        @Override
        public WebViewProviderBoundaryInterface createWebView(WebView webView) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }

        @Override
        public String[] getSupportedFeatures() {
            // An empty array rather than null, so WebViewFeatureInternal.isSupported can search it
            // and find nothing.
            return new String[0];
        }
    };

    public static WebViewProviderCreator getFactory() {
        return ABSENT;
    }
}
