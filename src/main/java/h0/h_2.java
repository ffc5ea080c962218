package h0;

import webkit.compat.w0_2;

public abstract class h_2 {
  public static boolean a(String feature) {
    // Passes the feature name straight to w0_2.b and returns its result.
    return w0_2.b(feature);
  }

}
