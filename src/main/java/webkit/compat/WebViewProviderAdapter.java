/*
 * Lets a listener be registered on the wrapped provider: the method reference forwards each
 * message to the listener's onPostMessage, and the object name and origin rules pass on unchanged.
 */
package webkit.compat;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/** The adapter h0.WebViewCompat registers its listeners through. */
public class WebViewProviderAdapter extends WebViewProviderWrapper {
    public WebViewProviderAdapter(WebViewProviderBoundaryInterface provider) {
        super(provider);
    }

    public void addMessageListener(String jsObjectName, String[] allowedOriginRules, h0.WebViewCompat.WebMessageListener listener) {
        addWebMessageListener(jsObjectName, allowedOriginRules, listener::onPostMessage);
    }
}
