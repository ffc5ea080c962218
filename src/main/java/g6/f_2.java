package g6;

import s5.p_2;

/**
 * Coroutine context that carries a cause and delegates everything else to the wrapped context.
 */
public final class f_2 implements l5.g_2 {

    /**
     * Public so the cause can be read directly. None of the overrides below consult it.
     */
    public final Throwable a;

    private final l5.g_2 b;

    public f_2(Throwable th, l5.g_2 context) {
        this.a = th;
        this.b = context;
    }

    @Override
    public Object fold(Object initial, p_2 operation) {
        return this.b.fold(initial, operation);
    }

    @Override
    public l5.g_2.b_2 get(l5.g_2.c_2 key) {
        return this.b.get(key);
    }

    @Override
    public l5.g_2 minusKey(l5.g_2.c_2 key) {
        return this.b.minusKey(key);
    }

    @Override
    public l5.g_2 plus(l5.g_2 context) {
        // Returns the wrapped context's result, so the cause is not carried into the combined
        // context.
        return this.b.plus(context);
    }

}
