/*
 * Wraps a CoroutineContext together with a Throwable. Every context operation forwards to the
 * wrapped context unchanged, so lookups behave exactly as they do on it, and the cause stays only
 * on this wrapper object.
 */
package g6;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine context that carries a cause and delegates everything else to the wrapped context.
 */
public final class DownstreamExceptionContext implements CoroutineContext {

    /**
     * Public so the cause can be read directly. None of the overrides below consult it.
     */
    public final Throwable cause;

    private final CoroutineContext originalContext;

    public DownstreamExceptionContext(Throwable cause, CoroutineContext originalContext) {
        this.cause = cause;
        this.originalContext = originalContext;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        // Folds over the wrapped context's elements only; the wrapper adds none.
        return this.originalContext.fold(initial, operation);
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        return this.originalContext.get(key);
    }

    @Override
    public CoroutineContext minusKey(Key<?> key) {
        // Like plus, returns the wrapped context's result, so the cause is dropped from it too.
        return this.originalContext.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        // Returns the wrapped context's result, so the cause is not carried into the combined
        // context.
        return this.originalContext.plus(context);
    }

}
