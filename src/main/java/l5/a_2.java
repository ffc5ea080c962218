package l5;

/**
 * Base of a context element, stored under the key given to the constructor.
 */
public abstract class a_2 {
    private final g_2.c_2 key;

    public a_2(g_2.c_2 key) {
        this.key = key;
    }
}
