package webkit.compat;

import java.util.Arrays;

/** WebView features, each supported only when the provider reports it. */
public class w0_2 {
    public static final w0_2 U = new w0_2("WEB_MESSAGE_LISTENER");

    private final String name;

    private w0_2(String name) {
        this.name = name;
    }

    public boolean c() {
        return b(name);
    }

    public static UnsupportedOperationException a() {
        return new UnsupportedOperationException(
                "This method is not supported by the current version of the framework and the current WebView APK");
    }

    public static boolean b(String feature) {
        return Arrays.asList(x0_2.d().getSupportedFeatures()).contains(feature);
    }
}
