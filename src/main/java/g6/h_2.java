package g6;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Singleton that discards every result. Its context is always EmptyCoroutineContext.INSTANCE.
 */
final class h_2 implements Continuation<Object> {
    public static final h_2 a = new h_2();
    private static final CoroutineContext b = EmptyCoroutineContext.INSTANCE;

    @Override
    public CoroutineContext getContext() {
        return b;
    }

    @Override
    public void resumeWith(Object result) {
    }

    private h_2() {
    }
}
