/*
 * Static WebView helpers that either ask the platform for the WebView package or go through the
 * support-library glue. getCurrentWebViewPackage chooses between the API 26 helper and a
 * reflective call by SDK level. addWebMessageListener checks the feature flag and turns the origin
 * rules into a String array. It then passes them, with the listener, to a provider adapter from
 * getProvider, which asks the glue factory for a boundary object for that WebView each time.
 */
package h0;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import webkit.compat.ApiHelperForO;
import webkit.compat.WebViewFeatureInternal;
import webkit.compat.WebViewGlueCommunicator;
import webkit.compat.WebViewProviderAdapter;
import webkit.compat.WebViewProviderCreator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONException;

/**
 * Compatibility helpers for WebView.
 */
public abstract class WebViewCompat {
  private static final Uri EMPTY_URI = Uri.parse("");

  private static final Uri WILDCARD_URI = Uri.parse("*");

  /**
   * Builds a new adapter and boundary object on every call. Nothing is cached.
   */
  private static WebViewProviderAdapter getProvider(WebView webview) {
    // Callers get a fresh adapter on every call, so nothing registered through one adapter is held
    // here.
    return new WebViewProviderAdapter(createProvider(webview));
  }

  private static WebViewProviderBoundaryInterface createProvider(WebView webview) {
    // The factory creates the boundary object bound to the given WebView.
    return getFactory().createWebView(webview);
  }

  private static WebViewProviderCreator getFactory() {
    // Factory lookup is left to WebViewGlueCommunicator; this class keeps no reference to the
    // factory.
    return WebViewGlueCommunicator.getFactory();
  }

  public interface a_2 {
  }

  /**
   * Listener for receiving JavaScript messages.
   */
  public interface WebMessageListener {
    /**
     * Implementations may throw reflection or JSON exceptions; these pass to whoever invokes
     * onPostMessage.
     */
    void onPostMessage(WebView view, WebMessageCompat message,
           Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy)
            throws IllegalAccessException, InvocationTargetException, JSONException;
  }

  /**
   * Returns the package that provides the WebView implementation, or {@code null} if it
   * cannot be determined.
   */
  public static PackageInfo getCurrentWebViewPackage() {
    // From API 26 onward ApiHelperForO.getCurrentWebViewPackage() is used. Older releases use reflection, and any reflection
    // failure yields null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return ApiHelperForO.getCurrentWebViewPackage();
    } else {
      try {
        return getLoadedWebViewPackageInfo();
      } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException
              | NoSuchMethodException e) {
        return null;
      }
    }
  }

  // Reads the loaded WebView package through the hidden WebViewFactory API.
  private static PackageInfo getLoadedWebViewPackageInfo()
          throws ClassNotFoundException, IllegalAccessException,
          NoSuchMethodException, InvocationTargetException {
    // Throws if the class or method is absent on this device. The static call passes null as the
    // invoke target.
    Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
    Method getLoadedPackageInfoMethod = webViewFactoryClass.getMethod("getLoadedPackageInfo");
    // A null PackageInfo from the hidden method is returned as it is.
    return (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
  }

  /**
   * If WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView() is false, the exception from
   * WebViewFeatureInternal.getUnsupportedOperationException() is thrown and nothing is registered.
   */
  public static void addWebMessageListener(WebView webView, String name, Set originRules, WebMessageListener listener) {
    if (!WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
      throw WebViewFeatureInternal.getUnsupportedOperationException();
    } else {
      // The set is copied into a String array, so a non-String element throws ArrayStoreException.
      String[] rules = (String[]) originRules.toArray(new String[0]);
      WebViewProviderAdapter adapter = getProvider(webView);
      // Registers the JavaScript object name, the origin rules and the listener on the provider
      // for this WebView.
      adapter.addMessageListener(name, rules, listener);
    }
  }
}
