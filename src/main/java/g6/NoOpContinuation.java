/*
 * Continuation that accepts any resumption and does nothing with it.
 */
package g6;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Singleton that discards every result. Its context is always EmptyCoroutineContext.INSTANCE.
 */
final class NoOpContinuation implements Continuation<Object> {
    public static final NoOpContinuation INSTANCE = new NoOpContinuation();
    private static final CoroutineContext CONTEXT = EmptyCoroutineContext.INSTANCE;

    @Override
    public CoroutineContext getContext() {
        return CONTEXT;
    }

    /**
     * Ignores the result, whether it holds a value or a failure.
     */
    @Override
    public void resumeWith(Object result) {
    }

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private NoOpContinuation() {
    }
}
