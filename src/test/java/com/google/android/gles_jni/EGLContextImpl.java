// Device stand-in for the phone's EGL context class under Robolectric: made from a native handle, does nothing.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /**
     * The handle is ignored and no state is kept.
     */
    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        // Always returns null, so no GL object is reached through this context.
        return null;
    }
}
