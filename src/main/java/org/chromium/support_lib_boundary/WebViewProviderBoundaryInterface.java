package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

/** The WebView provider's side of one WebView. */
public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);
}
