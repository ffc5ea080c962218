/*
 * Checks that WebViewProviderWrapper registers a message listener by passing name, origin rules
 * and an InvocationHandler to its boundary, and that a call made through that handler reaches the
 * app's listener with the same arguments.
 */
package webkit.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewProviderWrapperTest {
  /** The provider-side view of a message listener, reached only through the handler. */
  public interface ProviderListener {
    /**
     * The test proxies this interface over the captured handler, so its method name and argument
     * order are what the handler receives.
     */
    void onPostMessage(WebView view, h0.WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
                       h0.JavaScriptReplyProxy replyProxy);
  }

  @Test
  public void listenerIsReachedThroughTheBoundaryHandler() {
    List<Object> handed = new ArrayList<>();
    List<Object> heard = new ArrayList<>();
    // This boundary only records what it is given, so the handler can be driven by hand later.
    new WebViewProviderWrapper((name, rules, handler) -> {
      handed.add(name);
      handed.add(rules[0]);
      handed.add(handler);
    }).addWebMessageListener("bridge", new String[] {"https://example.com"},
        (view, message, origin, mainFrame, reply) -> {
          heard.add(message);
          heard.add(origin);
          heard.add(mainFrame);
        });

    assertEquals("bridge", handed.get(0));
    assertEquals("https://example.com", handed.get(1));
    ProviderListener provider = (ProviderListener) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {ProviderListener.class},
        (InvocationHandler) handed.get(2));
    h0.WebMessageCompat message = new h0.WebMessageCompat();
    Uri origin = Uri.parse("https://example.com");
    // Passes a null view and a fresh reply proxy; only message, origin and main-frame flag are
    // checked.
    provider.onPostMessage(null, message, origin, true, new h0.JavaScriptReplyProxy());

    assertSame(message, heard.get(0));
    assertSame(origin, heard.get(1));
    assertEquals(true, heard.get(2));
  }
}
