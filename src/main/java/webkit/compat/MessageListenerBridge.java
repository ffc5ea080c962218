/*
 * Wraps a WebViewTools.MessageListener and hands each posted message straight on to it, along with
 * its view, source origin, main-frame flag and reply proxy.
 */
package webkit.compat;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;

import webview.WebViewTools;

/**
 * The object the provider reaches through the InvocationHandler; it passes each posted message on
 * to the listener.
 */
public class MessageListenerBridge {
    private final WebViewTools.MessageListener listener;

    public MessageListenerBridge(WebViewTools.MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Passes every argument on unchanged, and any exception the listener throws reaches the caller
     * as is, which is why the checked exception types are declared here.
     */
    public void onPostMessage(WebView view, h0.WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
                              h0.JavaScriptReplyProxy replyProxy)
            throws IllegalAccessException, InvocationTargetException, JSONException {
        listener.onPostMessage(view, message, sourceOrigin, isMainFrame, replyProxy);
    }
}
