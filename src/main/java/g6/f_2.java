package g6;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine context that carries a cause and delegates everything else to the wrapped context.
 */
public final class f_2 implements CoroutineContext {

    /**
     * Public so the cause can be read directly. None of the overrides below consult it.
     */
    public final Throwable a;

    private final CoroutineContext b;

    public f_2(Throwable th, CoroutineContext context) {
        this.a = th;
        this.b = context;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return this.b.fold(initial, operation);
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        return this.b.get(key);
    }

    @Override
    public CoroutineContext minusKey(Key<?> key) {
        return this.b.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        // Returns the wrapped context's result, so the cause is not carried into the combined
        // context.
        return this.b.plus(context);
    }

}
