// Stand-in for the boundary interface of the WebView support library (not served by Maven Central):
// only the members the project calls; the WebView provider that implements it is absent here.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

/** The WebView provider's side of one WebView. */
public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);
}
