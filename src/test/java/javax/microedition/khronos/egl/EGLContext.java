// Device stand-in for the phone's EGL driver under Robolectric: getEGL() answers with an EGL10 that reports one config
// (num_config[0] = 1) and otherwise returns true, 0 or null, so libGDX's Android backend can set up its GL view.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Only getEGL matters here: one proxy is built when the class loads, and every call returns that
 * same proxy.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                // The null check lets callers that pass no num_config array through.
                if (method.getName().equals("eglChooseConfig") && args[4] != null) {
                    ((int[]) args[4])[0] = 1;
                }
                Class<?> type = method.getReturnType();
                // Booleans come back true and ints 0; every object return, such as a display or
                // surface, is null.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
