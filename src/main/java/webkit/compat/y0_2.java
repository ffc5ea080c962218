package webkit.compat;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/** The adapter h0.g_2 registers its listeners through. */
public class y0_2 extends WebViewProviderWrapper {
    public y0_2(WebViewProviderBoundaryInterface provider) {
        super(provider);
    }

    public void a(String jsObjectName, String[] allowedOriginRules, h0.g_2.b_2 listener) {
        addWebMessageListener(jsObjectName, allowedOriginRules, listener::a);
    }
}
