package l5;

/**
 * A continuation: the context it runs in and the place its result goes.
 */
public interface d_2 {
    g_2 getContext();

    void resumeWith(Object result);
}
