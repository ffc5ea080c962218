/*
 * Under Robolectric, with no WebView provider, a feature query returns false and
 * addWebMessageListener throws UnsupportedOperationException.
 */
package h0;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFeatureTest {
  @Test
  public void featuresAreUnsupportedWithoutAProvider() {
    assertFalse(WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER"));

    try {
      WebViewCompat.addWebMessageListener(null, "bridge", Set.of("*"), (view, message, origin, mainFrame, reply) -> { });
      fail();
    } catch (UnsupportedOperationException expected) {
    }
  }
}
