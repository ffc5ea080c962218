package l5;

import s5.p_2;

/**
 * The empty context: it holds no element, so adding to it gives the other context.
 */
public final class h_2 implements g_2 {
    public static final h_2 a = new h_2();

    private h_2() {
    }

    @Override
    public Object fold(Object initial, p_2 operation) {
        return initial;
    }

    @Override
    public g_2.b_2 get(g_2.c_2 key) {
        return null;
    }

    @Override
    public g_2 minusKey(g_2.c_2 key) {
        return this;
    }

    @Override
    public g_2 plus(g_2 context) {
        return context;
    }
}
