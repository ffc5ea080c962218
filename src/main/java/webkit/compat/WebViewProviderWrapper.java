/*
 * Wraps a boundary-interface WebView provider and adapts WebViewTools message listeners into the
 * form that provider accepts.
 */
package webkit.compat;

import boundary.InvocationHandlers;
import webview.WebViewTools;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class WebViewProviderWrapper {
    WebViewProviderBoundaryInterface provider;

    public WebViewProviderWrapper(WebViewProviderBoundaryInterface provider) {
        this.provider = provider;
    }

    /**
     * Wraps the listener in a MessageListenerBridge before conversion; the object name and origin
     * rules pass through unchanged.
     */
    public void addWebMessageListener(String jsObjectName,
                                      String[] allowedOriginRules,
                                      WebViewTools.MessageListener listener) {
        // The boundary interface receives the listener as an InvocationHandler
        provider.addWebMessageListener(jsObjectName, allowedOriginRules,
                InvocationHandlers.toInvocationHandler(new MessageListenerBridge(listener)));
    }
}
