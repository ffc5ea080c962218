/*
 * Coroutine context element type for exception handlers, looked up in a context by KEY.
 */
package c6;

import java.lang.reflect.InvocationTargetException;

import kotlin.coroutines.CoroutineContext;

/**
 * Handles an exception that reached a context; KEY is the key it is stored under. Unlike the
 * coroutine library's CoroutineExceptionHandler, handleException may throw the checked exceptions
 * of a reflective call.
 */
public interface ContextExceptionHandler extends CoroutineContext.Element {
    /**
     * Each anonymous Key instance is a distinct object, so lookups by KEY never match any other
     * key.
     */
    CoroutineContext.Key<ContextExceptionHandler> KEY = new CoroutineContext.Key<ContextExceptionHandler>() {
    };

    void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}
