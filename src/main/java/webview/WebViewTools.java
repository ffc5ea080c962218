/*
 * Holds only the MessageListener type; the private constructor blocks instances.
 */
package webview;

public final class WebViewTools {
    private WebViewTools() {
    }

    /** Receives the messages a page posts to a JavaScript object. */
    public interface MessageListener extends h0.WebViewCompat.WebMessageListener {
    }
}
