/*
 * Wraps any object as a reflective InvocationHandler that forwards each call by its signature.
 */
package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

/** Hands objects across the WebView boundary, where only InvocationHandlers pass. */
public final class InvocationHandlers {
    private InvocationHandlers() {
    }

    /**
     * Each invoked method is called on the delegate by its name and parameter types; what the
     * delegate throws is thrown as it is.
     */
    public static InvocationHandler toInvocationHandler(Object delegate) {
        return (proxy, method, args) -> {
            try {
                // getMethod finds only public methods, inherited ones included, and runs on every
                // call; if no match exists it throws NoSuchMethodException, which is not caught
                // here.
                return delegate.getClass().getMethod(method.getName(), method.getParameterTypes())
                        .invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Unwrapping hands callers the delegate's own exception instead of the reflective
                // wrapper.
                throw e.getTargetException();
            }
        };
    }
}
