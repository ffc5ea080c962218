/*
 * Coroutine exception handler, registered under ContextExceptionHandler.KEY, that passes each
 * exception to the thread's uncaught-exception pre-handler on Android API levels 26 and 27 only.
 * The static getter for that pre-handler is found by reflection on first use and cached.
 * handleException calls findPreHandler, invokes the getter with no receiver, and forwards the
 * exception if the result is an UncaughtExceptionHandler. On any other API level it does nothing.
 */
package app.crash;

import android.os.Build;

import c6.ContextExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class UncaughtPreHandlerHandler extends AbstractCoroutineContextElement implements ContextExceptionHandler {
    // Holds "this" until the lookup has run, then the cached method or null.
    private volatile Object cachedPreHandler = this;

    public UncaughtPreHandlerHandler() {
        super(ContextExceptionHandler.KEY);
    }

    private final Method findPreHandler() {
        Object obj = this.cachedPreHandler;
        if (obj != this) {
            return (Method) obj;
        }
        Method method = null;
        try {
            boolean publicStatic = false;
            // Any failure here, such as the method not existing, is swallowed and leaves method
            // null.
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            if (Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers())) {
                publicStatic = true;
            }
            if (publicStatic) {
                method = declaredMethod;
            }
        } catch (Throwable ignored) {
        }
        // A null result is cached too, so later calls return null without retrying the reflection.
        this.cachedPreHandler = method;
        return method;
    }

    @Override
    public void handleException(CoroutineContext handlerContext, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Object obj;
        int sdk = Build.VERSION.SDK_INT;
        // O is inclusive and P exclusive, so only SDK 26 and 27 reach the lookup.
        if (Build.VERSION_CODES.O <= sdk && sdk < Build.VERSION_CODES.P) {
            Method preHandler = findPreHandler();
            if (preHandler != null) {
                obj = preHandler.invoke(null, new Object[0]);
            } else {
                obj = null;
            }
            if (!(obj instanceof Thread.UncaughtExceptionHandler)) {
                obj = null;
            }
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) obj;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
