package g6;

/**
 * Singleton that discards every result. Its context is always l5.h_2.a.
 */
final class h_2 implements l5.d_2 {
    public static final h_2 a = new h_2();
    private static final l5.g_2 b = l5.h_2.a;

    @Override
    public l5.g_2 getContext() {
        return b;
    }

    @Override
    public void resumeWith(Object result) {
    }

    private h_2() {
    }
}
