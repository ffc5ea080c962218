/*
 * Static feature check with no state and no logic beyond its one delegation.
 */
package h0;

import webkit.compat.WebViewFeatureInternal;

public abstract class WebViewFeature {
  public static boolean isFeatureSupported(String feature) {
    // Passes the feature name straight to WebViewFeatureInternal.isSupported and returns its result.
    return WebViewFeatureInternal.isSupported(feature);
  }

}
