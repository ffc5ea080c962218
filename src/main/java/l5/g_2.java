package l5;

import s5.p_2;

/**
 * A context made of elements looked up by key.
 */
public interface g_2 {
    Object fold(Object initial, p_2 operation);

    b_2 get(c_2 key);

    g_2 minusKey(c_2 key);

    g_2 plus(g_2 context);

    /** An element of a context. */
    interface b_2 {
    }

    /** The key an element is stored under. */
    interface c_2 {
    }
}
