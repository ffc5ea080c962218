/*
 * Names WebView features as fixed instances and asks the glue factory whether the provider lists
 * each one by exact string match. Because WebViewGlueCommunicator's factory reports no features,
 * every check returns false.
 */
package webkit.compat;

import java.util.Arrays;

/** WebView features, each supported only when the provider reports it. */
public class WebViewFeatureInternal {
    public static final WebViewFeatureInternal WEB_MESSAGE_LISTENER = new WebViewFeatureInternal("WEB_MESSAGE_LISTENER");

    private final String name;

    private WebViewFeatureInternal(String name) {
        this.name = name;
    }

    public boolean isSupportedByWebView() {
        return isSupported(name);
    }

    /**
     * Builds a new exception on each call; the callers throw it themselves, as the absent factory
     * in WebViewGlueCommunicator does.
     */
    public static UnsupportedOperationException getUnsupportedOperationException() {
        return new UnsupportedOperationException(
                "This method is not supported by the current version of the framework and the current WebView APK");
    }

    public static boolean isSupported(String feature) {
        return Arrays.asList(WebViewGlueCommunicator.getFactory().getSupportedFeatures()).contains(feature);
    }
}
