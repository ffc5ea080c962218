package h0;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import webkit.compat.w0_2;
import webkit.compat.x0_2;
import webkit.compat.x_2;
import webkit.compat.y0_2;
import webkit.compat.WebViewProviderCreator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONException;

/**
 * Compatibility helpers for WebView.
 */
public abstract class g_2 {
  private static final Uri b = Uri.parse("");

  private static final Uri a = Uri.parse("*");

  /**
   * Builds a new adapter and boundary object on every call. Nothing is cached.
   */
  private static y0_2 f(WebView webview) {
    return new y0_2(b(webview));
  }

  private static WebViewProviderBoundaryInterface b(WebView webview) {
    return d().createWebView(webview);
  }

  private static WebViewProviderCreator d() {
    return x0_2.d();
  }

  public interface a_2 {
  }

  /**
   * Listener for receiving JavaScript messages.
   */
  public interface b_2 {
    void a(WebView script, d_2 message,
           Uri value, boolean other, h0.a_2 cb)
            throws IllegalAccessException, InvocationTargetException, JSONException;
  }

  /**
   * Returns the package that provides the WebView implementation, or {@code null} if it
   * cannot be determined.
   */
  public static PackageInfo c() {
    // From API 26 onward x_2.a() is used. Older releases use reflection, and any reflection
    // failure yields null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return x_2.a();
    } else {
      try {
        return e();
      } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException
              | NoSuchMethodException e) {
        return null;
      }
    }
  }

  // Reads the loaded WebView package through the hidden WebViewFactory API.
  private static PackageInfo e()
          throws ClassNotFoundException, IllegalAccessException,
          NoSuchMethodException, InvocationTargetException {
    // Throws if the class or method is absent on this device. The static call passes null as the
    // invoke target.
    Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
    Method getLoadedPackageInfoMethod = webViewFactoryClass.getMethod("getLoadedPackageInfo");
    return (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
  }

  /**
   * If w0_2.U.c() is false, the exception from w0_2.a() is thrown and nothing is registered.
   */
  public static void a(WebView webView, String name, Set originRules, b_2 listener) {
    if (!w0_2.U.c()) {
      throw w0_2.a();
    } else {
      // The set is copied into a String array, so a non-String element throws ArrayStoreException.
      String[] rules = (String[]) originRules.toArray(new String[0]);
      y0_2 adapter = f(webView);
      adapter.a(name, rules, listener);
    }
  }
}
